package com.meltavex.tack.lib;

/**
 * One tack session: starts, mounts, stops and unmounts the device's files on the cloud, and
 * reports each step to its listener.
 */
public interface TackService {

    void addListener(TackServiceListener listener);

    void startAndMount(String userName, String userSession, String userUid, String fcmToken, boolean isWakeUp);

    void stopAndUnmount(boolean isWakeUp);

    enum State {
        NONE,
        IDLE,
        STARTING,
        STARTED,
        REGISTERED,
        BINDED,
        MOUNTED,
        STOPPING,
        STOPPED,
        ERROR
    }

    interface TackServiceListener {

        void onStarted();

        void onBind();

        void onRegistered();

        void onMounted();

        void onStopped();

        void onError(String info);

        void onSaveStorageId(String id);
    }
}
