/*
 * Keeps one process-wide instance that reads the private "sp" preferences file through a stored
 * Context; its only accessor returns the saved root SD card URI.
 */
package com.meltavex.tack.lib.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.meltavex.tack.lib.ContextDirtyHack;

import timber.log.Timber;

public class SharedPreferencesHelper {

    private static volatile SharedPreferencesHelper sharedPreferencesHelper = null;

    private Context context;

    public static SharedPreferencesHelper getInstance() {
        return getInstance(ContextDirtyHack.getContext());
    }

    /**
     * Double-checked creation. Later calls ignore ctx. The field is volatile.
     */
    public static SharedPreferencesHelper getInstance(Context ctx) {
        if (sharedPreferencesHelper == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (sharedPreferencesHelper == null) {
                    // The context is set before the instance is published, so no thread sees the
                    // shared instance without one.
                    SharedPreferencesHelper helper = new SharedPreferencesHelper();
                    helper.setContext(ctx);
                    sharedPreferencesHelper = helper;
                }
            }
        }

        return sharedPreferencesHelper;
    }

    private SharedPreferences getSP() {
        // Fetched on each call from whichever context is stored at that moment.
        return context.getSharedPreferences("sp", Context.MODE_PRIVATE);
    }

    public Uri getRootSdCardUri() {
        Uri root = null;
        try {
            // A missing or empty value yields null. A NullPointerException, e.g. from an unset
            // context, is logged and also yields null.
            String str_uri = getSP().getString("prefs.root_sd_card_uri", null);
            if (!TextUtils.isEmpty(str_uri)) {
                root = Uri.parse(str_uri);
            }
        } catch (NullPointerException e) {
            Timber.e("getRootSdCardUri", e);
        }
        return root;
    }

    /**
     * Replaces the context for every later read on the shared instance.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
