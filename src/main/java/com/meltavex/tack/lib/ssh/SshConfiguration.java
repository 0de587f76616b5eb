package com.meltavex.tack.lib.ssh;

/**
 * SSH tunnel settings: where to ask for the tunnel host, the key pair, the host fingerprint, the
 * user and the local port forwarded to.
 */
public interface SshConfiguration {

    String getSshInfoUrl();

    String getSshPrivateKey();

    String getShhPublicKey();

    String getSshVerifierFingerprint();

    String getSshUserName();

    int getSshPort();
}
