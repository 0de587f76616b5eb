/*
 * Sets up process-wide state when the app starts. onCreate registers lifecycle callbacks, stores
 * static references to this instance and its application context, and starts Firebase. It then
 * builds the Dagger AppComponent, which injects mUserAccountManager. That build must come before
 * the user-component, file-logging and analytics steps, which all read from it. A UserComponent is
 * built from the AppComponent only while an account exists, and releaseUserComponent drops it.
 * Static getters hand the instance, the context and the base Retrofit to code that has no Context.
 */
package com.meltavex.storage;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.firebase.FirebaseApp;
import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.common.account.UserAccount;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.storage.analytics.Analytics;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.model.UserInfo;
import com.meltavex.storage.common.util.FileUtils;
import com.meltavex.storage.dagger.AppComponent;
import com.meltavex.storage.dagger.component.UserComponent;
import com.meltavex.storage.dagger.module.UserModule;
import com.meltavex.storage.helpers.CrashlyticsHelper;
import com.meltavex.storage.helpers.LocalizationHelper;
import com.meltavex.storage.receiver.NetworkReceiver;
import com.meltavex.storage.utils.CrashlyticsTree;
import com.meltavex.storage.utils.DebugUtils;
import com.meltavex.tack.lib.ContextDirtyHack;
import com.meltavex.tack.lib.helpers.FileHelper;

import io.fabric.sdk.android.Fabric;
import io.socket.heartbeater.TackHeartBeater;

import javax.inject.Inject;

import retrofit2.Retrofit;

import timber.log.Timber;

public class MeltaVexApplication extends MultiDexApplication {

    /**
     * Filled by the AppComponent's inject call inside buildComponentAndInject, so it stays null
     * until then and onCreate reads it only after that step.
     */
    @Inject
    UserAccountManager mUserAccountManager;

    /**
     * Assigned in onCreate; getApp returns null before then, and getRetrofit would then throw a
     * NullPointerException.
     */
    private static MeltaVexApplication app;
    //usually as Application Context,
    //(Activity Context could  cause memory leak)
    static Context context;

    /**
     * Non-null only after createUserComponent; onCreate builds it only when an account exists, and
     * releaseUserComponent sets it back to null.
     */
    protected UserComponent mUserComponent;
    protected AppComponent mAppComponent;
    private CrashlyticsTree mCrashlyticsTree;

    @Override
    public void onCreate() {
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        // Points the "dexmaker.dexcache" system property at this app's cache directory path.
        System.setProperty("dexmaker.dexcache",
                getApplicationContext().getCacheDir().getPath());
        app = this;
        ContextDirtyHack.setContext(this);
        initStoragePermissionsHack();
        context = getApplicationContext();
        TackHeartBeater.setContext(context);
        initTimber();
        FirebaseApp.initializeApp(this);
        Timber.d("Application launched");

        buildComponentAndInject(false);

        if (mUserAccountManager.hasUserAccount()) {
            createUserComponent();
        }

        initLogToFile();

        LocalizationHelper.setLocal(this);

        initAnalytics();

        //register BroadcastReceiver to track network connection changes.
        IntentFilter receiverFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkReceiver receiver = new NetworkReceiver();
        this.registerReceiver(receiver, receiverFilter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale on every configuration change, as onCreate does at start.
        LocalizationHelper.setLocal(this);
    }

    /**
     * Each call replaces mAppComponent, re-injects mUserAccountManager, restores tack state
     * through the new component, re-points AuthInjector and reruns Crashlytics setup;
     * mUserComponent is not rebuilt, so an existing one still comes from the earlier component.
     */
    public void buildComponentAndInject(boolean isTest) {
        mAppComponent = AppComponent.Initializer.init(this, isTest);
        mAppComponent.inject(this);
        initTack();
        AuthInjector.setContract(mAppComponent);
        // A server configuration change calls initAppComponentWorkaround, which re-enters this
        // method with isTest false.
        AuthInjector.setServerConfigurationChangeListener(this::initAppComponentWorkaround);
        initCrashlyticsAndTwitter();
    }

    public void initAppComponentWorkaround() {
        buildComponentAndInject(false);
    }

    /**
     * Unlike buildComponentAndInject, this swaps the component without injecting, restoring tack,
     * registering the change listener or touching Crashlytics.
     */
    public void setAppComponent(AppComponent appComponent) {
        mAppComponent = appComponent;
        AuthInjector.setContract(mAppComponent);
    }

    /**
     * Replaces any current user component with a new one built on the current AppComponent and a
     * new UserModule.
     */
    public UserComponent createUserComponent() {
        mUserComponent = mAppComponent.plusUserComponent(new UserModule());
        return mUserComponent;
    }

    public void releaseUserComponent() {
        mUserComponent = null;
    }

    @Nullable
    public UserComponent getUserComponent() {
        return mUserComponent;
    }

    public AppComponent appComponent() {
        return mAppComponent;
    }

    public static MeltaVexApplication getApp() {
        return app;
    }

    /**
     * Throws ClassCastException if the application context is not a MeltaVexApplication.
     */
    public static MeltaVexApplication get(Context context) {
        return (MeltaVexApplication) context.getApplicationContext();
    }

    public static Context getAppContext() {
        return MeltaVexApplication.context;
    }

    public static Retrofit getRetrofit() {
        return MeltaVexApplication.getApp().appComponent().getBaseRetrofit();
    }

    private void initTack() {
        //restore tack if exists.
        appComponent().getTackServiceFacade().restore();
    }

    private void initCrashlyticsAndTwitter() {

        CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();

        // Runs on every buildComponentAndInject call, so Fabric.with is called again after each
        // rebuild.
        Fabric.with(this, new Crashlytics.Builder().core(crashlyticsCore).build(), new Answers());

        Crashlytics.setString("Country_Code", getResources().getConfiguration().locale.getCountry());

        CrashlyticsHelper.setLocale(this);
        CrashlyticsHelper.setNetworkType(this);

        // Guard so that repeated component builds plant only one CrashlyticsTree in Timber.
        if (mCrashlyticsTree == null) {
            mCrashlyticsTree = new CrashlyticsTree();
            Timber.plant(mCrashlyticsTree);
        }

    }

    private void initLogToFile() {
        DebugUtils debugUtils = appComponent().getDebugUtils();
        if (debugUtils.isLogToFileEnabled()) {
            debugUtils.setupLoggingToFile();
        }
    }

    private void initAnalytics() {
        UserAccount account = mUserAccountManager.getCurrentUserAccount();

        // With a uid, it is sent to the Analytics user-info stream, the Crashlytics user
        // identifier and the trackers; without one, the trackers start with no user.
        if (account != null && account.getUid() != null) {

            //Init Analytics
            UserInfo userInfo = UserInfo.builder().uid(account.getUid()).build();
            Analytics.getInstance().updateUserInfo(userInfo);

            //Init Crashlytics
            CrashlyticsHelper.setUserIdentifier(account.getUid());

            AnalyticsHelper.initTrackers(this, account.getUid());
        } else {
            AnalyticsHelper.initTrackers(this);
        }
    }

    private void initTimber() {
    }

    private void initStoragePermissionsHack() {
        // Gives FileUtils a function that opens an output stream for an app file through
        // FileHelper, using this context.
        FileUtils.setOutputStreamNotDocumentedAndroidAPI(appFile ->
                FileHelper.getOutStreamFromExtSdardFile(this, appFile));
    }

}
