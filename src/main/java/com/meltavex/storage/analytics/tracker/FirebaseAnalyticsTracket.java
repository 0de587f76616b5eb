/*
 * Firebase Analytics backend for BaseTracker. It turns each AnalyticsEvent into a FirebaseEvent
 * whose params map is converted to a Bundle, sends that with FirebaseAnalytics.logEvent, and maps
 * UserInfo to the Firebase user id. The FirebaseAnalytics instance is fetched once in the
 * constructor and reused for every post.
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

public class FirebaseAnalyticsTracket extends BaseTracker<FirebaseEvent> {

  private final FirebaseAnalytics mFirebaseAnalytics;


  public FirebaseAnalyticsTracket(@NonNull Context context) {
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    // Collection is switched on each time a tracker is constructed.
    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
  }

  @Override
  protected int getTrackerId() {
    return AnalyticsEvent.FIREBASE_ANALYTICS_TRACKER;
  }

  @NonNull
  @Override
  protected FirebaseEvent transformEvent(@NonNull AnalyticsEvent event) {
    // A null params map stays null instead of becoming an empty Bundle.
    return FirebaseEvent.builder()
        .name(event.getName())
        .params(event.getParams() != null ? Utils.convertMapToBundle(event.getParams()) : null)
        .build();
  }

  @Override
  protected void logEvent(@NonNull AnalyticsEvent analyticsEvent) {
    // Only writes a debug log line; the actual send happens in postEvent.
    Timber.d("Track event [%s] with category [%s] and label [%s] by firebase", analyticsEvent.getName(), analyticsEvent.getCategory(), analyticsEvent.getLabel());
  }

  @Override
  protected void postEvent(@NonNull FirebaseEvent event) {
    mFirebaseAnalytics.logEvent(event.getName(), event.getParams());
  }

  @Override
  protected void postUserInfo(@NonNull UserInfo userInfo) {
    mFirebaseAnalytics.setUserId(userInfo.getUid());
  }
}
