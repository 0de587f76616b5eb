/*
 * Coordinates the tack service from the app's side. The Builder assembles HTTP-backed SSH and pin
 * services and constructs an instance, which the app publishes through setSingleton and reads
 * through getInstance. Commands go out as intents to TackServiceService via start and stop.
 * Service events come back through an intent event receiver to mProxyListener, which records the
 * current state, the last error text and the storage id, and passes each state change to the
 * registered StateListeners. Optional network logging keeps the latest WebSocket latency.
 */
package com.meltavex.tack.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.meltavex.common.account.UserAccountManager;
import com.meltavex.common.util.Utils;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.tack.lib.eventtransport.TackEventTransport;
import com.meltavex.tack.lib.eventtransport.intent.IntentTackEventEmitter;
import com.meltavex.tack.lib.eventtransport.intent.IntentTackEventReceiver;
import com.meltavex.tack.lib.helpers.ConnectionHelper;
import com.meltavex.common.network.OKHttpSSLSocketFactory;
import com.meltavex.tack.lib.pin.rest.IPinService;
import com.meltavex.tack.lib.ssh.SshConfiguration;
import com.meltavex.tack.lib.ssh.SshTunnelProxy;
import com.meltavex.tack.lib.ssh.rest.ISshInfoService;
import com.meltavex.tack.lib.utils.prefs.LongPreference;
import com.meltavex.tack.lib.watcher.WebSocketConnectivityWatcher;
import com.meltavex.tack.lib.watcher.event.EventLogger;
import com.meltavex.tack.lib.watcher.event.EventManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.parceler.Parcels;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class TackManager {
    /**
     * volatile, so an instance published by setSingleton is visible to threads that call
     * getInstance without taking the lock.
     */
    static volatile TackManager singleton = null;
    private final Context mContext;
    private final TackConfig tackConfig;
    private final SshTunnelProxy mSshTunnelProxy;
    private final UserAccountManager mUserAccountManager;
    private IPinService iPinService;
    private final TackNotification mTackNotification;
    private TackEventTransport.TackEventTransportReceiver mTackEventReceiver;
    private IntentTackEventEmitter mTackEventEmitter;
    /**
     * Changed only by registerListener and unregisterListener. The add path rejects duplicates.
     */
    private List<StateListener> mListeners = new ArrayList<>();
    private final boolean mNetworkLoggingEnabled;
    /**
     * Stays NONE until the first service event or setCurrentState call.
     */
    private TackService.State mCurrentState = TackService.State.NONE;
    /**
     * Set only in onError and not cleared by later states, so it keeps the last failure's text
     * after recovery.
     */
    private String mLastErrorMessage = "";
    private final FileStorageManager mFileStorageManager;
    /**
     * Null until the service reports an id through onSaveStorageId or a caller sets one through
     * setStorageId.
     */
    private String storageId = null;
    /**
     * Built in the constructor around a stored stop-time preference, which lets it delay a start
     * that follows a recent stop.
     */
    private TackServiceConcurrentGuard mTackServiceConcurrentGuard;
    /**
     * Written only by the latency subscription, so it stays 0 when network logging is disabled.
     */
    private long mWebSocketLastLatencyValue = 0L;
    /**
     * Turns each service lifecycle event from the intent receiver into a state update. It is
     * attached in the constructor and detached when the last StateListener unregisters.
     */
    private TackService.TackServiceListener mProxyListener = new TackService.TackServiceListener() {
        @Override
        public void onStarted() {
            updateState(TackService.State.STARTED);
        }

        @Override
        public void onBind() {
            updateState(TackService.State.BINDED);
        }

        @Override
        public void onRegistered() {
            updateState(TackService.State.REGISTERED);
        }

        @Override
        public void onMounted() {
            updateState(TackService.State.MOUNTED);
        }

        @Override
        public void onStopped() {
            updateState(TackService.State.STOPPED);
        }

        @Override
        public void onError(String info) {
            Timber.e("(TackManager) " + info);
            mLastErrorMessage = info;
            // Network availability decides the state: with a connection the failure is reported as
            // ERROR, and without one it is reported as IDLE.
            updateState(ConnectionHelper.isConnected(mContext) ? TackService.State.ERROR : TackService.State.IDLE);
        }

        /**
         * Save storage id.
         *
         * @param id storage id
         */
        @Override
        public void onSaveStorageId(String id) {
            setStorageId(id);
        }
    };


    private TackManager(Context context, TackConfig config, SshTunnelProxy sshTunnelProxy, TackNotification tackNotification, IPinService pinService,
                        boolean networkLoggingEnabled, FileStorageManager fileStorageManager, UserAccountManager userAccountManager) {
        // Keeps the application context, which lives as long as the process, so the manager does
        // not hold on to an Activity passed to the builder.
        mContext = context.getApplicationContext();
        tackConfig = config;
        mSshTunnelProxy = sshTunnelProxy;
        mTackNotification = tackNotification;


        mTackEventReceiver = new IntentTackEventReceiver();
        iPinService = pinService;
        mNetworkLoggingEnabled = networkLoggingEnabled;

        // Attaching the proxy here lets service events update mCurrentState before any
        // StateListener has registered.
        mTackEventReceiver.registerListener(mContext, mProxyListener);
        mTackEventEmitter = new IntentTackEventEmitter(mContext);

        // The default shared preferences file is the same for every context of the app, so using
        // the caller's context here is equivalent.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        LongPreference longPreference = new LongPreference(preference,
                "tack.tackservice_concurrent.stopTime", 0L);
        // With the preference's default of 0, the stored stop time lies far in the past, so the
        // first start after install is not delayed.
        mTackServiceConcurrentGuard = new TackServiceConcurrentGuard(longPreference);

        // The flag is final, so latency tracking can only be turned on while constructing the
        // instance.
        if (mNetworkLoggingEnabled) {
            startNetworkLogging();
        }
        mFileStorageManager = fileStorageManager;
        mUserAccountManager = userAccountManager;

    }


    /**
     * Throws until setSingleton has stored an instance; building a TackManager does not publish
     * it.
     */
    public static TackManager getInstance() {
        if (!isInitialized())
            throw new IllegalStateException("TackManager wan't initialized");

        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    public static void setSingleton(TackManager tackManager) {

        // Rejecting null keeps isInitialized reliable for getInstance. A later call replaces the
        // stored instance.
        if (tackManager == null)
            throw new IllegalArgumentException("TackManager must not be null.");

        synchronized (TackManager.class) {
            singleton = tackManager;
        }
    }

    private void startNetworkLogging() {
        new EventLogger(EventManager.getInstance());

        EventManager.getInstance().observable(WebSocketConnectivityWatcher.LatencySocketEvent.class)
                .map(event -> event.getBody().getLatency())
                .subscribe(
                        (Long latency) -> {
                            mWebSocketLastLatencyValue = latency;
                            // Latency below 500 ms is logged as good, below 1000 as moderate, and
                            // anything else as bad. For example, 750 gives moderate and 1200 gives
                            // bad.
                            Timber.d("WebSocket latency = %s, (%s)", latency, (latency < 500) ? "good" : (latency < 1000) ? "moderate" : "bad");
                        },
                        error -> {
                            // An error ends the subscription, so the last recorded latency stays
                            // as it was and no further updates arrive.
                            Timber.d(error, "WebSocket error log latency");
                        });
    }

    private void updateState(TackService.State state) {
        mCurrentState = state;
        // Iterates a copy so a listener can register or unregister from inside onStateChanged
        // without a ConcurrentModificationException.
        for (StateListener stateListener : new ArrayList<>(mListeners)) {
            stateListener.onStateChanged(state);
        }
    }

    public TackService.State getCurrentState() {
        return mCurrentState;
    }

    IntentTackEventEmitter getEventEmitter() {
        return mTackEventEmitter;
    }

    FileStorageManager getFileStorageManager() {
        return mFileStorageManager;
    }

    public String getLastErrorMessage() {
        return mLastErrorMessage;
    }

    public IPinService getPinService() {
        return iPinService;
    }

    SshTunnelProxy getSshTunnelProxy() {
        return mSshTunnelProxy;
    }

    public String getStorageId() {
        return storageId;
    }

    public TackConfig getTackConfig() {
        return tackConfig;
    }

    TackNotification getTackNotification() {
        return mTackNotification;
    }

    TackServiceConcurrentGuard getTackServiceConcurrentGuard() {
        return mTackServiceConcurrentGuard;
    }

    public UserAccountManager getUserAccountManager() {
        return mUserAccountManager;
    }

    public long getWebSocketLastLatencyValue() {
        return mWebSocketLastLatencyValue;
    }

    public void registerListener(StateListener stateListener) {
        // A listener already present is not added again, so one unregisterListener call is enough
        // to remove it.
        if (!mListeners.contains(stateListener)) {
            mListeners.add(stateListener);
        }
        // Re-attaches the proxy on every registration, because unregisterListener detaches it when
        // the list empties.
        mTackEventReceiver.registerListener(mContext, mProxyListener);
    }

    public void setCurrentState(TackService.State currentState) {
        // Goes through updateState, so listeners are notified exactly as they are for a service
        // event.
        updateState(currentState);
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public void start(Context context, TackParameters parameters, boolean isWakeUp) {
        Intent intent = new Intent();
        intent.setClass(context, TackServiceService.class);
        // A wake-up start uses the wakeup action; other starts use the plain start action.
        intent.putExtra("service.action", isWakeUp ?
                "service.action.startwakeup" :
                "service.action.start"
        );
        // Parameters travel as a Parceler-wrapped extra, so TackParameters must be a type
        // Parcels.wrap accepts.
        intent.putExtra("service.start.params", Parcels.wrap(parameters));
        // Both start and stop use startService; the action extra tells the service which command
        // to run.
        context.startService(intent);
    }

    public void stop(Context context,
                     boolean isWakeUp) {
        Intent intent = new Intent();
        intent.setClass(context, TackServiceService.class);
        // A wake-up stop uses the wakeup action. Stop sends no parameters, only the action.
        intent.putExtra("service.action", isWakeUp ?
                "service.action.stopwakeup" :
                "service.action.stop"
        );
        context.startService(intent);
    }

    public void unregisterListener(StateListener stateListener) {
        // mProxyListener stays attached to the event receiver while a listener remains, so
        // service events keep updating the state for it; the last one detaches it until the
        // next registration.
        mListeners.remove(stateListener);
        if (mListeners.isEmpty()) {
            mTackEventReceiver.unregisterListener(mContext, mProxyListener);
        }
    }

    public interface StateListener {
        void onStateChanged(TackService.State state);
    }

    /**
     * Takes the required collaborators up front. The HTTP client, SSH tunnel proxy and pin service
     * are created in build if they are still unset.
     */
    public static class Builder {

        private final Context context;
        private final TackConfig tackConfig;
        private SshTunnelProxy sshTunnelProxy;
        private OkHttpClient okHttpClient;
        private IPinService iPinService;
        private TackNotification tackNotification;
        private boolean networkLoggingEnabled = false;
        private FileStorageManager fileStorageManager;
        private UserAccountManager userAccountManager;


        /**
         * Builder of TackManager.
         *
         * @param context        - context for creating TackManager
         * @param tackConfig     - will provide configuration of Tack, keys, addresses, etc...
         */
        public Builder(@NonNull Context context, @NonNull TackConfig tackConfig, @NonNull FileStorageManager fileStorageManager, @NonNull UserAccountManager userAccountManager) {
            // Context and config are checked here, before they are stored.
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }

            this.context = context;

            if (tackConfig == null) {
                throw new IllegalArgumentException("TackConfig must not be null");
            }
            this.tackConfig = tackConfig;
            this.fileStorageManager = fileStorageManager;

            this.userAccountManager = userAccountManager;
        }

        private SshTunnelProxy getDefaultSshTunnelProxy(OkHttpClient okHttpClient, SshConfiguration sshConfiguration) {
            return new SshTunnelProxy(sshConfiguration, getSshInfoService(okHttpClient, sshConfiguration));
        }

        /**
         * Pin requests use the config's pin URL with Gson conversion and an RxJava 2 call adapter.
         * Retrofit rejects a base URL whose path does not end in a slash, so getPinUrl must supply
         * one.
         */
        private IPinService getIPinService(TackConfig config, OkHttpClient client) {
            return new Retrofit.Builder()
                    .baseUrl(config.getPinUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build()
                    .create(IPinService.class);
        }

        /**
         * Same Retrofit setup as the pin service, but based on the SSH configuration's info URL.
         */
        private ISshInfoService getSshInfoService(OkHttpClient okHttpClient, SshConfiguration sshConfiguration) {
            return new Retrofit.Builder()
                    .baseUrl(sshConfiguration.getSshInfoUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .build()
                    .create(ISshInfoService.class);
        }

        /**
         * Build Tack Manager.
         *
         * @return prepared TackManager
         */
        public TackManager build() {
            final Context ctx = context;

            // The default client has 30-second timeouts and a User-Agent header, and in debuggable
            // builds it logs full request and response bodies. The same client serves both the SSH info and pin
            // services.
            if (okHttpClient == null) {
                // The User-Agent header is computed for every request from the builder's context
                // and added to a rebuilt copy of the request.
                Interceptor userAgentInterceptor = chain -> chain.proceed(chain.request().newBuilder()
                        .addHeader("User-Agent", Utils.getUserAgent(context))
                        .build());

                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS);
                // Devices older than Lollipop get the custom SSL socket factory and its trust
                // manager; newer ones keep OkHttp's default.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    builder.sslSocketFactory(new OKHttpSSLSocketFactory(), OKHttpSSLSocketFactory.getTrustManager());
                }

                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                        ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
                builder.readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(userAgentInterceptor)
                        .addInterceptor(loggingInterceptor);

                okHttpClient = builder.build();
            }

            if (sshTunnelProxy == null) {
                // tackConfig is passed as the SshConfiguration, so its SSH info URL becomes the
                // base of the tunnel proxy's info service.
                sshTunnelProxy = getDefaultSshTunnelProxy(okHttpClient, tackConfig);
            }

            if (iPinService == null) {
                iPinService = getIPinService(tackConfig, okHttpClient);
            }

            // tackNotification stays null unless setTackNotification ran first. Network logging is
            // on only if enableNetworkEventLogging was called before build.
            return new TackManager(ctx, tackConfig, sshTunnelProxy, tackNotification, iPinService, networkLoggingEnabled, fileStorageManager, userAccountManager);
        }

        public Builder enableNetworkEventLogging() {
            // Takes effect only when called before build, since the flag is copied into the
            // manager's final field.
            networkLoggingEnabled = true;
            return this;
        }

        public Builder setTackNotification(TackNotification tackNotification) {
            this.tackNotification = tackNotification;
            return this;
        }
    }
}
