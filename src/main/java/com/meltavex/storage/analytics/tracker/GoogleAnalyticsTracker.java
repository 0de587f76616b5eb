/*
 * Sends analytics events to Google Analytics as event hits. Each accepted AnalyticsEvent is built
 * into a hit parameter map by transformEvent and sent through the single Tracker created in the
 * constructor. User info sets the tracker's user id, and custom dimension values set dimension 1.
 * Both are stored on the Tracker, so later hits carry them.
 */
package com.meltavex.storage.analytics.tracker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meltavex.storage.analytics.model.AnalyticsEvent;
import com.meltavex.storage.analytics.model.UserInfo;

import java.util.Map;

import timber.log.Timber;

/**
 * @see BaseTracker
 */
public class GoogleAnalyticsTracker extends BaseTracker<Map<String, String>> {

    /**
     * Local dispatch period passed to GoogleAnalytics, in seconds.
     */
    private static final int GA_DISPATCH_PERIOD = 10;

    private Tracker mTracker;

    public GoogleAnalyticsTracker(@NonNull Context context, @NonNull String trackingId, @Nullable String customDimension) {
        init(context, trackingId, customDimension);
    }

    @NonNull
    @Override
    protected Map<String, String> transformEvent(@NonNull AnalyticsEvent event) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

        // The event name always becomes the action, while category and label are set only when
        // they are non-empty.
        eventBuilder.setAction(event.getName());

        if (!TextUtils.isEmpty(event.getCategory())) {
            eventBuilder.setCategory(event.getCategory());
        }

        if (!TextUtils.isEmpty(event.getLabel())) {
            eventBuilder.setLabel(event.getLabel());
        }

        // A value is attached only when it is positive: 0 or a negative value leaves it out, while
        // 3 becomes setValue(3L).
        if (event.getEventValue() > 0) {
            eventBuilder.setValue((long) event.getEventValue());
        }

        if (event.getParams() != null) {
            for (Map.Entry<String, Object> entry : event.getParams().entrySet()) {
                String paramKey = entry.getKey();
                // Non-string param values are sent as their string form.
                String paramValue = entry.getValue() != null ? String.valueOf(entry.getValue()) : null;
                // The '&' prefix marks a raw hit parameter key, so a param "foo" is sent under
                // "&foo"; null values are passed through as null.
                eventBuilder.set('&' + paramKey, paramValue);
            }
        }

        return eventBuilder.build();
    }

    @Override
    protected void postEvent(@NonNull Map<String, String> event) {
        mTracker.send(event);
    }

    @Override
    protected void postUserInfo(@NonNull UserInfo userInfo) {
        mTracker.set("&uid", userInfo.getUid());
    }

    @Override
    protected void logEvent(@NonNull AnalyticsEvent event) {
        Timber.d("Track event [%s] with category: [%s], label: [%s], value: [%d]"
                , event.getName()
                , event.getCategory()
                , event.getLabel()
                , event.getEventValue());
    }

    @Override
    public void setCustomDimension(@NonNull String uid) {
        // Overwrites the cd1 value set at construction, if there was one.
        mTracker.set("&cd1", uid);
    }

    @Override
    protected int getTrackerId() {
        return AnalyticsEvent.GOOGLE_ANALYTICS_TRACKER;
    }

    /**
     * This private overload is separate from BaseTracker.init(), which subscribes to the streams
     * and still has to be called separately.
     */
    private void init(@NonNull Context context, @NonNull String trackingId, @Nullable String customDimension) {
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
        googleAnalytics.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
        // With dry run off, hits are actually dispatched rather than discarded.
        googleAnalytics.setDryRun(false);

        mTracker = googleAnalytics.newTracker(trackingId);

        if (customDimension != null) {
            mTracker.set("&cd1", customDimension);
        }
    }
}
