/*
 * Holds shared constants: string keys and values for parameters, preferences and broadcasts, plus
 * integer codes for status, queue state, notifications, download types and permission requests. No
 * logic runs here, and every member is a public static final field read through the class name.
 * Integer codes are unique only within their own group, so codes from different groups should not
 * be compared with each other.
 */
package com.meltavex.storage.helpers;

public class LocalConstant {
    public final static String TWENTY_FOUR = "twentyfour";
    /**
     * At -1 this lies outside the download type codes 1 to 3 below, so it can mark a task that is
     * not a download without clashing with them.
     */
    public final static int NOT_DOWNLOAD_TASK = -1;
    public final static String EMAIL = "email";
    /**
     * Same value as LocalizationHelper.LANGUAGE, which names both the preferences file and the key
     * that holds the language code.
     */
    public final static String LANGUAGE = "language";
    public final static int DOWNLOAD_TYPE_ON_DEVICE = 1;
    public final static int DOWNLOAD_TYPE_DOWNLOAD = 2;
    public final static int DOWNLOAD_TYPE_DOWNLOAD_TO_READ = 3;

    public final static String _A = "_a";
    public final static String USER = "user";
    public final static String FOLDER = "folder";
    public final static String AKEY = "akey";
    /**
     * Ends in a hyphen, so prepending it joins with no extra separator; for example "ST-" + "42"
     * gives "ST-42".
     */
    public final static String PIN_HOST_PREFIX = "ST-";
    public final static String SHAREUSER_ID = "shareuser_id";
    public final static String FOLDER_ID = "folder_id";
    public final static String ID = "id";
    public final static String TKN = "tkn";
    public final static String SCOPE = "scope";
    public final static String TOPIC_STORAGE = "storage";
    /**
     * The "_json" suffix is part of the key value itself, so lookups must include it; the same
     * holds for MIME_IN, _SORT_BY, _SORT_DIR and TTLPLUS_ENABLEDS_JSON.
     */
    public final static String OBJECT_TYPE = "objecttype_json";
    public final static String _ACTION = "_action";
    public final static String MIME_IN = "_mime_in_json";
    public static final String _CHANNEL = "_channel";
    public static final String ISDIRECT = "isdirect";
    public final static String MIRROR_STORAGE_ID = "mirrorstorage_id";
    public static final String NAME_ILIKE = "name_ilike";
    public final static String TOPIC_TOKEN = "tokenapp";


    /**
     * HTTP header names spelled as in the HTTP standard; HTTP treats header names as
     * case-insensitive.
     */
    public static final String COOKIE = "Cookie";
    public static final String USER_AGENT = "User-Agent";

    public static final String SRC_ACCESS_KEY = "src_access_key";
    public static final String DST_ACCESS_KEY = "dst_access_key";
    public static final String ACCESS_KEY = "_access_key";
    public static final int MAX_UPLOAD_AMOUNT = 300;

    public final static String SHORTCUT_4_SECURED = "_shortcut4secured";

    public final static String _AMOUNT = "_amount";
    public final static String COM = "com";
    public final static String PINNEDOBJECTID = "pinnedobjectid";
    public final static String ACTION_QUEUE = "action_queue";

    public static final String AMAZON = "amazon";
    /**
     * Shares the value "folder" with FOLDER, so the two cannot be told apart by value alone.
     */
    public static final String ITEM_TYPE_FOLDER = "folder";

    public static final String ITEM_TYPE_PINNED_FOLDER = "d";  //d stands for directory
    /**
     * Pinned items use the one-letter codes "d" and "f", while ITEM_TYPE_FOLDER and ITEM_TYPE_FILE
     * use full words, so the two sets never share a value.
     */
    public static final String ITEM_TYPE_PINNED_FILE = "f";
    public static final String ITEM_TYPE_FILE = "file";
    public static final String ITEM_TYPE_PINNEDFOLDER = "pinnedfolder";
    public static final String ITEM_TYPE_LIST = "list";

    public static final String ACTION = "action";

    public static final String OWNER = "owner";
    public static final String SHARE_CONTACTFROM_ID = "share_contactfrom_id";
    public static final String SHARE_CONTACTTO_ID = "share_contactto_id";
    public static final String LIST_IDS_HAS = "list_ids_has";
    public static final String REMARKS = "remarks";
    public static final String SHARE_OWNER_UID = "share_owner_uid";
    public static final String SHARE_OWNER = "share_owner";
    public static final String SHARE_USER_UID = "share_user_uid";
    public static final String SHARE_USERPOINT = "share_userpoint";
    public static final String SHARE_TYPE = "share_type_id";
    public static final String LIST_ID = "list_id";
    public static final String TASK_ID = "task_id";

    public static final String _SORT_BY = "_sort_by_json";
    public static final String _SORT_DIR = "_sort_dir_json";
    public static final String PREFERENCE_SORT_BY = "sort_by";
    public static final String PREFERENCE_SORT_DIR = "sort_dir";
    public static final String ANYMODIFIED = "anymodified";
    public static final String TRASHED = "trashed";

    public static final String _PROGRESS = "_progress";
    /**
     * "upload" and "share" are also the values of TYPE_UPLOAD and TYPE_SHARE, so a matching string
     * alone does not show which group it came from.
     */
    public static final String CL_DEEPLINK_UPLOAD = "upload";
    public static final String CL_DEEPLINK_SHARE = "share";
    public static final String CL_DEEPLINK_INVITE = "invite";
    /**
     * These two contain a capital letter and a space, so they must be matched exactly as written.
     */
    public static final String CL_DEEPLINK_GET_START="Get started";
    public static final String CL_DEEPLINK_VIEW_MESSAGE="View message";
    /**
     * NOTIFICATION_WAS_SEEN and NOTIFICATION_PANEL are both 1, as is NOTIFICATION_UPLOAD below;
     * each belongs to its own code group.
     */
    public static final int NOTIFICATION_NOT_SEEN = 0;
    public static final int NOTIFICATION_WAS_SEEN = 1;
    public static final int NOTIFICATION_PANEL = 1;
    public static final int NOTIFICATION_HISTORY_PANEL = 2;

    /**
     * Contains spaces, as does RESET_VIEW, so sender and receiver must use this exact string.
     */
    public static final String UPDATE_NOTIFICATION_COUNTER = "update notification counter";
    public static final String BROADCAST_BUY_SPACE = "buy_space";
    public static final String BROADCAST_RETRY = "retry";
    public static final String BROADCAST_CANCLE = "cancle";
    public static final String BROADCAST_CANCEL_QUEUING = "cancelQueuing";


    public final static String TYPE_BOUNCEEMAIL = "bounceEmail";
    public final static String TYPE_PAYMENT_FEEDBACK = "paymentFeedback";
    public final static String TYPE_USER_GRADE_UPDATE = "userGradeUpdate";
    public final static String TYPE_NETWORK = "network";
    public final static String TYPE_SHARE = "share";
    public final static String TYPE_SHARE_TTLPLUS = "share_ttl_plus";

    public final static String TYPE_UPLOAD = "upload";
    public final static String TYPE_DOWNLOAD = "download";
    public final static String TYPE_FILEMOVE = "fileMoveCompleted";
    public final static String TYPE_FOLDERMOVE = "folderMoveCompleted";
    public final static String TYPE_DOWNLOADTOSTORAGE = "downloadToStorage";
    public final static String TYPE_QUOTA_PURCHASE="quota_purchase";
    public final static String TYPE_SHAREDBEENVISITED = "sharedBeenVisited";
    public final static String TYPE_FOLDER_CLONED = "folder_clone";
    public final static String TYPE_STORAGE_ASSIGN_ADD = "storageassigning_add";
    public final static String TYPE_FOLDER_DOWNLOAD = "folder_download";

    /**
     * Status codes run from 0 to 9 without gaps, and STATUS_EXCEPTION sits at -1 outside that
     * range; a new status needs a value not already used here.
     */
    public static final int STATUS_TO_YES = 0;
    public static final int STATUS_QUEUED = 1;
    public static final int STATUS_CANCLED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_PENDING = 4;
    public static final int STATUS_UPLOADING = 5;
    public static final int STATUS_UPLOADED = 6;
    public static final int STATUS_DOWNLOADING = 7;
    public static final int STATUS_DOWNLOADED = 8;
    public static final int STATUS_DOWNLOAD_NOFREESPACE = 9;
    public static final int STATUS_EXCEPTION = -1;

    /**
     * These two request codes differ from each other and from the permission codes 1 to 10 below.
     */
    public static final int GET_UPLOAD_FROM_LOCAL = 111;
    public static final int GET_UPLOAD_FROM_LOCAL_TO_SHARED = 222;

    /**
     * Permission request codes run from 1 to 10 and are all distinct, so one result handler can
     * switch on them.
     */
    public static final int PERMISSION_REQUEST_UPLOAD = 1;
    public static final int PERMISSION_REQUEST_CONTACT = 2;
    public static final int PERMISSION_REQUEST_TEL = 3;
    public static final int PERMISSION_REQUEST_CAMERA_IMAGE = 4;
    public static final int PERMISSION_REQUEST_STORAGE = 5;
    public static final int PERMISSION_REQEUST_ATA_STORAGE = 6;
    public static final int PERMISSION_REQUEST_CAMERA_VIDEO = 7;
    public static final int PERMISSION_REQUEST_WRITE_STORAGE = 8;
    public static final int PERMISSION_REQUEST_CAMERA_IMAGE_INTO_SHARED = 9;
    public static final int PERMISSION_REQUEST_CAMERA_VIDEO_INTO_SHARED = 10;

    public static final String EXTERNAL_SDCARD = "external sdcard";
    public static final String INTERNAL_SDCARD = "internal sdcard";
    public static final String ALT_NAME = "alt_name";
    public static final String NAME = "name";
    /**
     * Kept as a string, so it is compared with the text "-98" rather than with a number.
     */
    public static final String ERROR_CODE_OUT_OF_QUOTA = "-98";

    public static final String END_DATE = "end_date";

    public static final String TTLPLUS_ENABLED = "ttlplus_enabled";
    public static final String PRODUCT_ID = "product_id";
    public static final String TTLPLUS_ENABLEDS_JSON = "ttlplus_enableds_json";
    public static final String RESET_VIEW = "reset view";
    public static final String DONT_SHOW_GRANT_PERMISSION_AGAIN = "dont_show_grant_permission_again";
    public static final String DONT_SHOW_READ_ONLY_WARN_AGAIN = "dont_show_read_only_warn_again";

    /**
     * Each of these three prefixes ends with a colon, so concatenating one with a value gives
     * forms like "local:" followed by that value.
     */
    public static final String ATA_LOCAL = "local:";
    public static final String OS_OPUS = "opusos:";
    public static final String OS_PINAPP = "pinapp:";

    /**
     * Queue states run from 0 to 3, and the unqueued state is 0, the default value of an int
     * field.
     */
    public static final int QUEUE_STATE_UNQUEUED = 0;
    public static final int QUEUE_STATE_QUEUED = 1;
    public static final int QUEUE_STATE_QUEUE_IN_PROGRESS = 2;
    public static final int QUEUE_STATE_QUEUED_PARTIAL = 3;

    public static final String SHARED = "Shared";


    /**
     * Categories 1 to 4 each name one kind of notification, and NOTIFICATION_ALL is 5, one past
     * them, not a combination of their values.
     */
    public static final int NOTIFICATION_UPLOAD=1;
    public static final int NOTIFICATION_SYSTEM=2;
    public static final int NOTIFICATION_SHARE=3;
    public static final int NOTIFICATION_FILEOPERATION = 4;
    public static final int NOTIFICATION_ALL = 5;


}
