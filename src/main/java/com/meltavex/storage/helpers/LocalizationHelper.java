/*
 * Stores the chosen language code in private preferences and applies it to a Context's resources.
 * putLanguage writes the code, getMeltaVexLanguageString reads it with "en" as the default, and
 * setLocal reads it and updates the resources' locale.
 */
package com.meltavex.storage.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocalizationHelper {
    public static final String LANGUAGE = "language";

    public static void setLocal(Context context) {
        String language = getMeltaVexLanguageString(context);
        if (language != null) {
            Locale locale = new Locale(language);
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Returns null only when a NullPointerException is caught, for example from a null context,
     * and setLocal then leaves the configuration unchanged.
     */
    public static String getMeltaVexLanguageString(Context context) {
        try {
            // Mode 0 is Context.MODE_PRIVATE, and the file and the key are both named "language".
            SharedPreferences settings = context.getSharedPreferences(LANGUAGE, 0);
            return settings.getString(LANGUAGE, "en");
        } catch (NullPointerException e) {
            LogHelper.e("", e);
            return null;
        }
    }

    public static void putLanguage(Context context, String language) {
        try {
            SharedPreferences settings = context.getSharedPreferences(LANGUAGE, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(LANGUAGE, language);
            // commit writes synchronously, and its boolean result is ignored.
            editor.commit();
        } catch (NullPointerException e) {
            LogHelper.e("", e);
        }
    }
}
