/*
 * Relays the app's own mount and unmount actions for pinned hosts. Registered IHostMountListener
 * objects are told first. Then the cloud storage repository from the application component is
 * updated: apps are added on mount, or the entry for the unmounted host id is removed. Listeners
 * live in a static list shared across receiver instances.
 */
package com.meltavex.storage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;

import java.util.ArrayList;

public class PinnedUnmountedReceiver extends BroadcastReceiver {

    public static final String PINNED_UNMOUNTED = "com.meltavex.storage.pinnedUnmounted";
    public static final String PINNED_MOUNTED = "com.meltavex.storage.pinnedMounted";
    public static final String PINNED_HOST_ID = "com.meltavex.storage.pinnedHostId";

    private static ArrayList<IHostMountListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            if(PINNED_MOUNTED.equals(intent.getAction())) {
                // Listeners run before the repository update below, so they observe the state from
                // before the change.
                for (IHostMountListener listener: listeners) {
                    listener.hostMounted();
                }
                hostMounted();
            } else
            if(PINNED_UNMOUNTED.equals(intent.getAction())) {
                // The host id is null if the sender left out the extra; it is passed unchanged to
                // listeners and to removeTackapp.
                final String hostId = intent.getStringExtra(PINNED_HOST_ID);
                for (IHostMountListener listener: listeners){
                    listener.hostUnmounted(hostId);
                }
                hostUnMounted(hostId);
            }
        }
    }

    public static void addListener(IHostMountListener listener){
        // Membership is checked with equals, so a listener added twice still receives one callback
        // per broadcast.
        if (!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public static void removeListener(IHostMountListener listener){
        if (listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    private void hostMounted() {
        getCloudStorageRepository().addTackapps();
    }

    private void hostUnMounted(final String hostId) {
        getCloudStorageRepository().removeTackapp(hostId);
    }

    private CloudStorageRepository getCloudStorageRepository() {
        return MeltaVexApplication.getApp().appComponent().getCloudStorageRepository();
    }
}
