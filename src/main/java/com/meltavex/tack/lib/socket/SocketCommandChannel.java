package com.meltavex.tack.lib.socket;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.meltavex.common.account.AtaInfo;
import com.meltavex.common.util.DeviceUuidFactory;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.tack.lib.TackConfig;
import com.meltavex.tack.lib.helpers.CommandRouter;
import com.meltavex.tack.lib.helpers.DeviceHelper;
import com.meltavex.tack.lib.http.csrf.CsrfTokenStorage;
import com.meltavex.tack.lib.http.path.PathLinkStorage;
import com.meltavex.tack.lib.pin.AtaComponentCache;
import com.meltavex.tack.lib.ssh.rest.SshConnectionInfo;
import com.meltavex.tack.lib.utils.NetworkUtils;
import com.meltavex.tack.lib.watcher.WebSocketConnectivityWatcher;
import com.meltavex.tack.lib.watcher.event.EventManager;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds one socket client per start call; callbacks reach listeners through the shared mListeners
 * list.
 */
public class SocketCommandChannel implements CommandChannel {

    private static final long PING_INTERVAL_MS = 25_000L;

    private PowerManager.WakeLock mWakeLock;
    private Socket mSocketClient;
    private Context mContext;

    private TackConfig mTackConfig;

    private NetworkUtils mNetworkUtils;

    private String mFcmToken;

    private CsrfTokenStorage mTokenStorage;

    private PathLinkStorage mPathLinkStorage;

    private WebSocketConnectivityWatcher mSocketConnectivityWatcher;

    private Command registerCommand;

    private Command mountCommand;

    private String mLastConnId;
    private int mLastCommandId;

    private FileStorageManager mFileStorageManager;

    private List<IncomingEventListener> mListeners = new ArrayList<>();

    private int mLocalWebServerPort;

    private RemoteControl mRemoteControl;

    private String mUserName;
    private String mUserUid;

    private String mUserSession;

    private boolean mSshStarted = false;

    private String mStorageId;

    interface Command {

        public JSONObject build();
    }


    public SocketCommandChannel(
            Context context,
            CsrfTokenStorage tokenStorage,
            PathLinkStorage pathLinkStorage,
            NetworkUtils networkUtils,
            FileStorageManager fileStorageManager,
            TackConfig tackConfig
    ) {
        mContext = context;

        mTokenStorage = tokenStorage;

        mPathLinkStorage = pathLinkStorage;

        mNetworkUtils = networkUtils;

        mTackConfig = tackConfig;

        mSocketConnectivityWatcher = new WebSocketConnectivityWatcher(EventManager.getInstance());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Hands this channel to the RemoteControl singleton before reading it back, so getInstance
        // returns the instance made here.
        RemoteControl.initialize(this, new RemoteControl.PreferencesStorage(prefs));

        mRemoteControl = RemoteControl.getInstance();

        mFileStorageManager = fileStorageManager;
    }

    /**
     * Each call creates a new lock and overwrites mWakeLock, so a lock acquired earlier and never
     * released can no longer be released here.
     */
    private void acquireWakeLock() {
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SocketIOConnect");

        mWakeLock.acquire();

        Timber.d("Acquire WAKELOCK");
    }

    /**
     * Only releases a lock that is still held, so a second release after connect or an error is
     * harmless.
     */
    private void releaseWakeLock() {
        if ((mWakeLock != null) && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        Timber.d("Release WAKELOCK");
    }

    private void emitRegister(SshConnectionInfo sshInfo) {
        initRegisterCmd(sshInfo);
        mSocketClient.emit("register", registerCommand.build());
    }

    /**
     * Replies to the last command seen, using connId and command id stored by the command handler.
     */
    private void emitSaveAccessTokenSuccess() {
        mSocketClient.emit("result", mLastConnId, null, mLastCommandId, 0, new Object());
    }

    private void emitSetPingInterval(@NonNull final Socket socketClient) {
        final JSONObject request = new JSONObject();
        try {
            request.put("pingInterval", PING_INTERVAL_MS);
            request.put("pingTimeout", 30_000L);
        } catch (JSONException ex) {
            Timber.e(ex.getMessage());
        }
        Timber.d("[Socket] Sending ping timeout/interval to server. Request: [%s]", request);
        socketClient.emit("setping", request);
    }

    private void emitUnmount() {
        final JSONObject request = new JSONObject();
        try {
            request.put("rootFolderId", DeviceHelper.getStorageRootFolder(mStorageId));
            request.put("name", android.os.Build.MANUFACTURER + ' ' + '(' + Build.MODEL + ')');
        } catch (Exception ex) {
            Timber.e(ex.getMessage());
        }
        mSocketClient.emit("unmount", request);
    }

    private void initRegisterCmd(SshConnectionInfo sshInfo) {
        registerCommand = () -> {
            JSONObject result = new JSONObject();

            String extSdCardReadOnly = DeviceHelper.getInstance().isSdCardWritable() ? "N" : "Y";
            String hasExtSdcard = DeviceHelper.getInstance().hasExternalSdcard() ? "Y" : "N";

            try {
                result.put("os", "Android");

                result.put("arch",
                        "{arch: arm64, extSdcardReadOnly: " + extSdCardReadOnly + ", hasExternalSdcard: " + hasExtSdcard + ", uuid: " + DeviceUuidFactory.getTackedUuid(mContext) + '}');

                result.put("type", 3);
                result.put("internalAddress", mNetworkUtils.getHostAddress());

                if (sshInfo != null) {
                    result.put("tunnelPort", sshInfo.freeport);
                    result.put("tunnelHost", sshInfo.hostname);
                    result.put("tunnelHostIndex", sshInfo.index);
                }

                result.put("internalPort", mLocalWebServerPort);

                result.put("name", android.os.Build.MANUFACTURER + ' ' + '(' + Build.MODEL + ')');

                result.put("fcmToken", mFcmToken);
                result.put("noNotify", true);
            } catch (JSONException e) {
                Timber.e(e, "Failed to fill Register command");
            }

            Timber.d("register cmd body: %s", result.toString());

            return result;
        };
    }

    private void onErrorEvent(String eventTitle, List<IncomingEventListener> listeners) {
        for (IncomingEventListener listener : listeners) {
            listener.onError(eventTitle);
        }
    }

    /**
     * Yields -1 when there are no arguments or the first is not an Integer, which the mount
     * handler treats as failure.
     */
    private int parseArsAsInteger(Object... args) {
        return args.length > 0 ? ((args[0] instanceof Integer) ? ((int) args[0]) : -1) : -1;
    }

    private void registerSocketListeners(Socket socketClient, List<IncomingEventListener> listeners) {
        socketClient.on("connect", args -> {
            Timber.d("[Socket][id=%s] Connected", socketClient.id());

            emitSetPingInterval(socketClient);

            for (IncomingEventListener listener : listeners) {
                listener.onConnect();
            }
            releaseWakeLock();
        }).on("disconnect", args -> {
            // Only the reason "io client disconnect" counts as a normal disconnect; every other
            // reason is reported to listeners as an error.
            String disReason = (String) args[0];

            Timber.d("[Socket][id=%s] Disconnected, reason=%s", socketClient.id(), disReason);

            if ("io client disconnect".equals(disReason)) {
                for (IncomingEventListener listener : listeners) {
                    listener.onDisConnect();
                }
            } else {
                for (IncomingEventListener listener : listeners) {
                    listener.onError(disReason);
                }
            }

            releaseWakeLock();
        }).on("error", args -> {
            // Starts as an empty string so contains works when the error has no argument or an
            // unknown type.
            String errorReason = "";
            Object errorObject = args.length > 0 ? args[0] : null;
            if (errorObject != null) {
                if (errorObject instanceof String) {
                    errorReason = (String) errorObject;
                } else if (errorObject instanceof JSONObject) {
                    errorReason = ((JSONObject) args[0]).toString();
                } else if (errorObject instanceof Exception) {
                    errorReason = ((Exception) errorObject).getMessage();
                } else if (errorObject instanceof Error) {
                    errorReason = ((Error) errorObject).getMessage();
                }
            }

            // Drops the cached pin result so the next start obtains a fresh token.
            if (errorReason.contains("not authorized")) {
                AtaComponentCache.invalidate();
            }

            Timber.d("[Socket][id=%s] Error message: %s", socketClient.id(), errorReason);
            for (IncomingEventListener listener : listeners) {
                listener.onError(errorReason);
            }

            releaseWakeLock();
        }).on("message", args -> {
            JSONObject message = (JSONObject) args[0];

            Timber.d("[Socket][id=%s][Message] : %s", socketClient.id(), message);
        }).on("command", args -> {
            // The wake lock keeps the CPU running while the command is handled and is released at
            // the end of this callback.
            acquireWakeLock();

            String name = (String) args[0]; // A command name
            String storageId = (String) args[1];
            String connId = (String) args[2];
            // Stored before routing so a later success reply targets this command.
            mLastConnId = connId;
            int cmdId = (int) args[3];
            mLastCommandId = cmdId;
            Object request = args[4];

            Timber.d("[Socket][id=%s][Command] : name=%s, id=%s, storageId=%s, request=%s", socketClient.id(), name, cmdId, storageId, request);

            if (name.equals("remote_start")) {
                Timber.d("EVENT REMOTE START");
                mRemoteControl.remoteStart();
                mSocketClient.emit("result", connId, null, cmdId, 0, 0);
            } else if (name.equals("remote_stop")) {
                Timber.d("EVENT REMOTE STOP");
                mRemoteControl.remoteStop();
                mSocketClient.emit("result", connId, null, cmdId, 0, 0);
            } else {
                // A new router is built for each command with the connection and storage ids of
                // that command.
                final CommandRouter commandRouter = new CommandRouter(mContext, mSocketClient, mTokenStorage, mPathLinkStorage, connId, storageId, mUserName, mUserUid, mFileStorageManager);
                final boolean isRouted = commandRouter.rout(name, cmdId, request);

                if (!isRouted) {
                    // Commands the router does not handle start SSH
                    for (IncomingEventListener listener : listeners) {
                        listener.onStartSsh();
                    }

                    // Only runs when register set no SSH flag; the register callback covers the
                    // other case.
                    if (!mSshStarted) {
                        emitSaveAccessTokenSuccess();
                        mSshStarted = false;
                    }
                }
            }

            releaseWakeLock();
        }).on("mount", args -> {

            Timber.d("[Socket][id=%s][mount] arg.count=%s", socketClient.id(), args.length);

            final int result = parseArsAsInteger(args);

            if (result == 0) {
                for (IncomingEventListener listener : listeners) {
                    listener.onMount();
                }
            } else if (result == 403) {
                for (IncomingEventListener listener : listeners) {
                    listener.onError("IDLE-MOUNT_403");
                }
            } else {
                onErrorEvent("Mount failed", listeners);
            }
        }).on("unmount", args -> {

            Timber.d("[Socket][id=%s][unmount] arg.count=%s", socketClient.id(), args.length);

            for (IncomingEventListener listener : listeners) {
                listener.onUnMount();
            }
        }).on("register", args -> {

            Timber.d("[Socket][id=%s][register] arg.count=%s", socketClient.id(), args.length);

            if (args.length > 0 && args[0] instanceof Integer && (int) args[0] == 0) {
                for (IncomingEventListener listener : listeners) {
                    listener.onRegister();
                }

                // After a register carrying SSH tunnel data, a successful register answer
                // acknowledges the pending command once and clears the flag.
                if (mSshStarted) {
                    emitSaveAccessTokenSuccess();

                    mSshStarted = false;
                }
            } else {
                onErrorEvent("Register failed", listeners);
            }
        }).on("bind", args -> {
            Timber.d("[Socket][id=%s][bind] arg.count=%s", socketClient.id(), args.length);

            if (args.length > 0 && args[0] instanceof Integer && (int) args[0] == 0) {
                for (IncomingEventListener listener : listeners) {
                    listener.onBind();
                }
            } else {
                onErrorEvent("Bind failed", listeners);
            }
        }).on("ping", args -> {
            // Trigger ping
            Timber.d("->ping");
            mSocketConnectivityWatcher.onPing();
        }).on("pong", args -> {
            // Trigger pong
            Timber.d("<-pong");
            mSocketConnectivityWatcher.onPong();
        });
    }

    @Override
    public void addListener(IncomingEventListener listener) {
        // Null listeners are ignored; the same listener added twice gets every event twice.
        if (listener != null) {
            Timber.e("!!! ADD LISTENER !!! [" + this + "], count: " + mListeners.size());
            mListeners.add(listener);
        }
    }

    @Override
    public void bind(String session) {
        mSocketClient.emit("bind", session);
    }

    @Override
    public void mount(String name, String userSession) {

        if (name != null) {
            mUserName = name;
        }

        if (userSession != null) {
            mUserSession = userSession;
        }

        // While remote control is stopped, the name and session given here are still kept but no
        // mount is sent.
        if (RemoteControl.getInstance().getStoppedFlag()) {
            return;
        }

        // The session is read when build runs, so it holds the newest value stored above.
        mountCommand = () -> {
            JSONObject result = new JSONObject();
            try {
                result.put("name", android.os.Build.MANUFACTURER + ' ' + '(' + Build.MODEL + ')');
                result.put("rootFolderId", DeviceHelper.getStorageRootFolder(mStorageId));
                result.put("opus_session", mUserSession);
            } catch (JSONException e) {
                Timber.e(e, "Failed to fill Mount command");
            }

            Timber.i("Mount cmd body: %s", result.toString());

            return result;
        };

        mSocketClient.emit("mount", mountCommand.build());
    }

    @Override
    public void register() {
        emitRegister(null);

        mSshStarted = false;
    }

    @Override
    public void register(SshConnectionInfo sshConnectionInfo) {
        emitRegister(sshConnectionInfo);

        // Set after emitting, so the register reply is expected to arrive after this assignment.
        mSshStarted = true;
    }

    @Override
    public void start(AtaInfo ataInfo, String userUid, String fcmToken, int localWebServerPort) throws Exception {
        if (ataInfo != null) {
            Timber.d("start");

            mStorageId = ataInfo.storageId;
            mUserUid = userUid;
            mFcmToken = fcmToken;
            mLocalWebServerPort = localWebServerPort;

            String connectUrl = mTackConfig.getSocketUrl() + "/backend";

            Timber.i("Connecting to " + connectUrl);

            // The token goes into the query string and therefore into the connection URL.
            connectUrl += "?tkn=" + ataInfo.token;

            mSocketClient = IO.socket(connectUrl);

            // Listeners are registered before the lock is taken, and the connect callback releases
            // that lock.
            registerSocketListeners(mSocketClient, mListeners);

            acquireWakeLock();

            // Calls connect() inside the log statement, so the connection is started by this line.
            Timber.d((mSocketClient.connect() != null)
                    ? "mSocketClient.connect() returns Socket"
                    : "mSocketClient.connect() returns null"
            );
        } else {
            Timber.e("ataInfo is null");
        }
    }

    @Override
    public void stop() {
        Timber.i("Disconnect socket");
        if (mSocketClient != null) {
            mSocketClient.disconnect();
        } else {
            Timber.e("mSocketClient is null by some reason");
        }
    }

    @Override
    public void unmount() {
        emitUnmount();
    }
}
