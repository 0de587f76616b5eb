package com.meltavex.tack.lib.ssh;

/**
 * Result of starting the SSH tunnel.
 */
public interface SshListener {

    void onError(Throwable ex, String message);

    void onSuccess();
}
