package com.meltavex.tack.lib.ssh.rest;

/**
 * Tunnel host answered by the SSH info service: where to connect and which remote port is forwarded
 * to the device.
 */
public class SshConnectionInfo {

    public String hostname;

    public int service_port;

    public int freeport;

    public int index;

    @Override
    public String toString() {
        return "SshConnectionInfo{hostname=" + hostname + ", service_port=" + service_port
                + ", freeport=" + freeport + ", index=" + index + "}";
    }
}
