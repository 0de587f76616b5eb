package com.meltavex.storage2.presentation.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import javax.inject.Inject;

/**
 * The screens' own settings (the music sort column and direction, the photos view mode), kept
 * in SharedPreferences.
 */
public class PreferenceManager {

    private static final String PREFS_NAME = "storage2_preferences";
    private static final String KEY_TRACKS_SORT_COLUMN_POSITION = "tracks_sort_column_position";
    private static final String KEY_TRACKS_SORT_DIRECTION = "tracks_sort_direction";
    private static final String KEY_PHOTOS_VIEW_MODE = "photos_view_mode";

    private final SharedPreferences mPreferences;

    /**
     * One stored value: read with get(), written with set().
     */
    public interface Preference<T> {
        T get();

        void set(T value);
    }

    @Inject
    public PreferenceManager(@NonNull Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public Preference<Integer> getTracksSortColumnPositionPref() {
        return new Preference<Integer>() {
            @Override
            public Integer get() {
                return mPreferences.getInt(KEY_TRACKS_SORT_COLUMN_POSITION, 0);
            }

            @Override
            public void set(Integer value) {
                mPreferences.edit().putInt(KEY_TRACKS_SORT_COLUMN_POSITION, value).apply();
            }
        };
    }

    public Preference<String> getTracksSortDirectionPref() {
        return new Preference<String>() {
            @Override
            public String get() {
                return mPreferences.getString(KEY_TRACKS_SORT_DIRECTION, "asc");
            }

            @Override
            public void set(String value) {
                mPreferences.edit().putString(KEY_TRACKS_SORT_DIRECTION, value).apply();
            }
        };
    }

    public Preference<Integer> getPhotosViewModePref() {
        return new Preference<Integer>() {
            @Override
            public Integer get() {
                return mPreferences.getInt(KEY_PHOTOS_VIEW_MODE, 0);
            }

            @Override
            public void set(Integer value) {
                mPreferences.edit().putInt(KEY_PHOTOS_VIEW_MODE, value).apply();
            }
        };
    }
}
