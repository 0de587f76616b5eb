package com.meltavex.tack.lib.socket;

/**
 * Events arriving on the command channel from the cloud.
 */
public interface IncomingEventListener {

    void onConnect();

    void onDisConnect();

    void onError(String s);

    void onMount();

    void onRegister();

    void onBind();

    /**
     * @return false when the SSH tunnel could not be started
     */
    boolean onStartSsh();

    void onUnMount();
}
