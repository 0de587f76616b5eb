/*
 * Runs one tack session. start looks up the session's ATA info, reports its storage id, starts the
 * HTTP server and then starts the command channel with that server's port. Channel callbacks drive
 * the steps connect, register, bind and mount, and report each step to the single
 * TackServiceListener. A wake-up start reports mounted as soon as the channel connects. The
 * channel can request an SSH tunnel, whose connection info is registered back on the channel.
 * Disconnects and errors go through stop, which shuts down the HTTP, SSH and channel components.
 * addListener must run before startAndMount, because the callbacks call mListener directly.
 */
package com.meltavex.tack.lib;

import com.meltavex.common.account.AtaInfo;
import com.meltavex.tack.lib.http.HttpComponent;
import com.meltavex.tack.lib.pin.AtaComponentCache;
import com.meltavex.tack.lib.socket.CommandChannel;
import com.meltavex.tack.lib.socket.IncomingEventListener;
import com.meltavex.tack.lib.ssh.SshComponent;
import com.meltavex.tack.lib.ssh.rest.SshConnectionInfo;
import com.meltavex.common.util.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class TackServiceImpl implements TackService {

    /**
     * Makes a second tunnel request return true without starting another while one SSH start is
     * still running.
     */
    private AtomicBoolean mSshStartingInProgress = new AtomicBoolean(false);
    /**
     * Set by the first stop and never cleared in this class, so the components are stopped and
     * onStopped is sent at most once per instance.
     */
    private AtomicBoolean mStoppingInProgress = new AtomicBoolean(false);
    private HttpComponent mHttpComponent;
    private SshComponent mSshComponent;
    private CommandChannel mCommandChannel;
    private TackServiceListener mListener;
    /**
     * Identity hash taken at construction and used only to tag log lines, so instances can be told
     * apart in logs.
     */
    private int instanceHash;

    public TackServiceImpl(
            HttpComponent httpComponent,
            SshComponent sshComponent,
            CommandChannel commandChannel) {
        mHttpComponent = httpComponent;
        mSshComponent = sshComponent;
        mCommandChannel = commandChannel;

        instanceHash = hashCode();
        Timber.d("[hash=%d] construct", instanceHash);
    }

    /**
     * An empty session skips the bind, so no onBind or mount follows from this path.
     */
    private void bind(String session) {
        if (!TextUtils.isEmpty(session)) {
            mCommandChannel.bind(session);
        }
    }

    /**
     * The state is held by the TackManager singleton, not by this object.
     */
    private State getState() {
        return TackManager.getInstance().getCurrentState();
    }

    @Override
    public void addListener(TackServiceListener listener) {
        // Holds a single listener, so a later call replaces the earlier one.
        this.mListener = listener;
    }

    private void mount(String userName, String session) {
        if (!TextUtils.isEmpty(session)) {
            mCommandChannel.mount(userName, session);
        }
    }

    /**
     * Tears down silently first, so the listener gets onError instead of onStopped. If a stop has
     * already run, nothing is torn down again and only the error is reported.
     */
    private void onError(Throwable throwable, String msg) {
        Timber.d("[hash=%d] onError", instanceHash);
        Timber.e(throwable, msg);
        stop(true);
        mListener.onError(msg);
    }

    private void start(String userName, String userSession, String userUid, String fcmToken, boolean isWakeUp) {
        Timber.d("[hash=%d] state=Starting start", instanceHash);
        try {
            //start Http component
            AtaInfo ataInfo = AtaComponentCache.getAtaInfo(userSession);
            String storageId = ataInfo.storageId;
            mListener.onSaveStorageId(storageId);
            // The returned port is passed to mCommandChannel.start below.
            int httpServerPort = mHttpComponent.startServer(storageId);

            // Registered before the channel starts, so events raised once it runs reach this
            // listener.
            mCommandChannel.addListener(new IncomingEventListener() {
                @Override
                public void onConnect() {
                    Timber.d("[Socket<-] onConnect");
                    // A wake-up start skips registration and counts as mounted once the socket
                    // connects. A normal start reports started and begins registration.
                    if (isWakeUp) {
                        mListener.onMounted();
                    } else {
                        mListener.onStarted();
                        mCommandChannel.register();
                    }
                }

                @Override
                public void onDisConnect() {
                    stop();
                    Timber.d("[Socket<-] onDisConnect");
                }

                @Override
                public void onError(String s) {
                    // The socket error has no Throwable, so null is passed and only the message is
                    // logged and reported.
                    TackServiceImpl.this.onError(null, s);
                    Timber.d("[Socket<-] onError: %s", s);
                }

                @Override
                public void onMount() {
                    Timber.d("[Socket<-] onMount");
                    mListener.onMounted();
                }

                @Override
                public void onRegister() {
                    Timber.d("[Socket<-] onRegister");
                    // A registration that arrives while the state is MOUNTED is ignored, so an
                    // existing mount is not bound again.
                    if (getState() != State.MOUNTED) {
                        mListener.onRegistered();
                        bind(userSession);
                    }
                }

                @Override
                public void onBind() {
                    Timber.d("[Socket<-] onBind");
                    mListener.onBind();
                    mount(userName, userSession);
                }

                @Override
                public boolean onStartSsh() {
                    Timber.d("[Socket<-] onStoreAccessTokenReceived");
                    // The result tells the channel whether the request was taken. It is false only
                    // when SshComponent.start returned null.
                    return startSshTunnel();
                }

                @Override
                public void onUnMount() {
                    Timber.d("[Socket<-] onUnMount");
                }

            });
            mCommandChannel.start(ataInfo, userUid, fcmToken, httpServerPort);

        } catch (Throwable throwable) {
            onError(throwable, "failed to start TackService");
        }
        Timber.d("[hash=%d] state=Starting end", instanceHash);
    }

    private boolean startSshTunnel() {
        if (!mSshStartingInProgress.get()) {
            mSshStartingInProgress.set(true);
            Timber.e("====== START SSH ==== [" + this + "]");
            // If the start returns null, the in-progress flag is cleared and the method exits
            // early, so a later call can try the SSH start again.
            try {
                // Passing onError as the callback means later SSH failures also stop the service
                // and report the error.
                SshConnectionInfo connectionInfo = mSshComponent.start(this::onError);
                if (connectionInfo == null) {
                    mSshStartingInProgress.set(false);
                    return false;
                }
                // The tunnel's connection info is sent over the command channel.
                mCommandChannel.register(connectionInfo);
            } catch (Throwable throwable) {
                onError(throwable, "failed to start SSH");
            }
            Timber.d("[hash=%d] state=Starting end", instanceHash);
            mSshStartingInProgress.set(false);
        }
        // Also returns true when a start is already in progress or when the start threw.
        return true;
    }


    private void stop() {
        stop(false);
    }

    /**
     * With silence true, the components stop but the listener's onStopped is not called.
     */
    private void stop(boolean silence) {
        if (!mStoppingInProgress.get()) {
            mStoppingInProgress.set(true);
            Timber.d("stop(), state: " + getState());

            mHttpComponent.stop();
            mSshComponent.stop();
            mCommandChannel.stop();

            if (!silence) {
                mListener.onStopped();
            }
        }
    }

    @Override
    public void startAndMount(String userName, String userSession, String userUid, String fcmToken, boolean isWakeUp) {
        State state = getState();
        Timber.d("[hash=%d] startAndMount, state = %s", instanceHash, state.toString());

        Timber.d("do startAndMount");
        start(userName, userSession, userUid, fcmToken, isWakeUp);
    }

    @Override
    public void stopAndUnmount(boolean isWakeUp) {

        Timber.d("[hash=%d] stopAndUnmount, isWakeUp=%s", instanceHash, isWakeUp);

        // A wake-up stop skips the unmount and only shuts down the local components.
        if (!isWakeUp) {
            mCommandChannel.unmount();
        }

        stop();

    }
}
