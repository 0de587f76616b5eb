package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;

import org.apache.sshd.common.NamedResource;
import org.apache.sshd.common.config.keys.AuthorizedKeyEntry;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntryResolver;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.util.security.SecurityUtils;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the cloud's tack device gateway: the Socket.IO endpoint /backend that the app's
 * command channel registers, binds and mounts a device on, and sends the cloud's commands through;
 * and the SSH server whose remote port forwarding tunnels to the device's HTTPS server. Its
 * ports follow the cloud server's (socket +1, SSH +3, tunnel +4), as assets/domain.properties names
 * them; its key pair is the one that file names.
 */
public class TackGateway {

    private final CloudStubServer mCloud;
    private final Properties mSettings = new Properties();
    private final Map<String, Map<String, Object>> mDevices = new ConcurrentHashMap<>();
    private final Map<String, SocketIOClient> mClients = new ConcurrentHashMap<>();
    private final Map<Integer, CompletableFuture<Object[]>> mResults = new ConcurrentHashMap<>();
    private final AtomicInteger mNextCommand = new AtomicInteger();
    private SocketIOServer mSocket;
    private SshServer mSsh;

    TackGateway(CloudStubServer cloud) {
        mCloud = cloud;
    }

    void start() throws IOException {
        try (InputStream in = TackGateway.class.getClassLoader().getResourceAsStream("assets/domain.properties")) {
            mSettings.load(in);
        }
        Configuration config = new Configuration();
        config.setHostname(CloudStubServer.HOST);
        config.setPort(mCloud.getListeningPort() + 1);
        config.setAuthorizationListener(data -> mCloud.tackUser(data.getSingleUrlParam("tkn"), false) != null);
        mSocket = new SocketIOServer(config);
        SocketIONamespace backend = mSocket.addNamespace("/backend");
        backend.addConnectListener(client -> mClients.put(user(client).email, client));
        backend.addDisconnectListener(client -> mClients.remove(user(client).email, client));
        backend.addEventListener("setping", Map.class, (client, ping, ack) -> device(user(client)).put("setping", ping));
        backend.addEventListener("register", Map.class, (client, body, ack) -> {
            device(user(client)).putAll(body);
            client.sendEvent("register", 0);
        });
        backend.addEventListener("bind", String.class, (client, session, ack) -> {
            CloudStubServer.User u = user(client);
            boolean own = mCloud.tackUser(session, true) == u;
            device(u).put("bound", own);
            client.sendEvent("bind", own ? 0 : 1);
        });
        backend.addEventListener("mount", Map.class, (client, body, ack) -> {
            CloudStubServer.User u = user(client);
            boolean own = mCloud.tackUser(String.valueOf(body.get("opus_session")), true) == u;
            device(u).put("mounted", own);
            device(u).put("rootFolderId", body.get("rootFolderId"));
            client.sendEvent("mount", own ? 0 : 403);
        });
        backend.addEventListener("unmount", Map.class, (client, body, ack) -> {
            device(user(client)).put("mounted", false);
            client.sendEvent("unmount");
        });
        // result: connection id, null, command id, status, data
        backend.addMultiTypeEventListener("result", (client, args, ack) -> {
            CompletableFuture<Object[]> result = mResults.remove(args.<Integer>get(2));
            if (result != null) {
                result.complete(new Object[]{args.get(3), args.get(4)});
            }
        }, String.class, Object.class, Integer.class, Object.class, Object.class);
        mSocket.start();

        mSsh = SshServer.setUpDefaultServer();
        mSsh.setHost(CloudStubServer.HOST);
        mSsh.setPort(mCloud.getListeningPort() + 3);
        try {
            byte[] key = mSettings.getProperty("TACK_SSH_PRIVATE_KEY").getBytes(StandardCharsets.US_ASCII);
            mSsh.setKeyPairProvider(KeyPairProvider.wrap(SecurityUtils.loadKeyPairIdentities(null,
                    NamedResource.ofName("TACK_SSH_PRIVATE_KEY"), new ByteArrayInputStream(key), null)));
            PublicKey authorized = AuthorizedKeyEntry.parseAuthorizedKeyEntry(mSettings.getProperty("TACK_SSH_PUBLIC_KEY"))
                    .resolvePublicKey(null, PublicKeyEntryResolver.FAILING);
            mSsh.setPublickeyAuthenticator((user, offered, session) ->
                    user.equals(mSettings.getProperty("TACK_SSH_USERNAME")) && KeyUtils.compareKeys(offered, authorized));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        mSsh.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        mSsh.start();
    }

    void stop() {
        try {
            if (mSsh != null) {
                mSsh.stop(true);
            }
        } catch (IOException ignored) {
            // the server is closed either way
        }
        if (mSocket != null) {
            mSocket.stop();
        }
    }

    /**
     * The answer to TACK_SSH_INFO_URL: this gateway's SSH server and the port it forwards to the
     * device, as SshConnectionInfo reads them.
     */
    JsonObject sshInfo() {
        JsonObject o = new JsonObject();
        o.addProperty("hostname", CloudStubServer.HOST);
        o.addProperty("service_port", mCloud.getListeningPort() + 3);
        o.addProperty("freeport", mCloud.getListeningPort() + 4);
        o.addProperty("index", 0);
        return o;
    }

    /**
     * What the user's device told the gateway: its register body, setping, bound, mounted and
     * rootFolderId.
     */
    public Map<String, Object> device(String email) {
        return mDevices.get(email);
    }

    /**
     * Sends one of the cloud's commands (mkdir, rename, info, delete, store_access_token,
     * remote_start, ...) to the user's connected device and waits for its result: status, data.
     */
    public Object[] command(String email, String name, Map<String, Object> request) throws Exception {
        SocketIOClient client = mClients.get(email);
        if (client == null) {
            throw new IllegalStateException("No device of " + email + " is connected");
        }
        int id = mNextCommand.incrementAndGet();
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        mResults.put(id, result);
        client.sendEvent("command", name, String.valueOf(user(client).storageId), "cloud-" + id, id, request);
        return result.get(60, TimeUnit.SECONDS);
    }

    private CloudStubServer.User user(SocketIOClient client) {
        return mCloud.tackUser(client.getHandshakeData().getSingleUrlParam("tkn"), false);
    }

    private Map<String, Object> device(CloudStubServer.User u) {
        return mDevices.computeIfAbsent(u.email, e -> new ConcurrentHashMap<>());
    }
}
