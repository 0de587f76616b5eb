package com.meltavex.tack.lib.ssh;

import com.meltavex.tack.lib.ssh.rest.SshConnectionInfo;

import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

public class SshComponentImpl implements SshComponent {

    private ErrorListener mErrorListener;
    private SshTunnelProxy mSshTunnel;

    public SshComponentImpl(SshTunnelProxy sshTunnel) {
        mSshTunnel = sshTunnel;
    }

    @Override
    public SshConnectionInfo start(ErrorListener authErrorListener) throws Exception {
        Timber.d("Start");
        if (!mSshTunnel.isConnected()) {
            mErrorListener = authErrorListener;
            CountDownLatch countDownLatch = new CountDownLatch(1);
            mSshTunnel.start(new SshListener() {
                @Override
                public void onError(Throwable ex, String message) {
                    Timber.d("SSH auth error");
                    // Only forwards errors that arrive while the tunnel is still connected;
                    // failures during setup are reported by the exception thrown after the latch.
                    if(mSshTunnel.isConnected())
                        mErrorListener.onError(ex, message);
                    countDownLatch.countDown();
                }

                @Override
                public void onSuccess() {
                    Timber.d("SSH connected");
                    countDownLatch.countDown();
                }
            });
            // Blocks the calling thread until the tunnel reports success or error; if neither
            // callback fires, this waits forever.
            countDownLatch.await();
            // Success can still end here as a failure if the session dropped between onSuccess and
            // this check.
            if (mSshTunnel.isConnected()) {
                return mSshTunnel.getTunnelConnectionInfo();
            } else {
                throw new Exception("SSh connection failed");
            }
        } else {
            // Returns null rather than the existing connection info when already connected, so
            // callers must handle a null result.
            Timber.i(" !!! Skip SSH start as it is connected due to mSshTunnel.isConnected !!!");
            return null;
        }
    }

    @Override
    public void stop() {
        Timber.d("Stop");
        if (mSshTunnel != null) {
            mSshTunnel.closeTunnel();
        }
    }
}
