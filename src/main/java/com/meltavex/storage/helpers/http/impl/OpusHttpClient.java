package com.meltavex.storage.helpers.http.impl;

import com.meltavex.common.util.Utils;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * Apache HttpClient for calls to the app's own server: HTTP/1.1, UTF-8, the app's User-Agent, and
 * the signed-in user's session cookies on every request that carries none of its own.
 */
public class OpusHttpClient extends DefaultHttpClient {
    private static final int TIMEOUT_MS = 60 * 1000;

    private OpusHttpClient(HttpParams params) {
        super(params);
        addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) {
                if (!request.containsHeader("Cookie")) {
                    String cookies = Controller.getInstance().getAllCookieStr();
                    if (cookies != null && cookies.length() > 0) {
                        request.addHeader("Cookie", cookies);
                    }
                }
            }
        });
    }

    public static OpusHttpClient newInstance() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setUserAgent(params, Utils.getUserAgent(MeltaVexApplication.getAppContext()));
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        return new OpusHttpClient(params);
    }

    public void close() {
        getConnectionManager().shutdown();
    }
}
