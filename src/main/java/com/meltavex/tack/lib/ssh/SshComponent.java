package com.meltavex.tack.lib.ssh;

import com.meltavex.tack.lib.ssh.rest.SshConnectionInfo;

public interface SshComponent {

    SshConnectionInfo start(SshComponent.ErrorListener authErrorListener) throws Exception;

    void stop();

    /**
     * Receives the failure and a short reason string; the throwable can be null when the failure
     * has no exception behind it.
     */
    interface ErrorListener {
        void onError(Throwable throwable, String reason);
    }

}
