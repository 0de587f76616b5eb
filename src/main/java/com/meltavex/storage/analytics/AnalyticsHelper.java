/*
 * Gives the app one static entry point for analytics: shared screen, category, label and action
 * strings that callers pass as event fields, startup of four trackers, and pushes of user-profile
 * data. Event methods build an AnalyticsEvent and hand it to the Analytics singleton's trackEvent.
 * Profile methods read the current user id from the Controller singleton and, in most cases only
 * when it is non-null, pass an update to Analytics' updateUserInfo. The class keeps no state of
 * its own beyond its constants, and initTrackers keeps no reference to the trackers it creates.
 */
package com.meltavex.storage.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.analytics.event.CleverTapEvent;
import com.meltavex.storage.analytics.model.AnalyticsEvent;
import com.meltavex.storage.analytics.model.UserInfo;
import com.meltavex.storage.analytics.tracker.CleverTapTracker;
import com.meltavex.storage.analytics.tracker.FirebaseAnalyticsTracker;
import com.meltavex.storage.analytics.tracker.GoogleAnalyticsTracker;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.ProfileVO;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * The class is final and every member is static, so callers use it as
 * AnalyticsHelper.logEvent(...) and similar calls, without an instance.
 */
public final class AnalyticsHelper {

    /** Google Analytics property ID */
    private static final String GA_PROPERTY_ID = "UA-00000000-1";

    /** Second Google Analytics property ID */
    private static final String GA_PROPERTY_ID_MARKET = "UA-00000000-2";

    /**
     * Sentinel for the eventValue argument meaning "no numeric value". The shorter logEvent
     * overloads and the page helpers pass it unchanged into AnalyticsEvent, so an event that
     * really carries -1 looks the same as one with no value.
     */
    public static final int GA_NO_EVENTVALUE = -1;

    /** ANALYTICS SCREEN NAME */
    public static final String MAIN_MENU = "Main Menu";
    public static final String TOKEN = "Token";
    public static final String USER_PROFILE = "User Profile";
    public static final String ATA = "ATA";
    public static final String DTA = "DTA";
    public static final String ETA = "ETA";
    public static final String GTA = "GTA";
    public static final String CLOUD_LOCKER = "CloudLocker";
    public static final String THUMBLOCKER = "ThumbLocker";
    public static final String USB = "CL-USB Extension";
    public static final String ONLINE_STORAGE = "Online Storage";
    public static final String MY_CLOUD = "My cloud";
    public static final String MY_SHARES = "My Shares";
    public static final String MY_LISTS = "Lists";
    public static final String TRASH = "Trash";
    public static final String QUOTA = "Quota";
    public static final String DROPBOX = "Dropbox";
    public static final String NOTIFICATION = "Notification";
    public static final String ABOUT = "About";
    public static final String HELP = "Help Site";
    public static final String CONTACT_SUPPORT = "Contact Support";
    public static final String LOGOUT = "Logout";
    public static final String BACK_ARROW = "Back Arrow";

    public static final String ONLINE_MELTAVEX = "online.exampleco.example";
    public static final String ONLINE_MELTAVEX_DOWNLOAD = "exampleco.example/downloads";

    /* Category */
    public static final String CATEGORY_MAIN_MENU = "Main Menu";
    /**
     * Category strings are sent exactly as written. Several match a screen-name constant;
     * CATEGORY_ATA and ATA are both "ATA", for example, so the same text can reach a tracker
     * through either field.
     */
    public static final String CATEGORY_EXIST_USER = "Existing User";
    public static final String CATEGORY_NEW_USER = "New User";
    public static final String CATEGORY_CLOUD_LOCKER = "CloudLocker";
    public static final String CATEGORY_CLOUD_LOCKER_TOOLBAR = "CloudLocker Toolbar";
    public static final String CATEGORY_CLOUD_LOCKER_UPLOAD = "CloudLocker Upload Menu";
    public static final String CATEGORY_CLOUD_LOCKER_OVERFLOW = "CloudLocker Overflow Menu";
    public static final String CATEGORY_UPLOAD = "Upload";
    public static final String CATEGORY_DTA = "DTA";
    public static final String CATEGORY_DTA_TOOLBAR = "DTA Toolbar";
    public static final String CATEGORY_DTA_UPLOAD = "DTA Upload Menu";
    public static final String CATEGORY_DTA_OVERFLOW = "DTA Overflow Menu";
    /**
     * Category used by logFakeDtaPage for its per-page events.
     */
    public static final String CATEGORY_FAKE_DTA = "FAKE DTA";
    /**
     * Category used by logAtaPage. It is the only field in which those events differ from the
     * logFakeDtaPage events.
     */
    public static final String CATEGORY_ATA = "ATA";
    public static final String CATEGORY_ATA_TOOLBAR = "ATA Toolbar";
    public static final String CATEGORY_ATA_UPLOAD = "ATA Upload Menu";
    public static final String CATEGORY_ATA_OVERFLOW = "ATA Overflow Menu";
    public static final String CATEGORY_ATA_INFO = "ATA info dialog";
    public static final String CATEGORY_ETA = "ETA";
    public static final String CATEGORY_ETA_TOOLBAR = "ETA Toolbar";
    public static final String CATEGORY_ETA_UPLOAD = "ETA Upload Menu";
    public static final String CATEGORY_ETA_OVERFLOW = "ETA Overflow Menu";
    public static final String CATEGORY_USB = "CL-USB Extension";
    public static final String CATEGORY_USB_TOOLBAR = "CL-USB Extension Toolbar";
    public static final String CATEGORY_USB_UPLOAD = "CL-USB Extension Upload Menu";
    public static final String CATEGORY_USB_OVERFLOW = "CL-USB Extension Overflow Menu";
    public static final String CATEGORY_ONLINE_STORAGE = "Online Storage";
    public static final String CATEGORY_ONLINE_STORAGE_TOOLBAR = "Online Storage Toolbar";
    public static final String CATEGORY_ONLINE_STORAGE_UPLOAD = "Online Storage Upload Menu";
    public static final String CATEGORY_ONLINE_STORAGE_OVERFLOW = "Online Storage Overflow Menu";
    public static final String CATEGORY_MY_CLOUD = "My Cloud";
    public static final String CATEGORY_MY_CLOUD_TOOLBAR = "My Cloud Toolbar";
    public static final String CATEGORY_MY_CLOUD_OVERFLOW = "My Cloud Overflow Menu";
    public static final String CATEGORY_INVITE = "Invite";
    public static final String CATEGORY_MY_SHARE = "My Shares";
    public static final String CATEGORY_MY_SHARE_TOOLBAR = "My Shares Toolbar";
    public static final String CATEGORY_MY_SHARE_OVERFLOW = "My Shares Overflow Menu";
    public static final String CATEGORY_MY_SHARE_CREATE_CONTACTS = "My Shares - Create New Contact";
    public static final String CATEGORY_SHARE_TO_ME = "My Shares - To Me";
    public static final String CATEGORY_SHARE_BY_ME = "My Shares - By Me";
    public static final String CATEGORY_SHARE_BY_ME_OVERFLOW = "My Shares - By Me Overflow Menu";
    public static final String CATEGORY_SHARE_TO_ME_OVERFLOW = "My Shares - To Me Overflow Menu";
    public static final String CATEGORY_SHARE_COPYRIGHT_CONFIRM_POPUP = "Share Copyright Confirm popup";
    public static final String CATEGORY_LIST = "Lists";
    public static final String CATEGORY_LIST_TOOLBAR = "Lists Toolbar";
    public static final String CATEGORY_LIST_CREATE_LIST = "Lists - New List";
    public static final String CATEGORY_LIST_OVERFLOW = "Lists Overflow Menu";
    public static final String CATEGORY_SHARE_THRU = "share thru";
    public static final String CATEGORY_TRASH = "Trash";
    public static final String CATEGORY_QUOTA = "Quota";
    public static final String CATEGORY_QUOTA_OVERFLOW = "Quota Overflow Menu";
    public static final String CATEGORY_DROPBOX = "Dropbox";
    public static final String CATEGORY_DROPBOX_OVERFLOW = "Dropbox Overflow Menu";
    public static final String CATEGORY_DROPBOX_TOOLBAR = "Dropbox Toolbar";
    public static final String CATEGORY_DROPBOX_UPLOAD = "Dropbox Upload Menu";
    public static final String CATEGORY_GOOGLE_DRIVE = "Google Drive";
    public static final String CATEGORY_GOOGLE_DRIVE_OVERFLOW = "Google Drive Menu";
    public static final String CATEGORY_GOOGLE_DRIVE_TOOLBAR = "Google Drive Toolbar";
    public static final String CATEGORY_GOOGLE_DRIVE_UPLOAD = "Google Drive Upload Menu";
    public static final String CATEGORY_NOTIFICATION = "Notification";
    public static final String CATEGORY_NOTIFICATION_TOOLBAR = "Notification Toolbar";
    public static final String CATEGORY_NOTIFICATION_OVERFLOW = "Notification Overflow Menu";
    public static final String CATEGORY_UPGRADE_SERVICE = "Upgrade service popup";
    public static final String CATEGORY_MAIN_UI = "Main UI";
    public static final String CATEGORY_STORAGE_PERMISSION = "Storage Permission";
    public static final String CATEGORY_GRAND_PERMISSION = "Grand Write Permission";
    public static final String CATEGORY_UE = "UE/UX";

    /* Label */
    public static final String LABEL_FAB = "FAB";
    /**
     * Same text as FAB_BUTTON_CANCEL and LABEL_COPYRIGHT_CANCEL, so a tracker receiving "Cancel"
     * cannot tell from the label alone which of these was used.
     */
    public static final String LABEL_CANCEL = "Cancel";
    public static final String LABEL_ADD_TO_LIST = "Add to List";
    public static final String LABEL_ADD_TO_QUICK_LIST = "Add to quick list";
    public static final String LABEL_REMOVE_FROM_LIST = "Remove from List";
    public static final String LABEL_REMOVE_FROM_QUICK_LIST = "Remove from quick list";
    public static final String LABEL_TOOGLE_THUMBNAIL = "Toggle Thumbnail View";
    public static final String LABEL_ALL_FILES = "All files";
    public static final String LABEL_ON_DEVICE = "On Device";
    public static final String LABEL_OVERFLOW_REFRESH = "Refresh";
    public static final String LABEL_OVERFLOW_FILTER_BY_PHOTO = "Filter by (Photos)";
    public static final String LABEL_OVERFLOW_FILTER_BY_MUSIC = "Filter by (Musics)";
    public static final String LABEL_OVERFLOW_FILTER_BY_VIDEO = "Filter by (Videos)";
    public static final String LABEL_OVERFLOW_FILTER_BY_DOC = "Filter by (Documents)";
    public static final String LABEL_OVERFLOW_FILTER_BY_ALL_FILES = "Filter by (All Files)";
    public static final String LABEL_OVERFLOW_SORT_BY_NAME = "Sort by (Name)";
    public static final String LABEL_OVERFLOW_SORT_BY_DATE = "Sort by (Date)";
    public static final String LABEL_OVERFLOW_SORT_BY_SIZE = "Sort by (Size)";
    public static final String LABEL_DESTORY_SELECTION_MODE = "Destroy selection mode";
    public static final String LABEL_SEARCH_KEYWORKD = "search keyword";
    public static final String LABEL_FILE_ICON = "File Icon";
    public static final String LABEL_FOLDER_ICON = "Folder Icon";
    public static final String LABEL_ONE_FILE = "press one file";
    public static final String LABEL_MULTIPY_FILES = "press multiple files";

    /* Transit Action */
    public static final String ACTION_TOOLBAR = "Toolbar";
    public static final String ACTION_UPLOAD = "upload";
    public static final String ACTION_EXIT = "Exit";
    public static final String ACTION_SIGN_IN = "Sign in";
    public static final String ACTION_SIGN_UP = "Signs up";
    public static final String ACTION_ADD_PEOPLE = "Add people";
    public static final String ACTION_UPLOAD_FAILED = "Track upload error";
    public static final String ACTION_COMPLETE = "Completes";
    public static final String ACTION_SKIPS = "Skips";
    /**
     * Default event name filled in by the two-argument logEvent overload. An event logged that way
     * is identical to one logged with ACTION_PRESS passed explicitly.
     */
    public static final String ACTION_PRESS = "press";
    public static final String ACTION_LONG_TOUCH = "long touch";
    /**
     * Prefix of the label built by logFakeDtaPage and logAtaPage, which append "_" and the page
     * number to it.
     */
    public static final String ACTION_INFO = "Info";
    /**
     * Event name that the two page helpers pass for every page they log.
     */
    public static final String ACTION_OPEN = "Open";
    public static final String ACTION_SELECT_STORAGE = "Select storage";
    public static final String ACTION_SWITCH_TAB = "Switch tab";
    public static final String ACTION_SWITCH_STORAGE = "switch storage";
    public static final String ACTION_ENTER_TOKEN = "Enter Token";
    public static final String ACTION_ENTER_PIN = "Enter Pin";
    public static final String ACTION_SHARE_LINK = "Share Link";
    public static final String ACTION_SHARE_VIA_VIEW_TAB = "Share(View Tab)";
    public static final String ACTION_TOGGLE = "Toggle";
    public static final String ACTION_SIGN_UP_FAILED = "Failed Sign Up";

    /**
     * These "via ..." labels record which control started an action. The same action can be logged
     * with either one.
     */
    public static final String LABEL_VIA_TOOLBAR = "via toolbar";
    public static final String LABEL_VIA_NAVIGATION_DRAWER = "via navigation drawer";
    public static final String FAB_BUTTON = "Button";
    public static final String FAB_BUTTON_SAVE = "Save";
    public static final String FAB_BUTTON_CANCEL = "Cancel";
    public static final String FAB_UPLOAD_PHOTO_VIDEO = "Photo or Video";
    public static final String FAB_UPLOAD_OTHER_FILES = "Other Files";


    /**
     * Same text as ACTION_TOOLBAR. One is meant for the label field and the other for the name
     * field, and the tracker sees only the string.
     */
    public static final String LABEL_TOOLBAR = "Toolbar";
    public static final String LABEL_TAB_PHOTO = "Photos";
    public static final String LABEL_TAB_VIDEO = "Videos";
    public static final String LABEL_TAB_MUSIC = "Musics";
    public static final String LABEL_TAB_MANAGE = "Manage";
    public static final String LABEL_TAB_SHARE_TO_ME = "Shared To Me";
    public static final String LABEL_TAB_SHARE_BY_ME = "Shared By Me";
    public static final String LABEL_TAB_SHARE = "Share";
    /**
     * Same text as LABEL_VIEW, so events using either constant carry the identical label "View".
     */
    public static final String LABEL_TAB_VIEW = "View";
    public static final String LABEL_OPEN_PHOTO_VIA_VIEWTAB = "Picture icon(View Tab)";
    public static final String LABEL_OPEN_VIDEO_VIA_VIEWTAB = "Video icon(View Tab)";
    public static final String LABEL_OPEN_MUSIC_VIA_VIEWTAB = "Music icon(View Tab)";
    public static final String LABEL_OPEN_FILE_VIA_VIEWTAB = "File icon(View Tab)";
    public static final String LABEL_TOOLBAR_SEARCH = "Search";
    public static final String LABEL_TOOLBAR_TOGGLE_THUMBNAIL_VIEW = "Toggle Thumbnail View";
    public static final String LABEL_TOOLBAR_TOGGLE_LIST_VIEW = "Toggle List View";
    public static final String LABEL_TOOLBAR_OVERFLOW = "Overflow Menu";
    public static final String LABEL_CUT = "Cut";
    public static final String LABEL_DELETE = "Delete";
    public static final String LABEL_COPY = "Copy";
    public static final String LABEL_RENAME = "Rename";
    public static final String LABEL_VIEW = "View";
    public static final String LABEL_ADD_PEOPLE = "Add people";
    public static final String LABEL_SELECT_STORAGE_IN_VIEW_TAB = "Select Storage(View Tab)";
    public static final String LABEL_TOOLBAR_PASTE = "Paste";
    public static final String LABEL_SELECT = "Select";
    public static final String LABEL_UNSELECT = "Unselect";
    public static final String LABEL_SHARE_WITH_CONTACTS = "Share with contacts";
    public static final String LABEL_SHARE_WITH_CONTACT_VIEWER = "Share with contacts (Viewer)";
    /**
     * Same text as LABEL_COPY_LINKS, "Copy Link", so the two constants produce indistinguishable
     * labels.
     */
    public static final String LABEL_SHARE_COYP_LINK = "Copy Link";
    public static final String LABEL_COPY_LINKS = "Copy Link";
    public static final String LABEL_COPY_URL_LINKS = "Copy URL Link";
    public static final String LABEL_COPY_URL_LINKS_VIEWER = "Copy URL Link (Viewer)";
    public static final String LABEL_SHARE_LINK = "Share Link";
    public static final String LABEL_SHARE_QR_CODE = "QR code";
    public static final String LABEL_PLAY = "Play";
    public static final String LABEL_INFO_IN_VIEWER = "Info";
    /**
     * These three suffixes begin with a space so they can be appended to another label. For
     * example, LABEL_PLAY + LABEL_EXT_VIDEO_PLAYER gives "Play (Video player)".
     */
    public static final String LABEL_EXT_VIDEO_PLAYER = " (Video player)";
    public static final String LABEL_EXT_MUSIC_PLAYER = " (Music player)";
    public static final String LABEL_EXT_VIEWER = " (Viewer)";
    public static final String LABEL_DOWNLOAD_TO_DEVICE = "Download to my device";
    public static final String LABEL_DOWNLOAD_TO_STORAGE = "Download to storage";
    public static final String LABEL_VIEW_TOOLBAR = "via View toolbar";
    public static final String LABEL_CHECK_PROPERTIES = "Check properties";
    public static final String LABEL_CLOSE = "Close";
    public static final String LABEL_UNSHARE = "Unshare";
    public static final String LABEL_UNSHARE_ALL = "Unshare all";
    public static final String LABEL_REMOVE_FROM_DEVICE = "Remove from device";
    public static final String LABEL_CANCEL_ON_DEVICE = "Cancel downloading";
    public static final String LABEL_AVAIABLE_OFFLINE = "Available offline";
    public static final String LABEL_SELECTION_MODE = "Selection mode";
    /**
     * Same text as LABEL_ACTION_MENU_IN_VIEWER. Whether the menu was opened in the viewer shows
     * only through the category sent with it.
     */
    public static final String LABEL_ACTION_MENU = "Action Menu";
    public static final String LABEL_ACTION_MENU_IN_VIEWER = "Action Menu";
    public static final String LABEL_MAIN_MENU = "Main Menu";
    public static final String LABEL_STOP_REMOVE = "Stop and Remove";
    public static final String LABEL_EXIT_BY_BACK = "Exit by Back button (by pressing back button twice)";
    public static final String LABEL_SHARE_THROUGH = "Share through";
    /**
     * The "->" in these labels joins two steps of one choice into a single label string, first the
     * menu entry and then the option picked in it.
     */
    public static final String LABEL_COPY_URL_LINK_SHARE_THROUGH = "Copy URL Link -> Share Through";
    public static final String LABEL_COPY_URL_LINK_COPY_LINK = "Copy URL Link -> Copy URL Link";
    public static final String LABEL_SA_UPLOAD = "upload";
    public static final String LABEL_SA_SEND = "send";
    public static final String LABEL_ADD_TO_GROUPS = "Add to group(s)";
    public static final String LABEL_ADD_DROPBOX = "Add Dropbox";
    public static final String LABEL_SET_EXPIRATION = "Set expiration";
    public static final String LABEL_VIEW_ACTIVIE_LINKS = "View active links";
    public static final String LABEL_VIEW_ACTIVE_LINKS_VIEWER = "View active links (Viewer)";
    public static final String LABEL_VIEW_CUSTOM_MESSAGE = "View custom message";
    public static final String LABEL_MANAGE_URL_LINK = "Manage URL link";
    public static final String LABEL_SHARE_THIS_LINK = "Share This Link";
    public static final String LABEL_VERIFY_PIN = "Verify Pin";
    public static final String LABEL_VERIFY_TOKEN = "Verify Token";
    public static final String LABEL_ALLOW_DOWNLOAD = "Allow download";
    public static final String LABEL_SUBMIT = "Submit";
    public static final String LABEL_MODIFY = "Modify";
    public static final String LABEL_DELETE_CONTACTS = "Delete contact";
    public static final String LABEL_EDIT = "Edit";
    public static final String LABEL_ROTATE = "Rotate 90 degrees";
    public static final String LABEL_USE_CAMERA = "Use Camera";
    public static final String LABEL_MY_CONTRACTS = "My Contacts";
    public static final String LABEL_CONTACTS = "Contacts";
    public static final String LABEL_CONNECT = "Connect";
    public static final String LABEL_OVERFLOW_SHOW_ONDEVICE_FILES = "Show on-device files";
    public static final String LABEL_OVERFLOW_CREATE_FOLDER = "Create folder";
    public static final String LABEL_DISALLOW_DOWNLOAD = "Disallow download";
    public static final String LABEL_DOWNLOAD_ORIGINAL = "Download Original";
    public static final String LABEL_PERMISSION_PRIVATE_SHARE = "Private sharing";
    public static final String LABEL_PERMISSION_DOWNLOAD = "Download Permission";
    public static final String LABEL_PERM_SET_EXPIRATION = "Perm set expiration";
    public static final String LABEL_PERMISSION_TIME2LIVE = "Tme-2-Live";
    public static final String LABEL_PERM_UNSET_EXPIRATION = "Perm unset expiration";
    public static final String LABEL_PERM_ALLOW_DOWNLOAD = "Perm allow download";
    public static final String LABEL_PERM_DISALLOW_DOWNLOAD = "Perm disallow download";
    public static final String LABEL_PERM_DISALLOW_UPLOAD = "Perm disallow upload";
    public static final String LABEL_PERM_ALLOW_UPLOAD = "Perm allow upload";
    public static final String LABEL_PERM_ALLOW_FILE_MIRROR = "Perm allow file mirror";
    public static final String LABEL_PERM_DISALLOW_FILE_MIRROR = "Perm disallow file mirror";
    public static final String LABEL_PERM_DISALLOW_PRIVATE = "Perm disallow private";
    public static final String LABEL_PERM_ALLOW_PRIVATE = "Perm allow private";
    public static final String LABEL_PERM_ALLOW_SHARE = "Perm allow share ";
    public static final String LABEL_PERM_DISALLOW_SHARE = "Perm disallow share";
    public static final String LABEL_PERM_DISALLOW_EDIT = "Perm disallow edit";
    public static final String LABEL_PERM_ALLOW_SECURE = "Perm allow 2F";
    public static final String LABEL_PERM_DISALLOW_SECURE = "Perm disallow 2F";
    public static final String LABEL_PERM_ALLOW_EDIT = "Perm allow edit";
    public static final String LABEL_PERMISSION_2F = "2-Factor Authentication";
    public static final String LABEL_PERMISSIONS = "Permissions";
    public static final String LABEL_OVERFLOW_DISPLAY_GROUPS = "Display Groups";
    public static final String LABEL_OVERFLOW_DISPLAY_CONTACTS = "Display Contacts";
    public static final String LABEL_MANAGE_PEOPLE = "Manage Members";
    public static final String LABEL_UNSET_EXPIRATION = "Unset expiration";
    public static final String LABEL_ADD_PEOPLE_REMOVE_MEMBER = "Remove this member";
    public static final String LABEL_NOTIFICATION_REMOVE_ALL = "Remove all";
    public static final String LABEL_UPGRADE = "Upgrade";
    public static final String LABEL_UPLOAD_STARTING = "starting upload";
    public static final String LABEL_UPLOAD_COUNT = "upload item count";
    public static final String LABEL_UPLOAD_FAILED = "Upload failed";
    public static final String LABEL_UPLOAD_COMPLETE = "upload completed";
    public static final String LABEL_SHARE = "Share";
    public static final String LABEL_COPYRIGHT_CONFIRM = "Confirm";
    public static final String LABEL_COPYRIGHT_CANCEL = "Cancel";
    public static final String LABEL_NOTIFICATION_SETTING = "Settings";
    public static final String LABEL_NOTIFICATION_SYSTEM_LOG = "System Log";

    /**
     * Outcome labels for a permission prompt. They are sent with a category such as
     * CATEGORY_STORAGE_PERMISSION or CATEGORY_GRAND_PERMISSION.
     */
    public static final String ALLOW = "Allow";
    public static final String DENY = "Deny";
    public static final String LANUCH_PERMISSION_GRANT_POPUP = "Launch grant write permission dialog";
    public static final String TACK_ON = "Tack Device On";
    public static final String TACK_OFF = "Tack Device Off";

    /**
     * Labels recording which sign-in or sign-up path the user took. They pair with ACTION_SIGN_IN
     * or ACTION_SIGN_UP as the event name.
     */
    public static final String ACCOUNT_MELTAVEX = "using ExampleCo";
    public static final String ACCOUNT_FACEBOOKE = "using Facebook Sign in Button";
    public static final String ACCOUNT_GOOGLE = "using Google Sign in Button";
    public static final String ACCOUNT_SIGN_UP_STO = "using Signup Button";

    /**
     * Failure reasons for a sign-up event. They pair with ACTION_SIGN_UP_FAILED.
     */
    public static final String ACCOUNT_EXIST_ERROR = "Account already registered";
    public static final String ACCOUNT_NOT_ACTIVATED = "Account not activated";
    public static final String ACCOUNT_UNKNOWN_ERROR = "Unknown Error";
    public static final String ACCOUNT_CREATE_PWD = "Password setup";

    public static final String OPEN_TAC_INFO = "Open";
    public static final String TAC_LEARN_MORE = "Learn more ";

    public static final String PURCHASE_CLOUD_LOCKER = "Purchase CloudLocker";
    public static final String PURCHASE_THUMB_LOCKER = "Purchase ThumbLocker";
    public static final String PURCHASE_ONLINE_STORAGE = "Purchase Online Space";

    public static final String INVITE = "Invite";
    public static final String INVITE_VIA_EMAIL = "Email Invitation";
    public static final String INVITE_VIA_SEND = "Send Through";
    public static final String INVITE_VIA_QR = "QR Code";
    public static final String NOT_NOW = "Not Now";
    public static final String NEXT = "Next";

    /**
     * Builds four trackers and calls init on each straight away, in a fixed order: two Google
     * Analytics trackers, then CleverTap, then Firebase. clientID may be null, which is what the
     * one-argument overload passes. Each call creates new tracker objects, and none of them is
     * stored in this class.
     */
    public static void initTrackers(@NonNull Context context, @Nullable final String clientID) {
        // The first Google Analytics tracker uses GA_PROPERTY_ID together with the caller's
        // clientID.
        GoogleAnalyticsTracker googleAnalyticsTracker = new GoogleAnalyticsTracker(context, GA_PROPERTY_ID, clientID);
        googleAnalyticsTracker.init();

        // The second Google Analytics tracker differs from the first only in its property,
        // GA_PROPERTY_ID_MARKET. It receives the same clientID, so both properties are sent the
        // same client identifier.
        GoogleAnalyticsTracker googlePlayTracker = new GoogleAnalyticsTracker(context, GA_PROPERTY_ID_MARKET, clientID);
        googlePlayTracker.init();

        // The CleverTap and Firebase trackers take only the context. clientID plays no part in
        // building them.
        CleverTapTracker cleverTapTracker = new CleverTapTracker(context);
        cleverTapTracker.init();

        FirebaseAnalyticsTracker firebaseAnalyticTracker = new FirebaseAnalyticsTracker(context);
        firebaseAnalyticTracker.init();
    }

    /**
     * Convenience overload for callers that have no client ID. It forwards null as clientID.
     */
    public static void initTrackers(@NonNull Context context) {
        initTrackers(context, null);
    }

    /**
     * Each set...InProfile method forwards one FeatureEnum value to the private updateUserInfo.
     * That method looks up the uid at call time and drops the update with no error if the uid is
     * null.
     */
    public static void setAtaInProfile() {
        updateUserInfo(CleverTapEvent.FeatureEnum.ATA);
    }

    public static void setDtaInProfile() {
        updateUserInfo(CleverTapEvent.FeatureEnum.DTA);
    }

    /**
     * Records the GOOGLE_DRIVE feature, following the same uid-gated path as the other feature
     * setters.
     */
    public static void setGoogleDriveInProfile() {
        updateUserInfo(CleverTapEvent.FeatureEnum.GOOGLE_DRIVE);

    }

    public static void setDropboxInProfile() {
        updateUserInfo(CleverTapEvent.FeatureEnum.DROPBOX);

    }

    /**
     * Records the PCD feature through the same uid-gated path.
     */
    public static void setPcdInProfile() {
        updateUserInfo(CleverTapEvent.FeatureEnum.PCD);
    }

    public static void setOnlineStorageInProfile() {
        updateUserInfo(CleverTapEvent.FeatureEnum.ONLINE_STORAGE);
    }

    /**
     * Builds a UserInfo carrying the current uid and the given name. The name is not checked, so
     * null or empty text goes into the builder as it is.
     */
    public static void setUserNameInProfile(final String name) {
        String uid = getUid();

        // With no known uid the name update is skipped entirely, so a name set before sign-in is
        // not kept for later.
        if (uid != null) {
            updateUserInfo(UserInfo.builder().uid(uid).name(name).build());
        }
    }

    /**
     * Records a plan name for the current user through CleverTapEvent.build(String, String), and
     * only when a uid is known. A bare null argument does not compile here, because more than one
     * updateUserInfo overload accepts a reference type.
     */
    public static void updateUserInfo(final String planName) {
        String uid = getUid();

        if (uid != null) {
            Analytics.getInstance().updateUserInfo(CleverTapEvent.build(planName, uid));
        }
    }

    /**
     * Forwards a caller-built UserInfo with no uid lookup or null check. This is the only profile
     * path here that does not consult getUid itself; the caller supplies any uid inside the
     * UserInfo.
     */
    public static void updateUserInfo(final UserInfo userInfo) {
        Analytics.getInstance().updateUserInfo(userInfo);
    }

    /**
     * Records the given feature in the profile of the current user, if one is known.
     * @param featureEnum feature to record
     */
    private static void updateUserInfo(@NonNull CleverTapEvent.FeatureEnum featureEnum) {
        // The uid is read fresh on each call, so a user who signs in later is picked up by the
        // next call without any re-initialisation.
        String uid = getUid();

        if (uid != null) {
            // CleverTapEvent.build pairs the feature with the uid, and the result is handed to
            // Analytics like every other profile update.
            Analytics.getInstance().updateUserInfo(CleverTapEvent.build(featureEnum, uid));
        }
    }

    /**
     * May return null, and all the update methods except updateUserInfo(UserInfo) check for that.
     * Nothing is cached; each call asks the Controller singleton again.
     */
    @Nullable
    private static String getUid() {
        return Controller.getInstance().getUid();
    }

    /**
     * @param label       Label      (Data)
     * @param category    Category
     * @param name        Event Name (Behavior)
     * @param eventValue  -1 when unused
     * @param params      additional param.
     */
    public static void logEvent(@NonNull String label, @NonNull String category, @NonNull String name,
                                @Nullable int eventValue, @Nullable HashMap params) {
        // eventValue is a primitive int, so it always holds a number; GA_NO_EVENTVALUE (-1) is how
        // callers mark it unused. A null params map is replaced by a new empty HashMap, so the
        // built event never carries null params.
        AnalyticsEvent analyticsEvent = AnalyticsEvent.builder()
                .label(label)
                .category(category)
                .name(name)
                .eventValue(eventValue)
                .params(params == null ? new HashMap() : params)
                .build();

        // Every logEvent overload except the AnalyticsEvent one ends here. Building happens first,
        // and the finished event is handed to the Analytics singleton.
        Analytics.getInstance().trackEvent(analyticsEvent);
    }

    public static void logEvent(@NonNull String label, @NonNull String category, @NonNull String name) {
        // Fills in GA_NO_EVENTVALUE and null params. The null then becomes an empty map inside the
        // full overload.
        logEvent(label, category, name, GA_NO_EVENTVALUE, null);
    }

    public static void logEvent(@NonNull String label, @NonNull String category) {
        // Logs the label and category with ACTION_PRESS as the event name, no value and empty
        // params. logEvent("FAB", "DTA"), for example, sends name "press" and eventValue -1.
        logEvent(label, category, ACTION_PRESS, GA_NO_EVENTVALUE, null);
    }

    /**
     * Passes a prebuilt event straight through. It skips the params defaulting done by the full
     * overload, so whatever the caller's builder set is sent as is.
     */
    public static void logEvent(@NonNull AnalyticsEvent event) {
        Analytics.getInstance().trackEvent(event);
    }

    /**
     * Pushes three profile facts in order: the display name, if a profile exists; the current plan
     * name; and the device time zone. Each step reads the uid through getUid separately.
     */
    public static void initCleverTap() {
        Controller controller = Controller.getInstance();
        // loadProfile may return null, for example when no profile is stored, and then the name
        // step is skipped while the plan and time-zone steps still run.
        ProfileVO profileVO = controller.loadProfile();

        if (null != profileVO) {
            // The first and last names are joined with one space. A missing last name gives just
            // the first name, for example "Ann".
            setUserNameInProfile(profileVO.name_last == null ? profileVO.name_first
                    : profileVO.name_first + " " + profileVO.name_last);
        }

        // Goes through the String overload of updateUserInfo, so the plan name is dropped when no
        // uid is known.
        updateUserInfo(controller.getCurrentPlanName());
        TimeZone timeZone = TimeZone.getDefault();
        // Joins the zone ID and its long display name in the default locale with one space. A
        // device set to UTC, for example, gives "UTC Coordinated Universal Time".
        String timeZoneStr = timeZone.getID() + " " + timeZone.getDisplayName();
        // Builds the time-zone update with CleverTapEvent.buildTimeZone, reading getUid again
        // rather than reusing an earlier value, and sends it through Analytics.
        Analytics.getInstance().updateUserInfo(CleverTapEvent.buildTimeZone(timeZoneStr, getUid()));
    }


    /**
     * Logs one event per page shown. For page 3 the label is "Info_3", the category is "FAKE DTA"
     * and the name is "Open", with no event value and empty params. Any int is accepted, so page
     * -1 gives "Info_-1".
     */
    public static void logFakeDtaPage(final int page) {
        logEvent(ACTION_INFO + "_" + page, CATEGORY_FAKE_DTA, ACTION_OPEN);
    }

    /**
     * Same label scheme as logFakeDtaPage. Page 2, for example, gives "Info_2" under category
     * "ATA" with name "Open", so only the category separates the two page series.
     */
    public static void logAtaPage(final int page) {
        logEvent(ACTION_INFO + "_" + page, CATEGORY_ATA, ACTION_OPEN);
    }
}
