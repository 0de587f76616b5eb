package com.meltavex.tack.lib.socket;

import com.meltavex.common.account.AtaInfo;
import com.meltavex.tack.lib.ssh.rest.SshConnectionInfo;

/**
 * The channel through which the device registers, binds and mounts itself on the cloud and
 * receives its commands.
 */
public interface CommandChannel {

    void addListener(IncomingEventListener listener);

    void start(AtaInfo ataInfo, String userUid, String fcmToken, int localWebServerPort) throws Exception;

    void register();

    void register(SshConnectionInfo sshConnectionInfo);

    void bind(String session);

    void mount(String name, String userSession);

    void unmount();

    void stop();
}
