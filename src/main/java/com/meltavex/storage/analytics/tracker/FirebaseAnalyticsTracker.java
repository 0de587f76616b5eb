/*
 * Forwards analytics events to Firebase Analytics. Each accepted event becomes a FirebaseEvent
 * whose params map is converted to a Bundle, and that event is then logged by name. Each user info
 * emission sets only the Firebase user id, and custom dimension values are ignored.
 */
package com.meltavex.storage.analytics.tracker;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltavex.storage.analytics.model.AnalyticsEvent;
import com.meltavex.storage.analytics.model.FirebaseEvent;
import com.meltavex.storage.analytics.model.UserInfo;
import com.meltavex.storage.common.Utils;

import timber.log.Timber;

/**
 * @see BaseTracker
 */
public class FirebaseAnalyticsTracker extends BaseTracker<FirebaseEvent> {

    private final FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAnalyticsTracker(@NonNull Context context) {
        super();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Collection is switched on as soon as the tracker is built, before init() subscribes it
        // to any stream.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    @NonNull
    @Override
    protected FirebaseEvent transformEvent(@NonNull AnalyticsEvent event) {
        // A null params map stays null rather than becoming an empty Bundle, so logEvent then
        // receives null params.
        return FirebaseEvent.builder()
                .name(event.getName())
                .params(event.getParams() != null ? Utils.convertMapToBundle(event.getParams()) : null)
                .build();
    }

    @Override
    protected void logEvent(@NonNull AnalyticsEvent event) {
        Timber.d("Track event [%s] with category [%s] and label [%s] by firebase"
                , event.getName()
                , event.getCategory()
                , event.getLabel());
    }

    @Override
    protected void postEvent(@NonNull FirebaseEvent event) {
        mFirebaseAnalytics.logEvent(event.getName(), event.getParams());
    }

    @Override
    protected void postUserInfo(@NonNull UserInfo userInfo) {
        mFirebaseAnalytics.setUserId(userInfo.getUid());
    }

    @Override
    public void setCustomDimension(@NonNull String uid) {
    }

    @Override
    protected int getTrackerId() {
        return AnalyticsEvent.FIREBASE_ANALYTICS_TRACKER;
    }
}
