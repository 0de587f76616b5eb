package com.meltavex.storage.receiver;

/**
 * Told by NetworkReceiver when the network comes and goes.
 */
public interface INetworkListener {

    void onNetwork();

    void offNetwork();
}
