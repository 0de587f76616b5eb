/*
 * Turns a user id plus a storage feature, a plan or a time zone into a UserInfo through its
 * builder, setting the uid and one other property. Each call builds a new object, and nothing is
 * shared between calls.
 */
package com.meltavex.storage.analytics.event;

import android.support.annotation.NonNull;

import com.meltavex.storage.analytics.model.UserInfo;

public class CleverTapEvent {

    /**
     * @param feature type of such service like Google Drive , Dropbox..etc.
     * @param uid     User Uid.
     */
    public static UserInfo build(@NonNull FeatureEnum feature, @NonNull String uid) {

        // Each branch compares by equals and sets one flag; ONLINE_STORAGE and any value not
        // matched above fall to the else, so ONLINE_STORAGE yields hasOnlineStorageService(true).
        if (feature.equals(FeatureEnum.GOOGLE_DRIVE)) {
            return UserInfo.builder().uid(uid).hasGoogleDriveService(true).build();
        } else if (feature.equals(FeatureEnum.DROPBOX)) {
            return UserInfo.builder().uid(uid).hasDropboxService(true).build();
        } else if (feature.equals(FeatureEnum.PCD)) {
            return UserInfo.builder().uid(uid).hasPcdService(true).build();
        } else if (feature.equals(FeatureEnum.DTA)) {
            return UserInfo.builder().uid(uid).hasDtaService(true).build();
        } else if (feature.equals(FeatureEnum.ATA)) {
            return UserInfo.builder().uid(uid).hasAtaService(true).build();
        } else {
            return UserInfo.builder().uid(uid).hasOnlineStorageService(true).build();
        }
    }

    /**
     * @param plan current plan of the user.
     * @param uid  User uid.
     */
    public static UserInfo build(@NonNull String plan, @NonNull String uid) {
        // Java picks this overload over the feature one by the type of the first argument, so
        // build("Pro", uid) sets only currentPlan.
        return UserInfo.builder().uid(uid).currentPlan(plan).build();
    }

    /**
     * @param timeZone of the user.
     * @param uid User uid
     */
    public static UserInfo buildTimeZone(@NonNull String timeZone,@NonNull String uid) {
        return UserInfo.builder().uid(uid).timeZone( timeZone).build();
    }

    /**
     * build compares constants directly and never reads getKey, so changing a key does not change
     * the UserInfo it returns.
     */
    public enum FeatureEnum {
        GOOGLE_DRIVE("google_drive"), DROPBOX("dropbox"),
        DTA("DTA"), ATA("ATA"), PCD("PCD"), ONLINE_STORAGE("Online_storage"),;

        private final String key;

        FeatureEnum(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
