package com.meltavex.storage.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting for lists, dialogs and notifications.
 */
public class DateUtils {

    private static final String DATE_PATTERN = "dd MMM yyyy, HH:mm";

    /**
     * Timestamp in milliseconds, formatted in the device locale.
     */
    public static String formatDateToString(long timeMillis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Timestamp in milliseconds, formatted in English whatever the device locale.
     */
    public static String formatDateToStringEn(long timeMillis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(new Date(timeMillis));
    }

    /**
     * The day of the timestamp, with the time of day cut off.
     */
    public static Date getOnlyDate(Date date) {
        return getOnlyDate(date.getTime());
    }

    public static Date getOnlyDate(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * A duration in seconds as m:ss, or h:mm:ss from one hour on.
     */
    public static String formatSecondsToTime(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /**
     * Relative time ("5 minutes ago", "yesterday") for a timestamp in milliseconds.
     */
    public static String getTimeFormatText(long timeMillis, Context context) {
        return android.text.format.DateUtils.getRelativeDateTimeString(context, timeMillis,
                android.text.format.DateUtils.MINUTE_IN_MILLIS,
                android.text.format.DateUtils.WEEK_IN_MILLIS, 0).toString();
    }
}
