/*
 * Reads app settings from one private preferences file and keeps the Firebase instance id in a
 * second one. When a new id is saved, the previous id is kept under a derived key.
 */
package com.meltavex.token.common;

import android.content.Context;
import android.content.SharedPreferences;

import timber.log.Timber;

/**
 * Access to preferences
 */
@SuppressWarnings("unused")
public class SharedPreferencesHelper {

    private Context context;

    public SharedPreferencesHelper(Context context) {
        this.context = context;
    }

    /**
     * Looked up on each call rather than cached, so it relies on the context passed at
     * construction.
     */
    private SharedPreferences getSP() {
        return context.getSharedPreferences("sp", Context.MODE_PRIVATE);
    }

    public String getString(String name, String def) {
        try {
            return getSP().getString(name, def);
        } catch (NullPointerException e) {
            Timber.e("", e);
        }
        return def;
    }

    public SharedPreferences getFirebaseSharedPreferences() {
        return context.getSharedPreferences("Firebase_instanceId", Context.MODE_PRIVATE);
    }

    public static String getFirebaseInstanceIdKey() {
        return "firebase_fcm_instanceid";
    }

    public String getFirebaseFcmInstanceid() {
        SharedPreferences firebase_sp = context.getSharedPreferences("Firebase_instanceId", Context.MODE_PRIVATE);
        return firebase_sp.getString(getFirebaseInstanceIdKey(), null);
    }

    public void saveInstanceId(String token) {

        SharedPreferences firebase_sp = context.getSharedPreferences("Firebase_instanceId", Context.MODE_PRIVATE);
        String old_instanceId = firebase_sp.getString(getFirebaseInstanceIdKey(), null);
        SharedPreferences.Editor editor = firebase_sp.edit();

        // Example: with "abc" stored, saving "xyz" writes "abc" under firebase_fcm_instanceid_old
        // and "xyz" under the main key. A missing or empty old id leaves the _old entry untouched.
        if ((old_instanceId != null) && (old_instanceId.length() > 0)) {
            editor.putString(getFirebaseInstanceIdKey() + "_old", old_instanceId);
        }

        editor.putString(getFirebaseInstanceIdKey(), token);
        // commit writes synchronously, so getOldInstanceId and getFirebaseFcmInstanceid see the
        // new values once this returns.
        editor.commit();
    }

    public String getOldInstanceId() {
        SharedPreferences firebase_sp = context.getSharedPreferences("Firebase_instanceId", Context.MODE_PRIVATE);
        return firebase_sp.getString(getFirebaseInstanceIdKey() + "_old", null);
    }

    public String getLaunchActivityName() {
        return getString("launch_activity_name", "com.meltavex.storage.view.DashboardPager");
    }
}
