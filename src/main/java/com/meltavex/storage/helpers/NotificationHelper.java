package com.meltavex.storage.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.meltavex.common.util.Utils;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.model.NotificationLocalProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.view.NotificationViewActivity;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.token.TokenVO;

/**
 * Shows the app's single summary notification and the token notification, and keeps the counters
 * behind them in SharedPreferencesHelper.
 */
public class NotificationHelper {
    public static final String NOTIFICATION_NUMBER = "notification_number";
    public static final String NOTIFICATION_ONGOING_COUNT = "notification ongoing count";
    public static final String NOTIFICATION_NUMBER_BROADCAST = "notification number broadcast";
    public static final String NOTIFICATION_ENABLE_TYPE_ALL = "all enable";
    public static final String NOTIFICATION_ENABLE_TYPE_UPLOAD = "upload enable";
    public static final String NOTIFICATION_ENABLE_TYPE_SYSTEM = "system enable";
    public static final String NOTIFICATION_ENABLE_TYPE_SHARE = "share enable";
    public static final String NOTIFICATION_ENABLE_TYPE_FILEOPERATION = "file operation enable";
    public static final String HAS_UNSEEN_NOTIFICATION = "hasUnSeenUotification";

    private static int mNotificationNumber = 0;


    /**
     * The unseen broadcast and flag come before the type check, so a disabled type still marks
     * notifications as unseen.
     */
    public static void showNotification(Context context, Integer notificationNumber, Integer notificationOngoingCount, boolean bPalySound, boolean isFromSync, Integer type) {
        //always update the unseen label
        context.sendBroadcast(new Intent("unseenNotificationReceiver"));
        hasUnSeenNotification(context,true);
        if(!isSpecifyNotificationEnable(context, type))
            return;
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on; creating the same id again is a no-op that leaves
        // the user's channel settings alone.
        if(Build.VERSION.SDK_INT >= 26) {
            String id = "com.meltavex.general";
            String name = "general notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(context.getColor(R.color.general_orange));
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(mChannel);
        }
        if (isFromSync) {
            int count = getNotificationOngoingCount(context);
            // Uses the passed ongoing count when given; otherwise adds one to the stored count.
            setNotificationOngoingCount(context, notificationOngoingCount != null ? notificationOngoingCount : (count + 1));
        }
        Intent intent = new Intent(context, NotificationViewActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Must come before getNotificationMessage, which reads the mNotificationNumber set here.
        setNotification(context, notificationNumber);
        String message = getNotificationMessage(context);
        String from = String.format(context.getString(R.string.notification_from_meltavex), context.getString(R.string.app_name));

        Notification notification = new NotificationCompat.Builder(context, "com.meltavex.general")
                .setTicker(context.getResources().getString(R.string.notification_ticker_string))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(contentIntent)
                .setContentText(from)
                .setContentTitle(message).build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (bPalySound) {
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        // Counters and the message are already updated, but a number of zero or less posts
        // nothing.
        if (notificationNumber != null && notificationNumber <= 0) {
            return;
        }
        // A negative number left by a caller is reset to 0 and nothing is shown.
        if (mNotificationNumber < 0) {
            mNotificationNumber = 0;
            return;
        }
        RxBus bus = MeltaVexApplication.getApp().appComponent().getRxBus();
        if (bus != null) {
            bus.post(Event.NotificationReceivedEvent.successEvent(mNotificationNumber));
        }
        // Every call reuses the id R.string.app_name, so each notification replaces the last one
        // and cancel() clears it.
        notificationManager.notify(R.string.app_name, notification);
    }

    public static void showNotification(Context context, Integer notificationNumber, boolean bPalySound, boolean isFromSync) {
        showNotification(context, notificationNumber, null, bPalySound, isFromSync, LocalConstant.NOTIFICATION_ALL);
    }

    public static void showNotification(Context context, Integer notificationNumber, boolean bPalySound, boolean isFromSync, Integer type) {
        showNotification(context, notificationNumber, null, bPalySound, isFromSync, type);
    }

    /**
     * A null number means one more than the stored count, e.g. stored 3 gives 4; either way the
     * result is saved as the new count.
     */
    private static void setNotification(Context context, Integer notificationNumber) {
        int count = getNotificationCount(context);
        if (notificationNumber == null) {
            mNotificationNumber = ++count;
        } else {
            mNotificationNumber = notificationNumber;
        }

        setNotificationCount(context, mNotificationNumber);
    }

    private static String getNotificationMessage(Context context) {
        // Exactly one uses the singular string; every other count, 0 included, uses the plural.
        if (mNotificationNumber == 1) {
            return String.format(context.getString(R.string.notification_one_message).toString(), mNotificationNumber);
        } else {
            return String.format(context.getString(R.string.notification_more_messages).toString(), mNotificationNumber);
        }
    }

    /**
     * Adds num to both counters before showing, e.g. stored 2 and ongoing 1 with num 3 gives 5 and
     * 4.
     */
    public static void showNotification(Context context, int num, Integer type) {
        setNotificationCount(context, getNotificationCount(context) + num);
        setNotificationOngoingCount(context, getNotificationOngoingCount(context) + num);

        showNotification(context, Integer.valueOf(getNotificationCount(context)),
                Integer.valueOf(getNotificationOngoingCount(context)), true, true, type);
    }

    public static void addOngoingNotification(Context context, int num, Integer type) {
        setNotificationOngoingCount(context, getNotificationOngoingCount(context) + num);
        showNotification(context, Integer.valueOf(getNotificationCount(context)),
                Integer.valueOf(getNotificationOngoingCount(context)), true, true, type);
    }

    public static void cancel(Context context) {
        cancelNotification(context, R.string.app_name);
    }

    public static void cancelNotification(Context context, int id) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public static NotificationLocalProxy buildNotificationLocalProxy(ContentResolver contentResolver) {
        return new NotificationLocalProxy(contentResolver, "com.meltavex.storage.model.db.filescontentprovider", FileDBMetaData.NOTIFICATION_URI);
    }

    public static int getNotificationCount(Context context) {
        return SharedPreferencesHelper.getInstance().getInt(NOTIFICATION_NUMBER, 0);
    }

    public static void setNotificationCount(Context context, int number) {
        SharedPreferencesHelper.getInstance().putInt(NOTIFICATION_NUMBER, number);
    }

    public static int getNotificationOngoingCount(Context context) {
        int num = SharedPreferencesHelper.getInstance().getInt(NOTIFICATION_ONGOING_COUNT, 0);
        // A stored negative value is read as 0, so repeated decreases never go below 0 on the next
        // read.
        if (num < 0) {
            num = 0;
        }
        return num;
    }

    public static void setNotificationOngoingCount(Context context, int number) {
        SharedPreferencesHelper.getInstance().putInt(NOTIFICATION_ONGOING_COUNT, number);
    }

    public static void decreaseNotificationOngoingCount(Context context) {
        setNotificationOngoingCount(context, getNotificationOngoingCount(context) - 1);
    }

    public static void increaseNotificationOngoingCount(Context context) {
        setNotificationOngoingCount(context, getNotificationOngoingCount(context) + 1);
    }

    /**
     * Re-shows the stored count silently, and only once no ongoing items remain.
     */
    public static void updateNotification(Context context) {
        int ongoingCount = getNotificationOngoingCount(context);
        if (ongoingCount == 0) {
            int count = getNotificationCount(context);
            if (count > 0) {
                showNotification(context, Integer.valueOf(count), false, false);
            }
        }
    }

    public static boolean isAllNotificationEnable(Context context) {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        return sharedPreferencesHelper.getBoolean(NOTIFICATION_ENABLE_TYPE_ALL, true);
    }

    /**
     * Each per-type switch is also controlled by the master "all" switch; both default to enabled.
     */
    public static boolean isUploadNotificationEnable(Context context) {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        return sharedPreferencesHelper.getBoolean(NOTIFICATION_ENABLE_TYPE_ALL, true) &&
                sharedPreferencesHelper.getBoolean(NOTIFICATION_ENABLE_TYPE_UPLOAD, true);
    }

    public static boolean isSystemNotificationEnable(Context context) {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        return sharedPreferencesHelper.getBoolean(NOTIFICATION_ENABLE_TYPE_ALL, true) &&
                sharedPreferencesHelper.getBoolean(NOTIFICATION_ENABLE_TYPE_SYSTEM, true);
    }

    public static boolean isSharedNotificationEnable(Context context) {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        return sharedPreferencesHelper.getBoolean(NOTIFICATION_ENABLE_TYPE_ALL, true) &&
                sharedPreferencesHelper.getBoolean(NOTIFICATION_ENABLE_TYPE_SHARE, true);
    }

    public static boolean isFileOperationNotificationEnable(Context context) {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        return sharedPreferencesHelper.getBoolean(NOTIFICATION_ENABLE_TYPE_ALL, true) &&
                sharedPreferencesHelper.getBoolean(NOTIFICATION_ENABLE_TYPE_FILEOPERATION, true);
    }

    /**
     * Unknown types return false, so such notifications are never shown.
     */
    private static boolean isSpecifyNotificationEnable(Context context, int type) {
        switch (type) {
            case LocalConstant.NOTIFICATION_UPLOAD:
                if(NotificationHelper.isUploadNotificationEnable(context))
                    return true;
                break;
            case LocalConstant.NOTIFICATION_SHARE:
                if(NotificationHelper.isSharedNotificationEnable(context))
                    return true;
                break;
            case LocalConstant.NOTIFICATION_SYSTEM:
                if(NotificationHelper.isSystemNotificationEnable(context))
                    return true;
                break;
            case LocalConstant.NOTIFICATION_FILEOPERATION:
                if(NotificationHelper.isFileOperationNotificationEnable(context))
                    return true;
                break;
            case LocalConstant.NOTIFICATION_ALL:
                if(NotificationHelper.isAllNotificationEnable(context))
                    return true;
                break;
            default:
                return false;
        }
        return false;
    }

    public static void hasUnSeenNotification(Context mContext, boolean hasUnseenNotification) {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        if (hasUnseenNotification) {
            sharedPreferencesHelper.putBoolean(HAS_UNSEEN_NOTIFICATION, true);
        } else {
            sharedPreferencesHelper.putBoolean(HAS_UNSEEN_NOTIFICATION, false);

        }
    }
    /**
     * Token notification with its own id, so it does not replace the summary notification.
     */
    public static void showNotification(Context context, TokenVO vo){
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "com.meltavex.general";
            String name = "general notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(context.getColor(R.color.general_orange));
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "com.meltavex.general");
        final Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final String targetActivity = new com.meltavex.token.common.SharedPreferencesHelper(context).getLaunchActivityName();
        // vo.clientName is read here before the null check below, so a null vo fails at this line.
        if(Utils.getShortUserAgent(context).equalsIgnoreCase(vo.clientName)){
            // Notifications for this same client open the saved launch activity; for others, that
            // activity is used only if it is the force-logout dialog, else TokenActivity.
            intent.setComponent(new ComponentName("com.meltavex.storage", targetActivity));
        }else {
            if (targetActivity.contains("ForceLogoutDialogActivity")) {
                intent.setComponent(new ComponentName("com.meltavex.storage", targetActivity));
            }else {
                intent.setComponent(new ComponentName("com.meltavex.storage", "com.meltavex.storage.view.TokenActivity"));
            }
        }
        if(vo != null) {
            intent.putExtra("object_id", vo.objectId);
            intent.putExtra("object_type", vo.objectType);
            intent.putExtra("token", vo.token);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means a new token's extras replace those of any
        // pending intent still held.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle(context.getString(R.string.notification_title))
                .setContentText(String.format(context.getString(R.string.notification_content), vo.clientName))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_tocken_notification)
                .setContentIntent(pi);
        notificationManager.notify(R.string.app_name_notification, mBuilder.build());
    }

    public static void cancelToken(Context context) {
        cancelNotification(context,R.string.app_name_notification);
    }
}
