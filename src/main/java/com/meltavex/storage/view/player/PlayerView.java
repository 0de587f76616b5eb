package com.meltavex.storage.view.player;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.storage.view.adapters.items.ViewerItem;

import java.util.ArrayList;

/**
 * The audio player screen as the player presenter drives it.
 */
public interface PlayerView extends MvpView {

    void updateSeekbar(ViewerItem currentItem, long currentPos, long duration);

    void finishView();

    void showOrHidePreviousButton(boolean show);

    void showOrHideNextButton(boolean show);

    void invalidMenu();

    void setCurrentIndexToView(int index);

    void notifyPagerData();

    void updateSeekbarProgress(long currentPos, long duration);

    void updateSeekbarSecondaryProgress(int percent);

    void showLoading();

    void showLoading(boolean show);

    void showLoadingFail();

    void showPlay();

    void showPause();

    void showRepeat();

    void showRepeatOne();

    void showRepeatOff();

    void showShuffle();

    void showShuffle(ArrayList<ViewerItem> list);

    void showShuffleOff();

    void showShuffleOff(ArrayList<ViewerItem> list);

    void initMusicThumbNail(boolean isPagerInit, ArrayList<ViewerItem> list, int currentIndex);

    void initMusicThumbNail(ArrayList<ViewerItem> list, int currentIndex);

    void showNotification();

    void updateActionBar(ViewerItem item);

    void updateBarMenuIcon();

    void showOrHideControllerBox(boolean show);

    void savePauseMark(ViewerItem item, long currentPos);

    boolean isScrollChanged();

    void dealWithServiceEvent(ServiceEvent event);

    void onMenuClicked();
}
