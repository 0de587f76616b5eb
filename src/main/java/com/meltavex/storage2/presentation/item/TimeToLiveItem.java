package com.meltavex.storage2.presentation.item;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import lombok.Getter;
import lombok.Setter;

/**
 * A share's time to live split into days, hours and minutes from now; the TTL date is the
 * expiry moment in epoch seconds, as text.
 */
@Getter
@Setter
public class TimeToLiveItem {

    private static final int DEFAULT_DAYS = 7;

    private int days;
    private int hours;
    private int minutes;

    public TimeToLiveItem() {
        days = DEFAULT_DAYS;
    }

    public TimeToLiveItem(String ttlDate) {
        long seconds = 0;
        if (!TextUtils.isEmpty(ttlDate) && TextUtils.isDigitsOnly(ttlDate.trim())) {
            seconds = Long.parseLong(ttlDate.trim()) - System.currentTimeMillis() / 1000;
        }
        if (seconds < 0) {
            seconds = 0;
        }
        days = (int) TimeUnit.SECONDS.toDays(seconds);
        hours = (int) (TimeUnit.SECONDS.toHours(seconds) % 24);
        minutes = (int) (TimeUnit.SECONDS.toMinutes(seconds) % 60);
    }

    public String getTtlDateString() {
        long seconds = TimeUnit.DAYS.toSeconds(days) + TimeUnit.HOURS.toSeconds(hours)
                + TimeUnit.MINUTES.toSeconds(minutes);
        return String.valueOf(System.currentTimeMillis() / 1000 + seconds);
    }

    public String getTTLLabel() {
        return days + "d " + hours + "h " + minutes + "m";
    }
}
