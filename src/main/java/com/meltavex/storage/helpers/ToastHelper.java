package com.meltavex.storage.helpers;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.meltavex.storage.MeltaVexApplication;

/**
 * Shows short toasts from any thread, on the main thread.
 */
public class ToastHelper {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void show(int resId) {
        show(MeltaVexApplication.getAppContext().getString(resId));
    }

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(String message, int duration) {
        Runnable showToast = () -> Toast.makeText(MeltaVexApplication.getAppContext(), message, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            sMainHandler.post(showToast);
        }
    }
}
