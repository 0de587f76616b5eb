package com.meltavex.storage.net;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.meltavex.storage.controller.Controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the player's HTTP data sources; each carries the user agent and the signed-in session's
 * cookies, so media on the app's server can be streamed.
 */
public class HttpDataSourceFactory implements HttpDataSource.Factory {

    private final String mUserAgent;
    private final DefaultBandwidthMeter mListener;
    private final boolean mAllowCrossProtocolRedirects;

    public HttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener,
                                 boolean allowCrossProtocolRedirects) {
        mUserAgent = userAgent;
        mListener = listener;
        mAllowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    public HttpDataSource createDataSource() {
        Map<String, String> requestProperties = new HashMap<>();
        requestProperties.put("User-Agent", mUserAgent);
        String cookies = Controller.getInstance().getAllCookieStr();
        if (cookies != null) {
            requestProperties.put("Cookie", cookies);
        }
        return new SessionHttpDataSource(requestProperties, mListener, mAllowCrossProtocolRedirects);
    }

    /**
     * An HTTP data source with the request headers it sends.
     */
    public static class SessionHttpDataSource implements HttpDataSource {

        private final Map<String, String> mRequestProperties;
        private final DefaultBandwidthMeter mListener;
        private final boolean mAllowCrossProtocolRedirects;

        SessionHttpDataSource(Map<String, String> requestProperties, DefaultBandwidthMeter listener,
                              boolean allowCrossProtocolRedirects) {
            mRequestProperties = requestProperties;
            mListener = listener;
            mAllowCrossProtocolRedirects = allowCrossProtocolRedirects;
        }

        public Map<String, String> getRequestProperties() {
            return mRequestProperties;
        }

        public DefaultBandwidthMeter getListener() {
            return mListener;
        }

        public boolean isAllowCrossProtocolRedirects() {
            return mAllowCrossProtocolRedirects;
        }
    }
}
