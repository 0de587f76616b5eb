/*
 * Builds the notification the tack library shows while its service runs. Tapping it opens
 * HomeActivity, and its title is the title pattern filled with the app name. On Android O and
 * later it first registers the notification channel that the builder then posts to, so both must
 * use the same channel id.
 */
package com.meltavex.storage.helpers.tack;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.home.HomeActivity;
import com.meltavex.tack.lib.TackNotification;

/**
 * An implementation of a TackNotification interface
 * Provides an instance of information notification for the current state of service
 */
public class TackNotificationImpl implements TackNotification {

    @Override
    public Notification get(Context context) {
        final String message = context.getResources().getString(R.string.tack_notification_message_tacked);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one matching
        // PendingIntent and update it in place, rather than creating a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0,
                new Intent(context, HomeActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The title resource is a format pattern, and the app name fills its placeholder.
        String title = String.format(context.getString(R.string.tack_notification_title), context.getString(R.string.app_name));

        //tack notification settings for to supported new API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must equal the builder's channel id below. Re-creating an existing channel
            // changes only its name and description, not these light, badge or importance
            // settings.
            NotificationChannel channel = new NotificationChannel("com.meltavex.tack", "tack notification", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(context.getColor(R.color.general_orange));
            channel.setShowBadge(true);
            // Secret visibility hides the notification entirely on a secure lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }

        // Below Android O the compat builder ignores the channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.meltavex.tack")
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_notification_tacked);
        return builder.build();
    }
}
