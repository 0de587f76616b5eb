/*
 * Checks and requests Android runtime permissions and keeps two flags in SharedPreferencesHelper
 * that record whether storage and contacts permissions have been asked for. Callers check
 * isPermissionGranted, ask with requestPermission, then call the matching update method so the
 * flag reads true afterwards.
 */
package com.meltavex.storage.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    /**
     * These strings are the keys the flags are stored under, so changing a value makes any flag
     * stored earlier read as false.
     */
    public static final String IS_STORAGE_PERMISSION_REQUESTED = "is_stroage_permission_requested";
    public static final String IS_CONTACTS_PERMISSION_REQUESTED = "is_contacts_permission_requested";

    /**
     * Asks only when the permission is not yet granted. The user's answer arrives later in the
     * activity's onRequestPermissionsResult with request_code, so this method returns before the
     * user decides.
     */
    public static void requestPermission(Activity activity, String permission, int request_code) {
        if (ContextCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{permission},
                        request_code);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{permission},
                        request_code);
            }
        }
    }

    public static boolean isPermissionGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isStoragePermissionRequested() {
        // Reads false until updateStoragePermissionToRequested has written true; the contacts pair
        // below works the same way.
        return SharedPreferencesHelper.getInstance().getBoolean(IS_STORAGE_PERMISSION_REQUESTED, false);
    }

    public static void updateStoragePermissionToRequested() {
        SharedPreferencesHelper.getInstance().putBoolean(IS_STORAGE_PERMISSION_REQUESTED, true);
    }

    public static boolean isContactsPermissionReqeusted() {
        return SharedPreferencesHelper.getInstance().getBoolean(IS_CONTACTS_PERMISSION_REQUESTED, false);
    }

    public static void updateContactsPermissionToRequested() {
        SharedPreferencesHelper.getInstance().putBoolean(IS_CONTACTS_PERMISSION_REQUESTED, true);
    }
}
