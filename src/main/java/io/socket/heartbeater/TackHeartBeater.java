/*
 * Drives a repeating heartbeat from AlarmManager using static, process-wide state. setContext must
 * be called first, because alarms, pending intents and the wake lock all use the stored context.
 * startHeartBeat records the interval and listener, and heartBeat schedules the first alarm step,
 * which is no longer than the OEM policy's maximum. OnHeartBeat then either schedules the next
 * step or, once the steps cover the interval, resets the count and notifies the listener.
 */
package io.socket.heartbeater;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import io.socket.heartbeater.oempolicy.OEMPolicy;
import io.socket.heartbeater.oempolicy.OEMPolicyFactory;

import timber.log.Timber;

public class TackHeartBeater {
    private static boolean mBeating = false;
    private static long mHeartBeatInterval = 0;
    private static AlarmManager mAlarmManager;
    private static Context mContext;
    private static PowerManager.WakeLock wakeLock;
    private static OEMPolicy mPolicy = OEMPolicyFactory.buildPolicy(Build.MANUFACTURER, Build.VERSION.SDK_INT);
    private static int mAlarmPendingIntentIdForReceiver;
    /**
     * Milliseconds of the current interval already covered by scheduled alarm steps.
     */
    private static long mElapsedInterval = 0;
    private static ITackHeartBeaterListener mListener;


    /**
     * Example: with an interval of 300000 ms and a max step of 120000, heartBeat schedules 120000.
     * Later calls here schedule 120000 (elapsed 240000) and then 60000 (elapsed 300000), and the
     * next call resets the count to 0 and fires the listener.
     */
    public static void OnHeartBeat(){
        if (mElapsedInterval >= mHeartBeatInterval) { // it is time to tack
            mElapsedInterval = 0;
            if (mListener != null) {
                mListener.OnTackHeartBeated();
            } else {
                Timber.d("No register listener found");
            }
        } else {
            long alarmStep = Math.min(mHeartBeatInterval - mElapsedInterval, mPolicy.getMaxAlarmStep(mHeartBeatInterval));
            mElapsedInterval += alarmStep;
            setNextHeartBeater(alarmStep);
        }
    }

    public static void acquireWakeLock() {
        initWakeLock();
        wakeLock.acquire();
        Timber.d("wakelock acquired");
    }

    private static void cancelCurrentIntent() {
        PendingIntent pendingIntent = getPendingIntent();
        if (pendingIntent != null) {
            pendingIntent.cancel();
            initAlarmManager();
            mAlarmManager.cancel(pendingIntent);
        }
    }

    /**
     * The same target, request code and flags yield a matching PendingIntent each time, so a new
     * alarm replaces the previous one and cancel reaches it. FLAG_IMMUTABLE is added only from
     * Android M, where it exists.
     */
    private static PendingIntent getPendingIntent() {
        Intent intent = new Intent(mContext, TackHeartBeaterReceiver.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(mContext, mAlarmPendingIntentIdForReceiver, intent, flags);
    }

    public static boolean heartBeat() {
        if (!mBeating) {
            Timber.d("Heart Beat cancelled, do nothing since now");
            return false;
        }

        long alarmStep = mHeartBeatInterval;

        if (mPolicy != null) {
            // Nothing is left to schedule, as with a zero interval, so the elapsed count is reset
            // and no alarm is set.
            if (mHeartBeatInterval - mElapsedInterval <= 0) {
                Timber.e("Invalid elapsed interval: " + mElapsedInterval);
                mElapsedInterval = 0;
                return false;
            }
            alarmStep = Math.min(mHeartBeatInterval - mElapsedInterval, mPolicy.getMaxAlarmStep(mHeartBeatInterval));
            mElapsedInterval += alarmStep;
        }

        setNextHeartBeater(alarmStep);
        return true;
    }

    private static void initAlarmManager() {
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
        }
    }

    private static void initWakeLock() {
        if (wakeLock == null) {
            Timber.d("Recreate wakelock");
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off; it is acquired
            // without a timeout, so it stays held until releaseWakeLock.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SampleCloud ATA");
        }
    }

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                Timber.d("wakelock released");
                wakeLock.release();
            }
            // Dropping the reference makes the next acquireWakeLock build a fresh lock.
            wakeLock = null;
        }
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    private static void setNextHeartBeater(long alarmStep) {
        initAlarmManager();
        PendingIntent pendingIntent = getPendingIntent();

        long next_alarm_time = SystemClock.elapsedRealtime() + alarmStep;
        Timber.d("heart beat " + alarmStep / 1000 + " seconds later");

        // ELAPSED_REALTIME_WAKEUP wakes the device. From KitKat onward set() may be deferred, so
        // setExact keeps the step timing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, next_alarm_time, pendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, next_alarm_time, pendingIntent);
        }
    }

    public static void startHeartBeat(ITackHeartBeaterListener listener, long intervalInMilliEseconds) {
        mBeating = true;
        mHeartBeatInterval = intervalInMilliEseconds;
        mListener = listener;
    }

    public static void stopHeartBeat() {
        //only cancel the pending intent, so alarm maanager will stop and then no pending intent
        // will be generated by AlarmManager
        Timber.d("stopHeartBeat");
        cancelCurrentIntent();
        mElapsedInterval = 0;
        // With mBeating false, later heartBeat calls return false without scheduling anything
        // until startHeartBeat runs again.
        mBeating = false;
        releaseWakeLock();
    }
}
