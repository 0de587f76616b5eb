package com.meltavex.storage.analytics.model;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;

/**
 * the model class of any events for {@link com.meltavex.storage.analytics.manager.AnalyticsManager}.
 * <br>
 * <code>name</code> parameter which is the name of the event.
 * <br>
 * <code>category</code> is the optional category of the event.
 * <br>
 * <code>label</code> is an optional label for the event that provide more description about the event,
 * and it's mainly used by google analytics.
 * <br>
 * <code>eventValue</code> an integer that you can use to quantify what happened in the event,
 * mainly for events with specific values like coin balance, clients count etc.
 * <br>
 * <code>allowedTrackers</code> are the trackers allowed to fire the event.
 * <br>
 */

@Builder
@AllArgsConstructor
@Data
@ToString
@EqualsAndHashCode
public class AnalyticsEvent {

    /**
     * These ints are the tracker ids checked against allowedTrackers; Trackers below limits them
     * to these three at compile time.
     */
    public static final int GOOGLE_ANALYTICS_TRACKER = 0;
    public static final int CLEVER_TAP_TRACKER = 1;
    public static final int FIREBASE_ANALYTICS_TRACKER = 2;
    /**
     * Arrays.asList is fixed-size, and this one list is shared by every event built with the
     * defaults, so it must not be added to or removed from.
     */
    private static final List<Integer> DEFAULT_TRACKERS = Arrays.asList(GOOGLE_ANALYTICS_TRACKER);

    @NonNull private final String name;
    @Setter @Nullable private String category;
    @Nullable private String label;
    /**
     * A primitive int cannot be null; when unset it is 0, so 0 cannot be told apart from "no
     * value".
     */
    @Nullable private int eventValue;
    @Setter @Nullable private Map<String, Object> params;
    @Builder.Default private List<Integer> allowedTrackers = DEFAULT_TRACKERS;

    /**
     * creates an event for the default trackers.
     *
     * @param name   the name of the event to be stored on the analytics
     * @param params of the event.
     */
    public AnalyticsEvent(@NonNull String name, @Nullable Map<String, Object> params) {
        this.name = name;
        this.params = params;
        // Shares the DEFAULT_TRACKERS list instead of copying it.
        allowedTrackers = DEFAULT_TRACKERS;
    }

    /**
     * use this when ever you need to create an event for specific analytics provider
     * <code>allowedTrackers</code> indicate to all allowed trackers to be able to fire this event.
     *
     * @param name            the name of the event
     * @param params          of the event
     * @param allowedTrackers tells on which analytics the event will fire
     */
    public AnalyticsEvent(@NonNull String name, @Nullable Map<String, Object> params,
                          Integer... allowedTrackers) {
        this.name = name;
        this.params = params;
        // The varargs are copied into a fresh ArrayList, so later changes to the caller's array do
        // not reach the event, and this list can be changed. Passing no trackers leaves an empty
        // list.
        this.setAllowedTrackers(new ArrayList<>(Arrays.asList(allowedTrackers)));
    }

    private void setAllowedTrackers(@NonNull List<Integer> allowedTrackers) {
        this.allowedTrackers = allowedTrackers;
    }

    /**
     * Source retention only: it is a lint check on int arguments and is not present at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({GOOGLE_ANALYTICS_TRACKER, CLEVER_TAP_TRACKER, FIREBASE_ANALYTICS_TRACKER})
    public @interface Trackers {

    }

}
