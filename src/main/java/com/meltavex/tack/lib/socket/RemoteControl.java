package com.meltavex.tack.lib.socket;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import timber.log.Timber;

/**
 * Handles the cloud's remote start and stop of the mount: a remote stop unmounts the device and
 * keeps a stopped flag (persisted) that blocks mounting until a remote start or the user clears it.
 */
public class RemoteControl {

    private static RemoteControl sInstance;

    private final CommandChannel mCommandChannel;
    private final PreferencesStorage mStorage;

    private RemoteControl(CommandChannel commandChannel, PreferencesStorage storage) {
        mCommandChannel = commandChannel;
        mStorage = storage;
    }

    public static synchronized void initialize(@NonNull CommandChannel commandChannel, @NonNull PreferencesStorage storage) {
        sInstance = new RemoteControl(commandChannel, storage);
    }

    /**
     * Null until a command channel has been created.
     */
    @Nullable
    public static synchronized RemoteControl getInstance() {
        return sInstance;
    }

    public boolean getStoppedFlag() {
        return mStorage.isStopped();
    }

    public void setStoppedFlag(boolean stopped) {
        mStorage.setStopped(stopped);
    }

    public void remoteStart() {
        Timber.d("Remote start");
        setStoppedFlag(false);
        mCommandChannel.mount(null, null);
    }

    public void remoteStop() {
        Timber.d("Remote stop");
        setStoppedFlag(true);
        mCommandChannel.unmount();
    }

    /**
     * Keeps the stopped flag in SharedPreferences.
     */
    public static class PreferencesStorage {

        private static final String KEY_STOPPED = "tack.remote_control.stopped";

        private final SharedPreferences mPreferences;

        public PreferencesStorage(@NonNull SharedPreferences preferences) {
            mPreferences = preferences;
        }

        boolean isStopped() {
            return mPreferences.getBoolean(KEY_STOPPED, false);
        }

        void setStopped(boolean stopped) {
            mPreferences.edit().putBoolean(KEY_STOPPED, stopped).apply();
        }
    }
}
