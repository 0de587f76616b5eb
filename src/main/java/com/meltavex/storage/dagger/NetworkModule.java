/*
 * Builds the OkHttp clients and TLS contexts used for network access. createOkHttpClient assembles
 * a builder with 60-second timeouts, redirect following, the app's SSL socket factory and three
 * interceptors: two-factor cookies, User-Agent and body logging. The thumbnail client extends a
 * fresh copy of that builder with a year-long disk cache, while the upload builder stands apart
 * with header-only logging. The SSL context methods log any failure with Timber and return null
 * instead of throwing.
 */
package com.meltavex.storage.dagger;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.meltavex.auth.account.data.utils.CustomCookiesInterceptor;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.common.network.OKHttpSSLSocketFactory;
import com.meltavex.common.util.Utils;
import com.meltavex.storage.dagger.qualifiers.ApplicationScope;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.model.server.interceptor.TimberHttpLogger;
import com.meltavex.storage.net.okhttp.OpusHttpLoggingInterceptor;
import com.meltavex.storage.net.okhttp.TwoFactorCookiesInterceptor;
import com.meltavex.storage.utils.NetworkChecker;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import dagger.Module;
import dagger.Provides;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Provides network dependencies.
 */
@Module
public class NetworkModule {

    /**
     * Milliseconds: 60000 ms is 60 seconds, applied to connect, read and write timeouts alike.
     */
    private static final long OKHTTP_TIMEOUT = 60000;

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, the size limit of the thumbnail disk cache.
     */
    static final int THUMBNAIL_CACHE_SIZE = 20 * 1024 * 1024;

    static OkHttpClient.Builder createOkHttpClient(Application application,
                                                   CustomCookiesInterceptor.CookieStorage customCookieStorage) {
        // A null Application is tolerated here; the header interceptor then passes a null context
        // to Utils.getUserAgent.
        final Context appContext = application == null ? null : application.getApplicationContext();
        final OpusHttpLoggingInterceptor logging = new OpusHttpLoggingInterceptor(new TimberHttpLogger());
        logging.setLevel(OpusHttpLoggingInterceptor.Level.BODY);

        // addHeader appends rather than replaces, so a User-Agent already on the request is kept
        // alongside the added one.
        Interceptor headerInterceptor = chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .addHeader("User-Agent", Utils.getUserAgent(appContext));

            Request request = requestBuilder.build();
            return chain.proceed(request);
        };

        Interceptor cookiesInterceptor = new TwoFactorCookiesInterceptor(customCookieStorage);

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.sslSocketFactory(new OKHttpSSLSocketFactory(), OKHttpSSLSocketFactory.getTrustManager());

        // Application interceptors run in the order added, so cookies are handled first, then the
        // User-Agent is added, and logging sees the request after both edits.
        return okHttpBuilder
                .connectTimeout(OKHTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(OKHTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(OKHTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                .followRedirects(true)
                .addInterceptor(cookiesInterceptor)
                .addInterceptor(headerInterceptor)
                .addInterceptor(logging);
    }

    @Provides
    @ApplicationScope
    OkHttpClient provideThumbnailOkHttpClient(Application application,
                                              CustomCookiesInterceptor.CookieStorage customCookieStorage) {
        OkHttpClient.Builder builder = createOkHttpClient(application, customCookieStorage);

        // A network interceptor is needed because the cache stores what network interceptors
        // return. Rewriting Cache-Control to max-age=31536000 seconds (365 days) makes the disk
        // cache keep thumbnails for a year whatever the server sent.
        builder.addNetworkInterceptor(chain -> {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "max-age=31536000")
                    .build();
        }).cache(new Cache(DownloadHelper.getThumbnailDir(), THUMBNAIL_CACHE_SIZE)); // 20 mb

        return builder.build();
    }

    /**
     * HEADERS level keeps request and response bodies, such as file payloads, out of the logs;
     * this builder also omits the cookie and User-Agent interceptors and the custom socket factory
     * used by createOkHttpClient.
     */
    public static OkHttpClient.Builder createOkHttpClientForUpload() {
        final OpusHttpLoggingInterceptor logging = new OpusHttpLoggingInterceptor(new TimberHttpLogger());
        logging.setLevel(OpusHttpLoggingInterceptor.Level.HEADERS);

        return new OkHttpClient.Builder().addInterceptor(logging)
                .connectTimeout(OKHTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(OKHTTP_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(OKHTTP_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    @Provides
    @ApplicationScope
    CustomCookiesInterceptor.CookieStorage provideCustomCookiesStorage(UserAccountManager userAccountManager) {
        return new CustomCookiesInterceptor.UserAccountManagerCookieStorage(userAccountManager);
    }

    @Provides
    @ApplicationScope
    NetworkChecker provideNetworkChecker(Application application) {
        return new NetworkChecker(application);
    }

    /**
     * Loads a BKS keystore from the app's assets and builds a TLS context that trusts the
     * certificates in that keystore. Any failure, including a missing asset or a keystore that
     * won't load, is logged and null is returned.
     */
    private SSLContext provideSSLContextTrustServer(final Context context) {
        try {
            // Trusts the certificates from the bundled keystore.
            final KeyStore keyStore = KeyStore.getInstance("BKS");
            final AssetManager assetManager = context.getAssets();

            final InputStream inputStream = new BufferedInputStream(assetManager.open("conga.zencoo.com.bks"));

            try {
                keyStore.load(inputStream, "<keystore-password>".toCharArray());
            } finally {
                inputStream.close();
            }

            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext;
        } catch (Throwable e) {
            Timber.d(e, "Error:");
        }
        return null;
    }

    @Provides
    @ApplicationScope
    public SSLContext provideSSLContextTrustAll() {
       // Returns whatever getSSLContextTrustAll produced, including null on failure, which Dagger
       // rejects for a non-@Nullable provider.
       return getSSLContextTrustAll();
    }

    public static SSLContext getSSLContextTrustAll() {
        SSLContext sslContext = null;

        try {
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore initialises the factory from the platform's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            // Assumes the first trust manager is an X509TrustManager; if not, the
            // ClassCastException is caught below and null is returned.
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            final TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {

                public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {

                }

                // Server chains are still validated by the platform default trust manager, which
                // throws CertificateException on an untrusted chain.
                public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};

            SSLContext context = SSLContext.getInstance("SSL");
            context.init(null, trustManagers, new SecureRandom());
            context.getSocketFactory();

            // The returned context is TLS, initialised with the wrapping trust manager and a fresh
            // SecureRandom.
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (Exception e) {
            Timber.d(e, "Failed setup any SSL");
        }
        return sslContext;
    }
}
