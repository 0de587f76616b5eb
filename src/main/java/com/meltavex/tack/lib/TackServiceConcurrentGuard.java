/*
 * Spaces out start and stop of a TackService using background executors. A start is delayed until
 * ten seconds have passed since the last recorded stop. A stop cancels pending starts, runs the
 * service's stop on a separate pool and records the stop time in a preference.
 */
package com.meltavex.tack.lib;

import android.support.annotation.NonNull;

import com.meltavex.tack.lib.utils.prefs.LongPreference;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class TackServiceConcurrentGuard {
    // Один поток для отложенного старта, несколько потоков для остановки.
    private ScheduledThreadPoolExecutor mStartThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    private ScheduledThreadPoolExecutor mStopThreadPoolExecutor = new ScheduledThreadPoolExecutor(5);
    /**
     * Holds only the most recently scheduled start; earlier pending ones are reached through the
     * start executor's queue.
     */
    private ScheduledFuture mFeature = null;

    private LongPreference mStopTimePreference;

    public TackServiceConcurrentGuard(LongPreference stopTimePreference) {
        mStopTimePreference = stopTimePreference;
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    private long getStopTime() {
        return mStopTimePreference.get();
    }

    public void saveStopTime() {
        mStopTimePreference.set(getCurrentTime());
    }

    public void startAndMount(@NonNull TackService tackService, String username, String userSession, String userUid, String fcmToken, boolean isWakeUp) {
        long defaultDelay = 10 * 1000;
        // The delay is whatever remains of ten seconds after the stored stop. A stop 4 s ago gives
        // 10000 - 4000 = 6000 ms; a stop 15 s ago gives -5000, which the next line clamps to 0.
        long deltaTime = getStopTime() + defaultDelay - getCurrentTime();

        long delay = Math.max(0, deltaTime);
        Timber.v("startAndMount, for TackService hash=%s, stopTime=%d, currentTime=%d, defaultDelay=%d, delay=%s", tackService.hashCode(), getStopTime(), getCurrentTime(), defaultDelay, delay);

        mFeature = mStartThreadPoolExecutor.schedule(() -> tackService.startAndMount(username, userSession, userUid, fcmToken, isWakeUp), delay, TimeUnit.MILLISECONDS);
    }


    public void stopAndUnmount(@NonNull TackService tackService, boolean isWakeUp) {
        if (mFeature != null) {
            // cancel(false) lets a start that is already running finish and prevents only those
            // not yet begun.
            mFeature.cancel(false);
        }
        for (Runnable pending : mStartThreadPoolExecutor.getQueue()) {
            ((Future<?>) pending).cancel(false);
        }
        if (mStopThreadPoolExecutor != null && tackService != null) {
            mStopThreadPoolExecutor.submit(() -> {
                try {
                    // Failures are caught and logged, so an exception in the stop only ends this
                    // task and never reaches a caller.
                    tackService.stopAndUnmount(isWakeUp);
                } catch (Exception e) {
                    Timber.e(e, "stopAndUnmount failed for TackService hash=%s", tackService.hashCode());
                }
            });
        }
        // The stop time is recorded when the stop is submitted, not when it finishes, so the next
        // start's delay counts from the request.
        saveStopTime();
    }
}
