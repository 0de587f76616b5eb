/*
 * Android service that hosts a TackServiceImpl and turns start and stop intents into calls on it.
 * After checking that TackManager is initialized, onCreate builds the HTTP, SSH and socket
 * components and wires a listener that forwards each state change to the IntentTackEventEmitter.
 * onStartCommand reads the "service.action" extra and sends start and stop requests through the
 * TackServiceConcurrentGuard, with the wake-up actions setting the isWakeUp flag. The mounted
 * state moves the service to the foreground with the notification. The stopped and error states
 * record a stop time on the guard and call stopSelf. onDestroy drops the foreground notification
 * and unregisters the doze receiver.
 */
package com.meltavex.tack.lib;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;

import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.tack.lib.eventtransport.intent.IntentTackEventEmitter;
import com.meltavex.tack.lib.http.HttpComponentImpl;
import com.meltavex.tack.lib.http.NanoHttpServer;
import com.meltavex.tack.lib.http.csrf.OpusCsrfTokenStorage;
import com.meltavex.tack.lib.http.path.InMemoryPathLinkStorage;
import com.meltavex.tack.lib.socket.SocketCommandChannel;
import com.meltavex.tack.lib.ssh.SshComponentImpl;
import com.meltavex.tack.lib.utils.NetworkUtils;

import io.socket.heartbeater.TackHeartBeater;

import org.parceler.Parcels;

import timber.log.Timber;

public class TackServiceService extends Service {

    /**
     * Taken from TackManager in inject, and receives every state change the listener forwards.
     */
    IntentTackEventEmitter mEventEmitter;

    TackNotification mTackNotification;

    private NetworkUtils mNetworkUtils;

    private BroadcastReceiver mReceiver;

    /**
     * Identity hash used only to tag log lines.
     */
    private int instanceId;

    private TackService tackService;

    private TackServiceConcurrentGuard mTackServiceConcurrentGuard;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it is controlled only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instanceId = hashCode();
        Timber.d("[id=%d] onCreate", instanceId);

        // When TackManager is not initialized, inject is skipped and its fields stay null.
        // onStartCommand repeats this check and stops the service before using them.
        if (!TackManager.isInitialized()) {
            Timber.e("TackManager was not initialized, skip service start");
            return;
        }

        // The heartbeater gets this service as its context before the components are built.
        TackHeartBeater.setContext(this);
        inject();

        // Device idle mode exists only from API 23, so the receiver is created only there. It only
        // logs entering and leaving doze.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mReceiver = new BroadcastReceiver() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onReceive(Context context, Intent intent) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    boolean isDoze = pm.isDeviceIdleMode();
                    Timber.e(isDoze ? "!!! ENTER DOZE !!!" : "!!! EXIT DOZE !!!");
                }
            };

            // Unregistered in onDestroy, which checks for null because older API levels never
            // create the receiver.
            registerReceiver(mReceiver, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        }

    }

    private void inject() {
        mNetworkUtils = new NetworkUtils(this);
        TackManager tackManager = TackManager.getInstance();
        mTackServiceConcurrentGuard = tackManager.getTackServiceConcurrentGuard();
        mTackNotification = tackManager.getTackNotification();
        mEventEmitter = tackManager.getEventEmitter();
        FileStorageManager fileStorageManager = tackManager.getFileStorageManager();

        TackConfig config = tackManager.getTackConfig();
        // The same token and path-link storage objects go to both the HTTP server and the socket
        // channel, so both share one set of tokens and links.
        OpusCsrfTokenStorage tokenStorage = new OpusCsrfTokenStorage();
        InMemoryPathLinkStorage pathLinkStorage = new InMemoryPathLinkStorage();
        NanoHttpServer httpServer = HttpComponentImpl.getDefaultNanoHttpServer(
                TackServiceService.this,
                config,
                tokenStorage,
                pathLinkStorage
        );

        tackService = new TackServiceImpl(
                new HttpComponentImpl(httpServer),
                new SshComponentImpl(tackManager.getSshTunnelProxy()),
                new SocketCommandChannel(TackServiceService.this,
                        tokenStorage,
                        pathLinkStorage,
                        mNetworkUtils,
                        fileStorageManager,
                        config));

        // Each callback logs and then forwards the state to the event emitter. The callbacks for
        // the end states also stop the service.
        tackService.addListener(new TackService.TackServiceListener() {
            @Override
            public void onBind() {
                Timber.d("[id=%d] TackServiceState=binded", instanceId);
                mEventEmitter.onBind();
            }

            @Override
            public void onError(String msg) {
                Timber.d("[id=%d][eventHash=%d] TackServiceState=error", instanceId, mEventEmitter.hashCode());
                // An error ends the service the same way as onStopped, except that the emitter
                // receives onError with the message.
                mTackServiceConcurrentGuard.saveStopTime();
                mEventEmitter.onError(msg);
                stopSelf();
            }

            @Override
            public void onMounted() {
                Timber.d("[id=%d] TackServiceState=mounted", instanceId);
                mEventEmitter.onMounted();
                // The service enters the foreground only once it is mounted, not when it starts.
                showAtaNotification();
            }

            @Override
            public void onRegistered() {
                Timber.d("[id=%d] TackServiceState=registered", instanceId);
                mEventEmitter.onRegistered();
            }

            @Override
            public void onSaveStorageId(String storageId) {
                mEventEmitter.onSaveStorageId(storageId);
            }

            @Override
            public void onStarted() {
                Timber.d("[id=%d] TackServiceState=started", instanceId);
                mEventEmitter.onStarted();
            }

            @Override
            public void onStopped() {
                Timber.d("[id=%d] TackServiceState=stopped", instanceId);
                mTackServiceConcurrentGuard.saveStopTime();
                mEventEmitter.onStopped();
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        Timber.d("[id=%d] onDestroy", instanceId);
        // stopForeground(true) also removes the notification, and runs even if the service never
        // entered the foreground.
        hideAtaNotification();

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("[id=%d] onStartCommand", instanceId);

        if (!TackManager.isInitialized()) {
            Timber.e("TackManager was not initialized, skip service start");
            stopSelf();
            return START_NOT_STICKY;
        }

        if (intent != null) {
            // The start and startwakeup actions start the session, the stop and stopwakeup actions
            // stop it, and any other action is only logged.
            String action = intent.getStringExtra("service.action");
            if ("service.action.start".equals(action) || "service.action.startwakeup".equals(action)) {

                TackParameters params = Parcels.unwrap(intent.getParcelableExtra("service.start.params"));

                mTackServiceConcurrentGuard.startAndMount(
                        tackService,
                        params.userName,
                        params.session,
                        params.userUid,
                        params.fcmToken,
                        "service.action.startwakeup".equals(action)
                );
            } else if ("service.action.stop".equals(action) || "service.action.stopwakeup".equals(action)) {
                // Only stopwakeup passes true, which skips the unmount in stopAndUnmount.
                mTackServiceConcurrentGuard.stopAndUnmount(tackService, "service.action.stopwakeup".equals(action));
            } else {
                Timber.e("Not supported intent received");
            }
        } else {
            Timber.w("empty intent received");
        }

        // Also returned for stop, unsupported and null intents. If the process is killed, Android
        // restarts the service and redelivers the last intent.
        return START_REDELIVER_INTENT;
    }

    private void showAtaNotification() {

        if (mTackNotification != null) {
            // Without a notification the service stays in the background even after mounting.
            startForeground(64, mTackNotification.get(getApplicationContext()));
        }
    }

    private void hideAtaNotification() {
        stopForeground(true);
    }
}
