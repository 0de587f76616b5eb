/*
 * Ends a host account session after a timeout, using a one-shot Timer inside a started service.
 * Each start puts the account id and a maximum age in seconds into the Intent. onStartCommand
 * cancels any earlier timer and schedules a new one, so repeated starts push the deadline back.
 * When the timer fires it runs EndSessionTask for that account and stops the service. onDestroy
 * cancels a pending timer, so stopping the service first means the session is not ended by this
 * service.
 */
package com.meltavex.storage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.asynctasks.EndSessionTask;
import com.meltavex.storage.helpers.LogHelper;

import java.util.Timer;
import java.util.TimerTask;

public class TwoFactorService extends Service {

    private Timer timer;

    /**
     * Default session age in seconds: 60 * 10 = 600, ten minutes.
     */
    private final static int MAX_AGE = 60 * 10;

    private static final String OBJECT_ID = "haid";
    private static final String SESSION_MAX_AGE = "sma";

    public static void start(String hostaccountid, int sessionMaxAge) {
        start(MeltaVexApplication.getAppContext(), hostaccountid, sessionMaxAge);
    }

    public static void start(String hostaccountid) {
        start(MeltaVexApplication.getAppContext(), hostaccountid);
    }

    public static void start(Context context, String hostaccountid) {
        start(context, hostaccountid, MAX_AGE);
    }

    public static void start(Context context, String hostaccountid, int sessionMaxAge) {
        Intent serviceIntent = new Intent(context, TwoFactorService.class);

        serviceIntent.putExtra(OBJECT_ID, hostaccountid);
        serviceIntent.putExtra(SESSION_MAX_AGE, sessionMaxAge);

        context.startService(serviceIntent);
    }

    public static void stop() {
        stop(MeltaVexApplication.getAppContext());
    }

    public static void stop(Context context) {
        Intent serviceIntent = new Intent(context, TwoFactorService.class);
        context.stopService(serviceIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (timer != null) timer.cancel();
        timer = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            // Precondition: the intent carries the extras put by start; a missing id reads as null
            // and a missing age as 0.
            final String hostaccountid = extras.getString(OBJECT_ID);
            final int maxAge = extras.getInt(SESSION_MAX_AGE);

            // Only one timer is live at a time; the previous countdown is dropped before the new
            // one starts.
            if (timer != null) timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    new EndSessionTask(hostaccountid).execute();
                    TwoFactorService.this.stopSelf();
                }
            }, maxAge * 1000);
            LogHelper.d("(TwoFactorService.onStartCommand) timer resheduled");
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
