package com.meltavex.storage.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.meltavex.storage.MeltaVexApplication;

/**
 * The app's key-value settings (the "sp" preferences file, shared with the token and tack parts)
 * and the Firebase instance id.
 */
public class SharedPreferencesHelper {

    private static final String PREFS_NAME = "sp";
    private static final String FIREBASE_PREFS_NAME = "Firebase_instanceId";
    private static final String KEY_ROOT_SD_CARD_URI = "prefs.root_sd_card_uri";
    private static final String KEY_LAUNCH_ACTIVITY = "launch_activity_name";
    private static final String KEY_PREVIOUS_ACCOUNT = "previous_account";
    private static final String KEY_FIREBASE_TOPIC_PREFIX = "firebase_topic_";

    private static SharedPreferencesHelper sInstance;

    private final Context mContext;

    private SharedPreferencesHelper(Context context) {
        mContext = context;
    }

    public static synchronized SharedPreferencesHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesHelper(MeltaVexApplication.getAppContext());
        }
        return sInstance;
    }

    private SharedPreferences getSP() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        getSP().edit().clear().apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSP().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getSP().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getSP().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        getSP().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return getSP().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        getSP().edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return getSP().getString(key, defValue);
    }

    public void putString(String key, String value) {
        getSP().edit().putString(key, value).apply();
    }

    public Uri getRootSdCardUri() {
        String uri = getSP().getString(KEY_ROOT_SD_CARD_URI, null);
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    public void putRootSdCardUri(Uri uri) {
        getSP().edit().putString(KEY_ROOT_SD_CARD_URI, uri != null ? uri.toString() : null).apply();
    }

    /**
     * Remembers which activity the app opened last (read back by the token part).
     */
    public void saveLaunchActivityValue(String activityName) {
        putString(KEY_LAUNCH_ACTIVITY, activityName);
    }

    public String getPreviousAccount() {
        return getString(KEY_PREVIOUS_ACCOUNT, null);
    }

    public void setPreviousAccount(String accountName) {
        putString(KEY_PREVIOUS_ACCOUNT, accountName);
    }

    public boolean isSubscriptFirebase(String topic) {
        return getBoolean(KEY_FIREBASE_TOPIC_PREFIX + topic, false);
    }

    public void setSubscriptFirebaseTopic(String topic) {
        putBoolean(KEY_FIREBASE_TOPIC_PREFIX + topic, true);
    }

    public static String getFirebaseInstanceIdKey() {
        return "firebase_fcm_instanceid";
    }

    public SharedPreferences getFirebaseSharedPreferences() {
        return mContext.getSharedPreferences(FIREBASE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getFirebaseFcmInstanceid() {
        return getFirebaseSharedPreferences().getString(getFirebaseInstanceIdKey(), null);
    }

    /**
     * Stores the new instance id and keeps the previous one under the "_old" key.
     */
    public void saveInstanceId(String token) {
        SharedPreferences firebasePrefs = getFirebaseSharedPreferences();
        String oldInstanceId = firebasePrefs.getString(getFirebaseInstanceIdKey(), null);
        SharedPreferences.Editor editor = firebasePrefs.edit();
        if (oldInstanceId != null && oldInstanceId.length() > 0) {
            editor.putString(getFirebaseInstanceIdKey() + "_old", oldInstanceId);
        }
        editor.putString(getFirebaseInstanceIdKey(), token);
        editor.apply();
    }
}
