package com.meltavex.tack.lib.ssh;

import android.support.annotation.NonNull;

import com.hierynomus.sshj.signature.SignatureEdDSA;
import com.meltavex.tack.lib.ssh.rest.ISshInfoService;
import com.meltavex.tack.lib.ssh.rest.SshConnectionInfo;

import java.net.InetSocketAddress;

import net.schmizz.sshj.DefaultConfig;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.channel.forwarded.RemotePortForwarder;
import net.schmizz.sshj.connection.channel.forwarded.SocketForwardingConnectListener;
import net.schmizz.sshj.signature.SignatureDSA;
import net.schmizz.sshj.signature.SignatureRSA;
import net.schmizz.sshj.transport.NegotiatedAlgorithms;
import net.schmizz.sshj.transport.kex.DHGexSHA256;
import net.schmizz.sshj.userauth.keyprovider.PKCS8KeyFile;

import retrofit2.Response;

import timber.log.Timber;

public class SshTunnelProxy {

    private SshConfiguration environment;
    private ISshInfoService sshTunnelService;
    private SshConnectionInfo mConnectionInfoResponse;
    private SSHClient ssh = null;

    public SshTunnelProxy(SshConfiguration environment, ISshInfoService sshTunnelService) {
        this.environment = environment;
        this.sshTunnelService = sshTunnelService;
    }

    private void closeSilently() {
        // Locks on the class object, so every instance shares one lock.
        synchronized (SshTunnelProxy.class) {
            if (ssh != null) try {
                ssh.disconnect();
            } catch (Exception e) {
                Timber.e(e, "Failed close ssh");
            }
        }
    }

    private void getConnectionInfo(@NonNull ConnectionInfoCallback callback) {
        // Runs the blocking HTTP call on a new thread so start returns at once; both callbacks
        // fire on that thread.
        new Thread(() -> {
            try {
                Timber.i("sshTunnel get ssh info for user %s from %s",
                        environment.getSshUserName(),
                        environment.getSshInfoUrl());
                Response<SshConnectionInfo> response = sshTunnelService.getConnectionInfo().execute();
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    // The error body is read here as a string, so it is consumed and cannot be
                    // read again.
                    String errorText = response.errorBody().string();
                    Timber.e("Get ConnectionInfo failed %s", errorText);
                    callback.onError(null, "ssh Get ConnectionInfo failed" + errorText);
                }
            } catch (Throwable t) {
                Timber.e(t, "Fail get info");
                callback.onError(t, "ssh network error");
            }
        }).start();
    }

    public void closeTunnel() {
        synchronized (SshTunnelProxy.class) {
            closeSilently();
            // Clearing the field makes isConnected false and forces start to build a new client.
            ssh = null;
        }
    }

    public SshConnectionInfo getTunnelConnectionInfo() {
        return mConnectionInfoResponse;
    }

    public boolean isConnected() {
        return ssh != null && ssh.isConnected();
    }

    public void logSSHStatus() {
        if (ssh != null) {
            Timber.i("SSH auth: %s, connected: %s, %s:%s <=======> %s:%s",
                    ssh.isAuthenticated(), ssh.isConnected(),
                    ssh.getLocalAddress().toString(), ssh.getLocalPort(),
                    ssh.getRemoteHostname(), ssh.getRemotePort());
        }
    }

    public void start(SshListener listener) {
        Timber.i("=== SSH Tunnel Starting ===");

        getConnectionInfo(new ConnectionInfoCallback() {

            @Override
            public void onError(Throwable error, String reason) {
                Timber.e(error, "Get VPN connection info failed %s", reason);
                closeSilently();
                listener.onError(error, reason);
            }

            @Override
            public void onSuccess(SshConnectionInfo sshInfoResponse) {
                mConnectionInfoResponse = sshInfoResponse;
                try {
                    if (ssh == null) {
                        ssh = new SSHClient(new MeltavexSshConfiguration());
                        ssh.getTransport().setDisconnectListener((reason, message) -> {
                            Timber.e("SSH Disconnected due to reason: %s, message: %s", reason.name(), message);
                        });
                    } else {
                        // Reusing a client disconnects its previous session before reconnecting
                        // with fresh connection info.
                        ssh.disconnect();
                    }
                    // 330000 ms is five and a half minutes.
                    ssh.setConnectTimeout(330000);
                    // Accepts any negotiated algorithm set; the verifier only logs it.
                    ssh.addAlgorithmsVerifier((NegotiatedAlgorithms negotiatedAlgorithms) -> {
                        Timber.d("SSH Tunnel Used Algorithm is =%s", negotiatedAlgorithms);
                        return true;
                    });
                    // Keep-alive interval is in seconds, so 300 means one probe every five
                    // minutes.
                    ssh.getConnection().getKeepAlive().setKeepAliveInterval(300);

                    final PKCS8KeyFile keyProvider = new PKCS8KeyFile();
                    keyProvider.init(environment.getSshPrivateKey(), environment.getShhPublicKey());

                    ssh.addHostKeyVerifier(environment.getSshVerifierFingerprint());
                    ssh.connect(sshInfoResponse.hostname, sshInfoResponse.service_port);
                    Timber.d("=== SSH Tunnel Connected ===");
                    ssh.authPublickey(environment.getSshUserName(), keyProvider);
                    // Remote connections to the server's freeport are forwarded to the local port
                    // from the configuration.
                    ssh.getRemotePortForwarder().bind(
                            new RemotePortForwarder.Forward(sshInfoResponse.freeport),
                            new SocketForwardingConnectListener(new InetSocketAddress(environment.getSshPort())));
                    Timber.d("=== SSH Tunnel Forwarded ===");
                    logSSHStatus();
                    // The listener is notified before the join, because join does not return while
                    // the tunnel is up.
                    listener.onSuccess();
                    // join blocks this worker thread for the life of the session, so the finally
                    // block closes the client only after the transport ends.
                    ssh.getTransport().join();
                } catch (Exception e) {
                    Timber.e("Exception: %s", e.getMessage());
                    // An error after onSuccess has fired reaches the listener too, so a listener
                    // can see both callbacks for one start.
                    listener.onError(e, "error");
                } finally {
                    closeSilently();
                }
            }
        });
    }

    public interface ConnectionInfoCallback {
        void onSuccess(SshConnectionInfo sshInfoResponse);

        void onError(Throwable error, String reason);
    }

    /**
     * Limits key exchange to DH group exchange with SHA-256 and signatures to RSA, DSA and EdDSA.
     */
    private static class MeltavexSshConfiguration extends DefaultConfig {
        @Override
        protected void initKeyExchangeFactories(boolean veryExtended) {
            setKeyExchangeFactories(new DHGexSHA256.Factory());
        }

        @Override
        protected void initSignatureFactories() {
            setSignatureFactories(new SignatureRSA.Factory(),
                    new SignatureDSA.Factory(),
                    new SignatureEdDSA.Factory());
        }
    }

}
