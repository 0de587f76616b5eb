// Stand-in for Google Analytics (play-services-analytics): the served 8.4.0 AAR needs Play-services
// 8.4 internals that clash with the 16.x ones at run time. Builds trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private int mDispatchPeriod;
    private boolean mDryRun;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        mDispatchPeriod = dispatchPeriodInSeconds;
    }

    public void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
