package com.meltavex.storage.receiver;

/**
 * Told by PinnedUnmountedReceiver when a pinned host (tackapp) is mounted or unmounted.
 */
public interface IHostMountListener {

    void hostMounted();

    void hostUnmounted(String hostName);
}
