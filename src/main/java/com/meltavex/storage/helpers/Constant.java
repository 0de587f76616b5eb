/*
 * Holds app-wide keys, limits and codes, plus helpers for the permission model. Permissions are
 * single-bit int flags combined with OR and tested with hasPermission. checkPermissionRoleOld
 * turns a role name or numeric string into such a flag value, falling back to view-only.
 */
package com.meltavex.storage.helpers;

import java.util.concurrent.TimeUnit;

public class Constant {

    public static final String USER_IS_NOT_ACTIVATED = "activation-403";
    public static final String LAST_SILENCE_REFRESH = "LAST_SILENCE_REFRESH";
    public enum ASYNCTASK_PROGRESS_TYPE { PROGRESS, ERROR, COMPLETE, CANCLE }

    /**
     * 24 hours is 86,400,000 ms and 90 days is 7,776,000,000 ms; the latter exceeds int range,
     * hence long.
     */
    public static final long MIN_SHARE_LINK_EXPIRATION_INTERVAL = TimeUnit.HOURS.toMillis(24);
    public static final long MAX_SHARE_LINK_EXPIRATION_INTERVAL = TimeUnit.DAYS.toMillis(90);

    public static Integer getDefaultPermission() {
        return PERMISSION_VIEW;
    }

    public static Integer getDownloadPermission() {
        // VIEW | DOWNLOAD is 8 | 4 = 12.
        return PERMISSION_VIEW | PERMISSION_DOWNLOAD;
    }

    public static Integer getURLDefaultPermission() {
        return PERMISSION_VIEW;
    }

    public static Integer getURLDownloadPermission() {
        return PERMISSION_DOWNLOAD | PERMISSION_VIEW;
    }

    public static Integer checkPermissionRoleOld(final String permission) {
        // A null result from OpusHelper.checkString yields the default, view-only (8).
        String role = OpusHelper.checkString(permission);
        if (role == null) {
            return getDefaultPermission();
        }

        if (ROLE_VIEW.equals(role)) {
            return PERMISSION_VIEW;
        } else if (ROLE_VIEW_PRINT_DOWNLOAD.equals(role)) {
            // This role maps to the download bit alone (4), without the view bit that
            // getDownloadPermission includes (12).
            return PERMISSION_DOWNLOAD;
        } else if (ROLE_OWNER.equals(role)) {
            return PERMISSION_OWNER;
        }

        // Any other string is tried as a raw flag value, e.g. "40" gives 40 = VIEW | SHARE;
        // non-numeric text is logged and falls through to view-only.
        try {
            return Integer.parseInt(role);
        } catch (NumberFormatException e) {
            LogHelper.e("checkPermissionRoleOld", e);
        }

        return getDefaultPermission();
    }

    public static boolean checkPermissionDownloadable(final Integer permission) {
        // Null means no permission known, so downloading is refused.
        if (permission == null) {
            return false;
        }
        return hasPermission(permission, PERMISSION_DOWNLOAD);
    }

    /**
     * True if any of download, edit or share is set; e.g. 8 (view only) gives false, 24 (view and
     * edit) gives true.
     */
    public static boolean hasSelectablePermissionForFolder(int permission) {
        return hasPermission(permission, PERMISSION_DOWNLOAD) ||
                hasPermission(permission, PERMISSION_EDIT) ||
                hasPermission(permission, PERMISSION_SHARE);
    }

    /**
     * For the single-bit flags used here the AND is either 0 or the flag itself, so > 0 tests that
     * bit; e.g. 12 & 4 = 4 gives true.
     */
    public static boolean hasPermission(int permission, int flag) {
        return (permission & flag) > 0;
    }

    public enum TWOFACTORED_STATE { Y, N }

    public static final int PAGE_TYPE_CLOUD = 2;
    public static final int PAGE_TYPE_CONTACT_CONTENT = 5;

    public static final String FILE_LOCAL_COPY_DIR = "AXEL local folder";
    public static final String FILE_CACHE_DIR = "cache";
    public static final String FILE_DOWNLOADS_DIR = "downloads";
    public static final String FILE_TEMP_DIR = ".MeltaVex_temp";

    public static final String HTTP_REQUEST_PARAMS_DEFAULT_THUMBNAIL_FORMAT = "image%2Fpng";
    public static final int HTTP_REQUEST_PARAMS_DEFAULT_THUMBNAIL_HEIGHT = 320;
    public static final int HTTP_REQUEST_PARAMS_DEFAULT_THUMBNAIL_WIDTH = 320;
    /**
     * 1024 * 1024 * 4 is 4,194,304 bytes.
     */
    public static final int MAX_BITMAP_DECODE_SIZE_WITH_DEPTH_IN_BYTE = 1024 * 1024 * 4; // 4mb
    public static final String START_PO = "start_po";
    public static final String TWO_FACTORY_PO = "two_factory_po";
    public static final String PAGE_TYPE = "page_type";
    public static final String RETAINED_FRAGMENT = "Retained-Fragment";
    public static final String ACCOUNT = "account";
    public static final String DROPBOX = "dropbox";
    public static final String GOOGLE = "google";
    public static final String PREFS_ROOT_SD_CARD_URI = "prefs.root_sd_card_uri";
    public static final String LOG_TAG_DOWNLOAD = "opus.download";
    public static final String LOG_TAG_UPLOAD = "opus.upload";
    public static final long REMAIN_SDCARD = 13;
    public static final boolean MELTAVEX_FEATURE_RESAMPLE_BITMAP = true;
    public static final boolean MELTAVEX_FEATURE_FAB_SCROLLAWAREABLE = false;
    public static final boolean MELTAVEX_FEATURE_DEBUG_LOG_TO_FILE = false;
    // 3 chars are minimum needed for search to be active
    public static final boolean MELTAVEX_FEATURE_CONSTRAINT_SEARCH_CHAR_INPUT = true;
    public static final int MELTAVEX_FEATURE_MAX_SEARCH_CHAR = 3;

    public static String FILE_FILTER = "file_filter";

    public enum FileFilter { ALL, PHOTO, VIDEO, MUSIC, DOCUMENT }

    public static int STATE_SHARED_BY_ME = 2;
    public static int STATE_SHARED_TO_ME = 1;
    public static String ROLE_OWNER = "ROLE_OWNER";
    public static String ROLE_VIEW = "ROLE_VIEW";
    public static String ROLE_VIEW_PRINT_DOWNLOAD = "ROLE_VIEW_PRINT_DOWNLOAD";
    // PERMISSIONS
    public static final int PERMISSION_OWNER = 1;
    /**
     * With the owner value above, each permission is a distinct power of two from 1 to 64, so any
     * set of them fits in one int without overlap.
     */
    public static final int PERMISSION_UPLOAD = 2;
    public static final int PERMISSION_DOWNLOAD = 4;
    public static final int PERMISSION_VIEW = 8;
    public static final int PERMISSION_EDIT = 16;
    public static final int PERMISSION_SHARE = 32;
    public static final int PERMISSION_VIRTUAL_DRIVE = 64;


    /**
     * Sort fields and directions are sent as one-element JSON array strings; the defaults equal
     * name ascending.
     */
    public static final String ACTION_SORT_TYPE_DEFAULT = "[\"name\"]";
    public static final String ACTION_SORT_DIR_DEFAULT = "[\"ASC\"]";

    public static final String ACTION_SORT_TYPE_NAME = "[\"name\"]";
    public static final String ACTION_SORT_TYPE_MODIFIED_DATE = "[\"created\"]";
    public static final String ACTION_SORT_TYPE_SIZE = "[\"containersize\"]";

    public static final String ACTION_SORT_DIR_ACS = "[\"ASC\"]";
    public static final String ACTION_SORT_DIR_DESC = "[\"DESC\"]";

    // 2 hours in seconds
    public static final int SILENCE_REFRESH_PERIOD = 60 * 60 * 2;

    public static final String FRAGEMENT_TAG = "Meltavex Holo";

    /**
     * Conversion states are coded 1 to 9 and compared as plain ints.
     */
    public static final int CONVERT_STATUS_READY = 1;
    public static final int CONVERT_STATUS_PLANNED = 2;
    public static final int CONVERT_STATUS_QUEUED= 3;
    public static final int CONVERT_STATUS_CONVERTING = 4;
    public static final int CONVERT_STATUS_FAILED = 5;
    public static final int CONVERT_STATUS_RECONVERT = 6;
    public static final int CONVERT_STATUS_FAILED_DUE_QUOTA = 7;
    public static final int CONVERT_STATUS_AUTOCONVERSION = 8;
    public static final int CONVERT_STATUS_CLEAN = 9;

    public static final String TTL_PLUS_FRAGMENT = "ttl_plus_fragment";

    public static final String NOTES = "notes";

    /**
     * 10 * 1000 is 10,000 ms and 60 * 1000 is 60,000 ms.
     */
    public static final int BARRIER_DURATION_SHARED_BEEN_VISITED_IN_MS = 10 * 1000;
    public static final int BARRIER_DURATION_FILE_CHANGED_IN_MS = 60 * 1000;

    public static final String TAC_APP_ID = "TAC_APP_ID";

}
