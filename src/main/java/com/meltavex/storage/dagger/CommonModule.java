/*
 * Supplies app-wide objects to the dependency graph. Networking is built as a chain: Retrofit
 * (OkHttpClient plus the login base URL) yields UserService, which is wrapped in UserApi, which in
 * turn feeds UserInteractor and PinTokenManager. Other methods supply shared preferences, the
 * event bus, Picasso with media handlers, account and error managers, and the sync and local-proxy
 * objects for files, folders and lists. Context, Application, OkHttpClient, ServerConfig and
 * StringPreference are consumed here but are not provided by this class.
 */
package com.meltavex.storage.dagger;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.meltavex.api.data.api.PinTokenManagerImpl;
import com.meltavex.api.data.api.UserApiImpl;
import com.meltavex.api.data.misc.CaptchaServiceUrlResolver;
import com.meltavex.api.data.network.service.UserService;
import com.meltavex.api.domain.api.PinTokenManager;
import com.meltavex.api.domain.api.UserApi;
import com.meltavex.auth.account.data.UserAccountManagerImpl;
import com.meltavex.auth.analytics.LoginAnalytics;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.common.util.prefs.StringPreference;
import com.meltavex.storage.account.login.feature.AuthModuleNavigatorImpl;
import com.meltavex.storage.analytics.Analytics;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.dagger.qualifiers.ApplicationScope;
import com.meltavex.storage.helpers.AnimationHelper;
import com.meltavex.storage.helpers.FileProxyFactory;
import com.meltavex.storage.helpers.FolderProxyFactory;
import com.meltavex.storage.helpers.ListProxyFactory;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.XmppResourceResolverImpl;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.FileLocalProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.server.SharedObjectProxy;
import com.meltavex.storage.model.sync.FileSync;
import com.meltavex.storage.model.sync.FolderSync;
import com.meltavex.storage.model.sync.ListSync;
import com.meltavex.storage.utils.AudioRequestHandler;
import com.meltavex.storage.utils.DebugUtils;
import com.meltavex.storage.utils.VideoRequestHandler;
import com.meltavex.storage2.domain.manager.ErrorHandlerManager;
import com.meltavex.storage2.presentation.manager.ErrorHandlerManagerImpl;
import com.meltavex.storage2.presentation.manager.StringManager;
import com.meltavex.storage2.presentation.manager.StringManagerImpl;
import com.meltavex.storage2.presentation.utils.mime.FileMimeComparator;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

@Module
public class CommonModule {

    @ApplicationScope
    FileMimeComparator provideFileMimeComparator(Context context) {
        return new FileMimeComparator(context);
    }

    @ApplicationScope
    StringManager provideStringManager(Context context) {
        return new StringManagerImpl(context);
    }

    @ApplicationScope
    ContentResolver provideContentResolver(Context context) {
        return context.getContentResolver();
    }

    @ApplicationScope
    DebugUtils provideDebugUtils(SharedPreferences sharedPreferences) {
        return new DebugUtils(sharedPreferences);
    }

    @ApplicationScope
    @Provides
    public SharedPreferences provideSharedPreferences(Application application) {
        // Opens the preference file named "storage" in private mode, so only this app can read it.
        // Android returns the same preferences object for the same name within a process.
        return application.getSharedPreferences("storage", Context.MODE_PRIVATE);
    }

    @ApplicationScope
    @Provides
    protected EventBus provideBus() {
        // Exceptions thrown by a subscriber are rethrown to the code that posted the event instead
        // of only being logged. With event inheritance on, subscribers to a supertype or interface
        // of a posted event also receive it.
        return EventBus.builder().throwSubscriberException(true).eventInheritance(true).build();
    }

    @ApplicationScope
    @Provides
    public Controller provideController() {
        // Nothing is built here. The graph hands out whatever Controller.getInstance() returns.
        return Controller.getInstance();
    }

    @ApplicationScope
    @Provides
    public UserAccountManager provideUserAccountManager(Context context) {
        return new UserAccountManagerImpl(context);
    }

    @ApplicationScope
    @Provides
    public Retrofit provideRetrofit(OkHttpClient httpClient, ServerConfig serverConfig) {
        // The base URL is read from ServerConfig once, when this method runs. Retrofit rejects a
        // base URL whose path does not end in "/". Gson converts request and response bodies, and
        // the RxJava2 adapter lets service methods return reactive types.
        return new Retrofit.Builder()
                .baseUrl(serverConfig.getApiUrlLogin())
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @ApplicationScope
    @Provides
    Picasso providePicasso(Context context, OkHttpClient okHttpClient, MimeTypeHelper mimeTypeHelper) {
        // Image downloads reuse the injected OkHttpClient. The video and audio handlers use
        // MimeTypeHelper to serve those media URIs. Load failures are logged through Timber with
        // the URI and the exception message, and a null message prints as "null".
        return new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(okHttpClient))
                .addRequestHandler(new VideoRequestHandler(mimeTypeHelper))
                .addRequestHandler(new AudioRequestHandler(mimeTypeHelper))
                .listener((picasso, uri, exception) ->
                        Timber.e(String.format("Failed to load image: %s Error:%s", uri, exception.getMessage())))
                .build();
    }

    @ApplicationScope
    @Provides
    MimeTypeHelper provideMimeTypeHelper() {
        return MimeTypeHelper.getInstance();
    }

    @ApplicationScope
    @Provides
    SharedPreferencesHelper provideSharedPreferencesHelper() {
        return SharedPreferencesHelper.getInstance();
    }

    @ApplicationScope
    @Provides
    public UserService provideIUserService(Retrofit retrofit) {
        // Retrofit implements the UserService interface, so every call on it goes to the login
        // base URL set in provideRetrofit.
        return retrofit.create(UserService.class);
    }

    @ApplicationScope
    @Provides
    public UserInteractor provideUserController(UserApi userApi,
                                                UserAccountManager userAccountManager,
                                                StringPreference serverPreference) {
        // A new LoginAnalytics wrapping Analytics.getInstance() is created each time this method
        // runs. It is passed with the other three inputs into UserInteractor.
        LoginAnalytics loginAnalytics = new LoginAnalytics(Analytics.getInstance());
        return new UserInteractor(userApi, userAccountManager, loginAnalytics, serverPreference);
    }

    @ApplicationScope
    @Provides
    public UserApi provideUserControllerProxy(UserService userService) {
        // UserApiImpl sits between the raw Retrofit UserService and its callers, UserInteractor
        // and PinTokenManager.
        return new UserApiImpl(userService);
    }

    @ApplicationScope
    @Provides
    public PinTokenManagerImpl.XmppResourceResolver provideXmppResourceResolver(Context context) {
        return new XmppResourceResolverImpl(context);
    }

	@ApplicationScope
	@Provides
	CaptchaServiceUrlResolver provideCaptchaUrlResolver(ServerConfig serverConfig) {
		// The method reference binds this ServerConfig instance, but getApiUrlSignUp runs on each
		// resolve call. So the captcha URL reflects the config at call time, unlike Retrofit's
		// base URL, which is fixed at build time.
		return serverConfig::getApiUrlSignUp;
	}

	@ApplicationScope
	@Provides
	AuthModuleNavigator provideAuthModuleNavigator() {
		return new AuthModuleNavigatorImpl();
	}

    @ApplicationScope
    @Provides
    PinTokenManager providePinTokenManager(UserApi userApi, PinTokenManagerImpl.XmppResourceResolver xmppResourceResolver, UserAccountManager userAccountManager) {
        // PinTokenManagerImpl receives the same kinds of UserApi and UserAccountManager as
        // UserInteractor, plus the XMPP resource resolver built from Context in
        // provideXmppResourceResolver.
        return new PinTokenManagerImpl(userApi, xmppResourceResolver, userAccountManager);
    }

    @ApplicationScope
    @Provides
    UserAccountManagerImpl provideUserAccountManagerImpl(Context context) {
        return new UserAccountManagerImpl(context);
    }

    @ApplicationScope
    @Provides
    FileSync provideFileSync(Context context) {
        // Files are synced through a builder that takes the Context, while folders and lists below
        // take the Context's ContentResolver.
        return FileProxyFactory.buildSync(context);
    }

    @ApplicationScope
    @Provides
    FolderSync provideFolderSync(Context context) {
        return FolderProxyFactory.buildSync(context.getContentResolver());
    }

    @ApplicationScope
    @Provides
    ListSync provideListSync(Context context) {
        return ListProxyFactory.buildSync(context.getContentResolver());
    }

    @ApplicationScope
    @Provides
    FileLocalProxy provideFileLocalProxy(ContentResolver contentResolver) {
        // The proxy reads and writes file rows through the ContentResolver. It uses the given
        // string together with FileDBMetaData's plain file URI and its file-with-sync URI.
        return new FileLocalProxy(contentResolver,
                "com.meltavex.storage.model.db.filescontentprovider",
                FileDBMetaData.FILE_URI,
                FileDBMetaData.FILE_WITH_SYNC_URI);
    }

    @ApplicationScope
    @Provides
    SharedObjectProxy provideSharedObjectProxy() {
        return new SharedObjectProxy();
    }

    @ApplicationScope
    @Provides
    ErrorHandlerManager provideErrorHandlerManager(Context context) {
        // Error handling gets the Context, so any messages it produces can come from Android
        // resources.
        return new ErrorHandlerManagerImpl(context);
    }

    @ApplicationScope
    @Provides
    AnimationHelper provideAnimationHelper(Context context) {
        return new AnimationHelper(context);
    }
}
