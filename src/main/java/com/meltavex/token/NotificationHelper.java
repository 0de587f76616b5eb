package com.meltavex.token;

import android.content.Context;

/**
 * Removes the token notification from the status bar; the app's NotificationHelper shows it.
 */
public class NotificationHelper {

    public void cancel(Context context) {
        com.meltavex.storage.helpers.NotificationHelper.cancelToken(context);
    }
}
