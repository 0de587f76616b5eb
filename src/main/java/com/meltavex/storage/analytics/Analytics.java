/*
 * Process-wide analytics bus. A lazily created singleton holds three RxJava PublishSubjects, one
 * each for events, user info and custom dimensions. Each track or update method pushes a value
 * into its subject, and the matching stream method hands that subject to subscribers. A
 * PublishSubject delivers only values emitted after a subscriber attaches, so earlier values are
 * never replayed.
 */
package com.meltavex.storage.analytics;

import android.support.annotation.NonNull;

import com.meltavex.storage.analytics.model.AnalyticsEvent;
import com.meltavex.storage.analytics.model.UserInfo;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class Analytics {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile Analytics sInstance;

    public static Analytics getInstance() {
        if (sInstance == null) {
            synchronized (Analytics.class) {
                if (sInstance == null) {
                    sInstance = new Analytics();
                }
            }
        }
        return sInstance;
    }

    private PublishSubject<AnalyticsEvent> mEventPublishSubject;
    private PublishSubject<UserInfo> mUserInfoPublishSubject;
    private PublishSubject<String> mCustomDimensionSubject;

    private Analytics() {
        mEventPublishSubject = PublishSubject.create();
        mUserInfoPublishSubject = PublishSubject.create();
        mCustomDimensionSubject = PublishSubject.create();
    }

    @NonNull
    public Observable<AnalyticsEvent> eventsStream() {
        // Returns the subject itself typed as an Observable, so subscribers share one live stream.
        return mEventPublishSubject;
    }

    @NonNull
    public Observable<UserInfo> userInfoStream() {
        return mUserInfoPublishSubject;
    }

    @NonNull
    public Observable<String> customDimensionStream() {
        return mCustomDimensionSubject;
    }

    public void trackEvent(@NonNull AnalyticsEvent event) {
        mEventPublishSubject.onNext(event);
    }

    public void updateUserInfo(@NonNull UserInfo userInfo) {
        mUserInfoPublishSubject.onNext(userInfo);
    }

    public void updateCustomDimension(@NonNull String customDimension) {
        mCustomDimensionSubject.onNext(customDimension);
    }
}
