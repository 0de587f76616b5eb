package com.meltavex.storage.helpers.tack;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.commonmodel.vo.LoginVO;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.utils.NetworkChecker;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.tack.lib.TackConfig;
import com.meltavex.tack.lib.TackManager;
import com.meltavex.tack.lib.TackParameters;
import com.meltavex.tack.lib.TackService;
import com.meltavex.tack.lib.helpers.ConnectionHelper;
import com.meltavex.tack.lib.helpers.DeviceHelper;
import com.meltavex.tack.lib.pin.AtaComponentCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import timber.log.Timber;

public class TackServiceFacade {

    private final static int RESTORE_SERVICE_MAX_TRY_COUNT_DEFAULT = 5;
    private TackManager mTackManager = null;
    ObservableStateListener mListener = new ObservableStateListener();

    TackSettings tackSettings;
    AtomicInteger mRestoreCount = new AtomicInteger(0);
    AtomicBoolean mWakeupAfterStop = new AtomicBoolean(false);
    private Context mContext;
    NetworkChecker mNetworkChecker;
    Observable<TackService.State> mStateObservable;

    @Inject
    RxBus mRxBus;
    FileStorageManager fileStorageManager;
    UserAccountManager userAccountManager;
    private String tackHostRootId = null;


    public TackServiceFacade(Context context, NetworkChecker networkChecker, SharedPreferences preferences, FileStorageManager fileStorageManager, UserAccountManager userAccountManager) {

        this.mContext = context;
        MeltaVexApplication.getApp().appComponent().inject(this);

        mNetworkChecker = networkChecker;
        this.tackSettings = new TackSettings(preferences);

        // The create lambda runs only when the first subscriber arrives. Until then the emitter is
        // null, and onStateChanged drops every state but still runs its side effects. share()
        // resubscribes after all subscribers leave, which installs a fresh emitter.
        mStateObservable = Observable.<TackService.State>create(emitter -> mListener.setEmitter(emitter)).share();
        this.fileStorageManager = fileStorageManager;
        this.userAccountManager = userAccountManager;
    }

    /**
     * Start a TackService (ATA service)
     */
    public void start() {
        Timber.i("! ATA start() !");
        setEnabled(true);
        startIfNeed(true);
    }

    /**
     * Stop a TackService (ATA service)
     *
     * @param isWakeUp a flag written to the log with the stop request
     */
    public void stop(boolean isWakeUp) {
        Timber.i("! ATA stop() ! " + isWakeUp);
        setEnabled(false);
        // Resets the retry budget, so a later failure gets the full five restores again.
        mRestoreCount.set(0);
        // The root id is captured before stopping. After STOPPED, cleanTackManager nulls the
        // manager and getRootFolderId would return null, yet the unmount handler still needs this
        // id.
        tackHostRootId = getRootFolderId();
        stopIfNeeded();
    }

    /**
     * Wakeup a stopped TackService (ATA service)
     */
    public void wakeup() {
        Timber.i("! ATA wakeup() !");
        if (!isUserDataValid()) {
            Timber.d("User auth data is not valid, skip wakeup");
        } else if (!isEnabled()) {
            Timber.d("User turned off ATA, skip wakeup");
        } else {
            // Only a MOUNTED service is stopped first. The STOPPED handler sees mWakeupAfterStop
            // and calls wakeup() again, which then takes the start branch and keeps the manager.
            if (getCurrentState() == TackService.State.MOUNTED) {
                mWakeupAfterStop.set(true);
                mTackManager.stop(mContext, true);
            } else {
                initTackManager();
                start(mContext, getTackParams(), true);
            }
        }
    }

    /**
     * Restore a TackService (ATA service)
     */
    public void restore() {
        if (isEnabled()) {
            startIfNeed(false);
        } else {
            Timber.d("(TackServiceFacade.restore) ATA is disabled");
        }
    }

    /**
     * Get observable of TackService state
     *
     * @return provides a hot observable sequence
     */
    public Observable<TackService.State> getStateObservable() {
        return mStateObservable;
    }

    /**
     * Check is enabled a TackService by user settings
     *
     * @return true if a TackService is enabled
     */
    public boolean isEnabled() {
        return tackSettings.isTackEnabled();
    }

    /**
     * Enable/disable a TackService by user settings
     *
     * @param isEnabled true if a TackService should be enabled
     */
    public void setEnabled(boolean isEnabled) {
        tackSettings.setTackEnabled(isEnabled);
    }

    /**
     * Resets ATA settings and invalidates the ATA component cache
     */
    public void resetSettings() {
        tackSettings.resetSettings();
        AtaComponentCache.invalidate();
    }

    /**
     * Returns current State of Service
     *
     * @return current State of Service
     */
    public TackService.State getCurrentState() {
        if (null == mTackManager) {
            return TackService.State.NONE;
        }
        return mTackManager.getCurrentState();
    }

    /**
     * Returns the id of the current user's storage. It can be used for detecting is Tack Service
     * (ATA service) destroyed permanently or not.
     *
     * @return storageId of Factory ATA service, or null if the service haven't been initialized.
     * @see #isServiceAvailable() for detects the availability of the service for user request
     */
    public String getStorageId() {
        if (null != mTackManager && null != mTackManager.getStorageId()) {
            return mTackManager.getStorageId();
        } else {
            Timber.w("TackService is not initialized");
        }
        return null;
    }

    /**
     * Returns the id of the Root folder. It can be used for showing the root on UI.
     *
     * @return rootId of Factory ATA service, or null if the service haven't been initialized.
     * @see #isServiceAvailable() for detects the availability of the service for user request
     */
    @Nullable
    public String getRootFolderId() {
        // Null when no manager exists, e.g. after cleanTackManager has run on STOPPED.
        return getStorageId() == null ? null : DeviceHelper.getStorageRootFolder(getStorageId());
    }

    /**
     * Returns The current state of Service
     *
     * @return true if The current state of Service is Mounted, Binded, Registered, Started, Starting.
     * @see #getCurrentState() the current state of Service inside UI
     */
    public boolean isServiceAvailable() {
        final TackService.State state = getCurrentState();
        return state.equals(TackService.State.STARTED) ||
                state.equals(TackService.State.STARTING) ||
                state.equals(TackService.State.REGISTERED) ||
                state.equals(TackService.State.BINDED) ||
                state.equals(TackService.State.MOUNTED);
    }

    private boolean isUserDataValid() {
        TackParameters params = getTackParams();
        return null != params && null != params.userUid && null != params.session;
    }

    /**
     * ignoreWifi is true for an explicit start() and false for restore(). Automatic restarts
     * therefore need Wi-Fi, while user starts accept any network.
     */
    private void startIfNeed(boolean ignoreWifi) {
        try {
            if (!isUserDataValid()) {
                Timber.d("(TackServiceFacade.startIfNeed) User auth data is not valid, skipp start");
            } else if (!mNetworkChecker.isNetworkAvailable()) {
                Timber.d("(TackServiceFacade.startIfNeed) failed: Network is not available");
            } else {
                initTackManager();

                final TackService.State state = mTackManager.getCurrentState();
                // The same set of states that isServiceAvailable treats as running. Keep the two
                // lists in step.
                if (state.equals(TackService.State.MOUNTED) ||
                        state.equals(TackService.State.BINDED) ||
                        state.equals(TackService.State.REGISTERED) ||
                        state.equals(TackService.State.STARTED) ||
                        state.equals(TackService.State.STARTING)
                ) {
                    Timber.d("(TackServiceFacade.startIfNeed) Service is already started, skip starting it again");
                } else {
                    if (ConnectionHelper.isWifiConnected(mContext) || ignoreWifi) {
                        start(mContext, getTackParams(), false);
                    } else {
                        Timber.d("(TackServiceFacade.startIfNeed) Set to ATA to IDLE");
                        // IDLE is pushed only to local subscribers. The manager's own state is not
                        // changed here.
                        mListener.onStateChanged(TackService.State.IDLE);
                    }
                }
            }
        } catch (IllegalStateException e) {
            Timber.e(e.getMessage());
        }

    }

    private void stopIfNeeded() {
        // Creates a manager even if none existed, so stop() always has one to query.
        initTackManager();

        final TackService.State state = mTackManager.getCurrentState();
        if (state.equals(TackService.State.STOPPED) ||
                state.equals(TackService.State.STOPPING)
        ) {
            Timber.d("Service is already stopped, skip stopped it again");
        } else {
            // An IDLE service was never started, so it is marked STOPPED directly instead of
            // sending a stop.
            if (state.equals(TackService.State.IDLE)) {
                mTackManager.setCurrentState(TackService.State.STOPPED);
            } else {
                stop(mContext, false);
            }

        }
    }

    private void initTackManager() {
        Timber.d("initTackManager mTackManager =" + mTackManager);
        // The manager is built once and reused until STOPPED clears it. If the library's singleton
        // was lost, the existing instance is re-registered with it.
        if (mTackManager == null) {
            mTackManager = buildTackManager(mContext, getTackConfig(), fileStorageManager, userAccountManager);
            mTackManager.registerListener(mListener);
            TackManager.setSingleton(mTackManager);
            Timber.d("initTackManager setSingleton done");
        } else if (!TackManager.isInitialized()) {
            TackManager.setSingleton(mTackManager);
        }
    }

    private void cleanTackManager() {
        // Unregistering first keeps a discarded manager from feeding the shared listener. The next
        // initTackManager registers the listener on the new one.
        mTackManager.unregisterListener(mListener);
        mTackManager = null;

    }

    /**
     * Returns the server config from the application component
     */
    private TackConfig getTackConfig() {
        return MeltaVexApplication.get(mContext).appComponent().getServerConfig();
    }

    /**
     * Builds TackParameters from the auth data of {@link Controller}
     *
     * @return parameters, or null if there is no auth data
     */
    private TackParameters getTackParams() {

        // Stays null when there is no login or any lookup throws. isUserDataValid treats null as
        // "not logged in". The push token itself may still be null.
        TackParameters tackParams = null;

        try {
            LoginVO loginData = Controller.getInstance().getAuthData();
            final String pushId = FirebaseInstanceId.getInstance().getToken();

            if (null != loginData) {
                tackParams = new TackParameters(loginData.login,
                        loginData.opusSession,
                        loginData.uid,
                        pushId);
            }
        } catch (Throwable e) {
            Timber.e(e, "Should not happen");
        }
        return tackParams;
    }

    /**
     * Builds a {@link TackManager} to run ATA service
     */
    private TackManager buildTackManager(Context context, TackConfig config, FileStorageManager storageManager, UserAccountManager userAccountManager) {
        return new TackManager.Builder(context, config, storageManager, userAccountManager)
                .setTackNotification(new TackNotificationImpl())
                .enableNetworkEventLogging()
                .build();
    }

    private void start(Context context, TackParameters params, boolean isWakeUp) {
        if (mTackManager != null) {
            Timber.d("Start service, isWakeUp: " + isWakeUp);
            // STARTING is set before the start call, so a concurrent startIfNeed sees the service
            // as running and does not start it twice.
            mTackManager.setCurrentState(TackService.State.STARTING);
            mTackManager.start(context, params, isWakeUp);
        }
    }

    private void stop(Context context, boolean isWakeUp) {
        if (mTackManager != null) {
            mTackManager.setCurrentState(TackService.State.STOPPING);
            mTackManager.stop(context, isWakeUp);
        }
    }


    class ObservableStateListener implements TackManager.StateListener {
        private ObservableEmitter<? super TackService.State> emitter;

        private ObservableStateListener() {
        }

        private void setEmitter(ObservableEmitter<? super TackService.State> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onStateChanged(TackService.State state) {
            Timber.d("new State=%s", state.toString());
            if (null != emitter && !emitter.isDisposed()) {
                emitter.onNext(state);
            }

                // These reactions run whether or not a subscriber is attached.
                if (TackService.State.REGISTERED.equals(state)) {
                    mRestoreCount.set(0);
                } else if (TackService.State.BINDED.equals(state)) {
                    mRxBus.post(Event.MountChangeEvent.success(false));
                } else if (TackService.State.MOUNTED.equals(state)) {
                    tackHostRootId = getRootFolderId();
                    PinNodeHelper.hostWasMounted(mContext, tackHostRootId);
                } else if (TackService.State.STOPPED.equals(state)) {
                    PinNodeHelper.hostWasUnmounted(mContext, tackHostRootId);
                    // wakeup() runs before the flag is cleared, and the manager is kept instead of
                    // cleaned.
                    if (mWakeupAfterStop.get()) {
                        wakeup();
                        mWakeupAfterStop.set(false);
                    } else {
                        cleanTackManager();
                    }
                } else if (TackService.State.ERROR.equals(state)) {
                    doServiceRestartOnFailure();
                }
        }

        private void doServiceRestartOnFailure() {
            Timber.d("Connection error has happened, so try to restart it!");
            // Compares the value before the increment. With a maximum of 5, counts 0 to 4 allow
            // five restores until REGISTERED or stop() resets the count. A restore that does
            // nothing, such as when the service is disabled or Wi-Fi is absent, still uses up a
            // try.
            if (mRestoreCount.getAndIncrement() < RESTORE_SERVICE_MAX_TRY_COUNT_DEFAULT) {
                restore();
            } else {
                Timber.d("Service restore max count reached, skip restart");
            }
        }
    }

}
