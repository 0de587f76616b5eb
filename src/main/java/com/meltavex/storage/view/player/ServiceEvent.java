package com.meltavex.storage.view.player;

import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;

import java.util.ArrayList;

/**
 * Tells the player screen to bind to or stop the audio service, with the track list to play.
 */
public class ServiceEvent {

    public boolean isBindService;
    public boolean isStopService;

    public AppItem currentItem;
    public int index;
    public ArrayList<ViewerItem> playList;

    public ServiceEvent(boolean isBindService, boolean isStopService) {
        this.isBindService = isBindService;
        this.isStopService = isStopService;
    }
}
