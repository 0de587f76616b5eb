package com.meltavex.storage.helpers;

/**
 * Keeps whether the user's paid share feature (tackapp_share) is active, as last learned from a
 * purchase notice or an expired-feature reply.
 */
public class UserFeatureHelper {
    private static final String KEY_FEATURE_STATUS = "user_feature_tackapp_share_status";

    public static void saveFeatureStatus(boolean active) {
        SharedPreferencesHelper.getInstance().putBoolean(KEY_FEATURE_STATUS, active);
    }
}
