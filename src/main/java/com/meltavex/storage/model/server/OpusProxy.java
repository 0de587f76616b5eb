package com.meltavex.storage.model.server;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.config.server.ServerConfig;

import retrofit2.Retrofit;

/**
 * Base of the proxies that talk to the app's own server: holds the shared Retrofit and builds the
 * server's URLs from the configured base domain.
 */
public class OpusProxy {

    public static final String PROTOCOL = "https";

    protected Retrofit mSARest;

    public OpusProxy() {
        mSARest = MeltaVexApplication.getRetrofit();
    }

    private static ServerConfig getServerConfig() {
        return MeltaVexApplication.getApp().appComponent().getServerConfig();
    }

    /**
     * The server's host (and port) without the scheme, e.g. "online.example.com".
     */
    public static String getBaseDomainName() {
        return getServerConfig().getBaseUrl();
    }

    public static String getBaseUrl() {
        return PROTOCOL + "://" + getBaseDomainName();
    }

    /**
     * Turns a server-relative path into an absolute URL; absolute URLs and null pass unchanged.
     */
    public static String wrapUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return getBaseUrl() + (path.startsWith("/") ? "" : "/") + path;
    }

    /**
     * The owner name the server uses for a login.
     */
    public static String wrapUsername(String login) {
        return login == null ? null : login.trim();
    }
}
