package com.meltavex.storage.analytics.tracker;

import android.support.annotation.NonNull;

import com.meltavex.storage.analytics.Analytics;
import com.meltavex.storage.analytics.model.AnalyticsEvent;
import com.meltavex.storage.analytics.model.UserInfo;

import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

/**
 * @see FirebaseAnalyticsTracker
 * @see GoogleAnalyticsTracker
 */
public abstract class BaseTracker<E> {

    /**
     * Shared singleton from Analytics, so every tracker subscribes to the same event, user info
     * and custom dimension streams.
     */
    private final Analytics mAnalytics;
    private DisposableObserver<E> mEventsDisposable;
    private DisposableObserver<UserInfo> mUserInfoDisposable;
    private DisposableObserver<String> mCustomDimensionDisposable;

    /**
     * Subclasses that need their SDK ready must set it up after this call, because init() may be
     * called any time afterwards.
     */
    public BaseTracker() {
        mAnalytics = Analytics.getInstance();
    }

    /**
     * Initialize tracker: subscribe to the streams it is interested in.
     */
    public void init() {
        // Each stream is subscribed only if the subclass opts in; calling init() twice would
        // overwrite the stored disposables and leave the earlier subscriptions running.
        if (isInterestedInEvents()) {
            subscribeToEvents();
        }

        if (isInterestedInUserInfo()) {
            subscribeToUserInfo();
        }

        if (isInterestedCustomDimension()) {
            subscribeToCustomDimension();
        }
    }

    /**
     * Release and unsubscribe tracker
     */
    public void release() {
        // Null checks cover trackers that opted out of a stream or release() being called before
        // init(); calling release() twice does nothing more.
        if (mEventsDisposable != null && !mEventsDisposable.isDisposed()) {
            mEventsDisposable.dispose();
        }

        if (mUserInfoDisposable != null && !mUserInfoDisposable.isDisposed()) {
            mUserInfoDisposable.dispose();
        }

        if (mCustomDimensionDisposable != null && !mCustomDimensionDisposable.isDisposed()) {
            mCustomDimensionDisposable.dispose();
        }
    }

    /**
     * User info
     *
     * @see Analytics
     */
    protected abstract void postUserInfo(@NonNull UserInfo userInfo);

    /**
     * Custom dimension
     *
     * @see Analytics
     */
    public abstract void setCustomDimension(@NonNull String uid);

    /**
     * Log and printout event
     *
     * @see GoogleAnalyticsTracker#logEvent(AnalyticsEvent)
     */
    protected void logEvent(@NonNull AnalyticsEvent event) {
        //implemented in children
    }

    /**
     * Transform event from Analytics to specific one, suitable for tracker
     *
     * @see Analytics
     */
    @NonNull
    protected abstract E transformEvent(@NonNull AnalyticsEvent event);

    /**
     * Send event
     *
     * @see Analytics
     */
    protected abstract void postEvent(@NonNull E event);

    /**
     * Any descendant should provide his own unique id
     *
     * @return tracker Id
     */
    protected abstract int getTrackerId();

    /**
     * Control accepting condition for specific tracker
     *
     * @param event event emitted by Analytics module
     * @return {@code true} if the event allows this tracker's id
     * @see Analytics
     */
    public boolean acceptEvent(@NonNull AnalyticsEvent event) {
        // A tracker only handles events whose allowed set holds its own id, so ids must stay
        // unique across trackers (0, 1 and 2 here).
        return event.getAllowedTrackers().contains(getTrackerId());
    }

    /**
     * Any descendant calls this method to indicate to be subscribed on analytics events stream
     * or not
     *
     * @return {@code true} by default.
     * In this case you need to override {@link #postEvent(Object)},
     * {@link #transformEvent(AnalyticsEvent)}
     * @see Analytics
     */
    protected boolean isInterestedInEvents() {
        return true;
    }

    protected boolean isInterestedInUserInfo() {
        return true;
    }

    protected boolean isInterestedCustomDimension() {
        return true;
    }

    /**
     * Subscribe to analytics events stream
     *
     * @see Analytics
     */
    private void subscribeToEvents() {
        // Order matters: filtering first keeps logEvent and transformEvent from running for events
        // meant for other trackers, and logging sees the event before it is transformed.
        mEventsDisposable = mAnalytics.eventsStream()
                .filter(this::acceptEvent)
                .doOnNext(this::logEvent)
                .map(this::transformEvent)
                .subscribeWith(new DisposableObserver<E>() {

                    @Override
                    public void onNext(@NonNull E event) {
                        postEvent(event);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error ends this subscription for good; later events are not delivered
                        // until init() subscribes again.
                        Timber.e("Error in events stream:" + e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void subscribeToCustomDimension() {
        // Each emitted value is passed on to setCustomDimension, which may do nothing in some
        // subclasses.
        mCustomDimensionDisposable = mAnalytics.customDimensionStream()
                .doOnNext(uid ->
                        Timber.d("UID is " + uid))
                .subscribeWith(new DisposableObserver<String>() {

                    @Override
                    public void onNext(String customDimension) {
                        setCustomDimension(customDimension);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As with the events stream, an error here ends the subscription.
                        Timber.d("Set custom dimension ERROR!");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Subscribe to analytics user info stream
     *
     * @see Analytics
     */
    private void subscribeToUserInfo() {
        mUserInfoDisposable = mAnalytics.userInfoStream()
                .doOnNext(userInfo -> {
                    // Writes uid, name and email to the debug log on every emission.
                    Timber.d("Post user info: uid %s, name %s, email %s",
                            userInfo.getUid(), userInfo.getName(), userInfo.getEmail());
                })
                .subscribeWith(new DisposableObserver<UserInfo>() {

                    @Override
                    public void onNext(UserInfo userInfo) {
                        postUserInfo(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("Error in user info stream: %s", e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
