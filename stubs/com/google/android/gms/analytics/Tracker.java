// Stand-in for the Google Analytics Tracker: keeps its parameters and logs each hit locally.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class Tracker {

    private final Map<String, String> mParams = new HashMap<>();

    Tracker(String trackingId) {
        mParams.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mParams);
        hit.putAll(params);
        Timber.d("Analytics hit %s", hit);
    }
}
