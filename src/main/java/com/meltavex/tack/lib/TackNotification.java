package com.meltavex.tack.lib;

import android.app.Notification;
import android.content.Context;

/**
 * Supplies the notification shown while the tack service runs in the foreground.
 */
public interface TackNotification {

    Notification get(Context context);
}
