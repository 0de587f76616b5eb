package com.meltavex.storage.model.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * The app's SQLite content provider: one table per FileDBMetaData URI, the "/sync" URIs write the
 * same tables and ask for a sync to the server, and the query-only URIs run the joined reads the
 * local proxies need.
 */
public class FilesContentProvider extends ContentProvider {

    private static final String DATABASE_NAME = "meltavex_files.db";
    private static final int DATABASE_VERSION = 1;

    private static final String AUTHORITY = FileDBMetaData.FILES_PROVIDER_NAME;

    private static final String[] TABLES = {"profile", "file", "file_tmp", "folder", "folder_tmp", "user",
            "userfeature", "quota", "abook", "abook_group", "list", "list_tmp", "notification", "HA", "device",
            "twofactor", "tac_host", "search"};

    private static final int SYNC_OFFSET = 100;
    private static final int ITEMS_FOR_SYNC = 200;
    private static final int QUEUE_STATES_SHARED_DIRECT_ITEMS = 201;
    private static final int QUEUE_STATES_FROM_SHARED_FOLDER = 202;
    private static final int QUEUE_STATES_FROM_SHARED_LIST = 203;
    private static final int FILES_BY_PAGE = 204;
    private static final int ACTIVE_FOLDER_IDS = 205;
    private static final int HA_STATUSES = 206;
    private static final int NOTIFICATION_COUNT_BY_STATUS = 207;
    private static final int ITEM_OFFSET = 300;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "items_for_sync", ITEMS_FOR_SYNC);
        sUriMatcher.addURI(AUTHORITY, "abook/get_queue_states_shared_direct_items", QUEUE_STATES_SHARED_DIRECT_ITEMS);
        sUriMatcher.addURI(AUTHORITY, "abook/get_queue_states_from_shared_folder", QUEUE_STATES_FROM_SHARED_FOLDER);
        sUriMatcher.addURI(AUTHORITY, "abook/get_queue_states_from_shared_list", QUEUE_STATES_FROM_SHARED_LIST);
        sUriMatcher.addURI(AUTHORITY, "file/get_files_by_page", FILES_BY_PAGE);
        sUriMatcher.addURI(AUTHORITY, "folder/get_active_folder_ids", ACTIVE_FOLDER_IDS);
        sUriMatcher.addURI(AUTHORITY, "HA/get_ha_statuses", HA_STATUSES);
        sUriMatcher.addURI(AUTHORITY, "notification/get_notifications_count_by_status", NOTIFICATION_COUNT_BY_STATUS);
        for (int i = 0; i < TABLES.length; i++) {
            sUriMatcher.addURI(AUTHORITY, TABLES[i], i);
            sUriMatcher.addURI(AUTHORITY, TABLES[i] + "/sync", SYNC_OFFSET + i);
            sUriMatcher.addURI(AUTHORITY, TABLES[i] + "/#", ITEM_OFFSET + i);
        }
    }

    /**
     * Base columns of every synced record (AppLocalProxy reads them by name).
     */
    private static final String APP_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, modified INTEGER, "
            + "local_modified INTEGER, status INTEGER DEFAULT 0, created INTEGER, anymodified INTEGER";

    /**
     * Share columns; ShareLocalProxy reads columns 7 to 12 and 15 by position, so their order stays.
     */
    private static final String SHARE_COLUMNS = APP_COLUMNS + ", publicshare_id TEXT, users TEXT, roles TEXT, "
            + "isprivates TEXT, twofactoreds TEXT, messages TEXT, role_name TEXT, queueState INTEGER DEFAULT 0, "
            + "shareuser_ids TEXT, end_dates TEXT, parent_twofactored_ids INTEGER, "
            + "parent_twofactored_shareuser_ids TEXT, queued_path TEXT, owner TEXT, storage_id TEXT, "
            + "list_ids TEXT, trashed TEXT DEFAULT 'N', moved_to_trash TEXT DEFAULT 'N', isdirect INTEGER DEFAULT 0, "
            + "move_folder INTEGER DEFAULT 0, name TEXT";

    private static final String FILE_COLUMNS = SHARE_COLUMNS + ", alt_name TEXT, folder_id TEXT, _ext TEXT, "
            + "resource_url TEXT, thumbnail_path TEXT, copy_path TEXT, containersize INTEGER, origfilesize INTEGER, "
            + "remarks TEXT, formats TEXT, conv_progress INTEGER, filestate_id INTEGER, folderChanged INTEGER DEFAULT 0, "
            + "play_offset INTEGER DEFAULT 0, exif_rotation TEXT, creation_date INTEGER, author_uid TEXT, duration INTEGER";

    private static final String FOLDER_COLUMNS = SHARE_COLUMNS + ", type TEXT, parent_id TEXT, twofactored TEXT, "
            + "assigned TEXT, cnt_audio INTEGER, cnt_other INTEGER, cnt_pdf INTEGER, cnt_picture INTEGER, "
            + "cnt_presentation INTEGER, cnt_spreadsheet INTEGER, cnt_text INTEGER, cnt_video INTEGER, size INTEGER";

    private static final String LIST_COLUMNS = SHARE_COLUMNS + ", owner_uid TEXT";

    private static final String[] TABLE_COLUMNS = {
            // profile
            APP_COLUMNS + ", email TEXT, name_first TEXT, name_last TEXT, owner_uid TEXT, profile_photo_file_id TEXT, "
                    + "searchable TEXT, thumbnail_path TEXT",
            FILE_COLUMNS,
            FILE_COLUMNS,
            FOLDER_COLUMNS,
            FOLDER_COLUMNS,
            // user
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, uid TEXT, jid TEXT, email TEXT, opus_session TEXT, "
                    + "active INTEGER, exp_date INTEGER, company_id INTEGER, registration_type_id INTEGER, "
                    + "registration_type TEXT, registration_app TEXT, auth_service TEXT, created INTEGER",
            // userfeature
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id INTEGER, product_name TEXT, product_type TEXT",
            // quota
            APP_COLUMNS + ", total INTEGER, used INTEGER, mirror_used INTEGER, storage_id INTEGER, storage_type TEXT",
            // abook
            APP_COLUMNS + ", name TEXT, email TEXT, firstname TEXT, friend INTEGER DEFAULT 0, quicklisted TEXT, "
                    + "thumbnail_path TEXT, phone_nums TEXT, phone_remarks TEXT, in_groups TEXT, addresses TEXT, "
                    + "cnt_unseen_sharedbycontact INTEGER DEFAULT 0, is_shared_pinned INTEGER DEFAULT 0, "
                    + "cnt_total_sharedtocontact INTEGER DEFAULT 0, cnt_total_sharedbycontact INTEGER DEFAULT 0, "
                    + "cnt_total_sharedtocontact_list INTEGER DEFAULT 0, cnt_total_sharedbycontact_list INTEGER DEFAULT 0, "
                    + "contactuser_uid TEXT",
            // abook_group
            APP_COLUMNS + ", name TEXT, count INTEGER DEFAULT 0",
            LIST_COLUMNS,
            LIST_COLUMNS,
            // notification
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, dbid TEXT, type TEXT, custom_msg TEXT, status INTEGER, "
                    + "occurrence_time INTEGER, distfile TEXT, file_name TEXT, file_size INTEGER, file_path TEXT, "
                    + "owner TEXT, is_seen TEXT DEFAULT 'N', error_msg TEXT, description TEXT, folder_title TEXT, "
                    + "folder_id TEXT, isAccepted TEXT, path TEXT, download_type TEXT, upload_session_id TEXT, "
                    + "upload_uri TEXT, transfered_size INTEGER",
            // HA
            APP_COLUMNS + ", name TEXT, storage_id TEXT, serial_key TEXT, owner TEXT, sharing_type TEXT, "
                    + "storage_service_id TEXT",
            // device
            APP_COLUMNS + ", name TEXT, storage_id TEXT, deviceId TEXT, owner TEXT, owner_uid TEXT, storagetype TEXT, "
                    + "storagestatus TEXT, usbHost TEXT, secured TEXT, assigneduserpoints TEXT, assigningtype TEXT, "
                    + "permissionbitmask INTEGER, physicalstoragetype TEXT, hidden TEXT DEFAULT 'N'",
            // twofactor
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, object_id TEXT, session TEXT, is_my INTEGER, session_end INTEGER",
            // tac_host
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, status TEXT, type TEXT, owner TEXT, "
                    + "root_dirs TEXT, extra TEXT, folder_monitor_enabled INTEGER DEFAULT 0",
            // search
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, search_word TEXT UNIQUE ON CONFLICT REPLACE"
    };

    /**
     * Tables whose rows carry a status column naming a change still to be sent to the server.
     */
    private static final String[] SYNCED_TABLES = {"file", "folder", "abook", "abook_group", "list", "HA", "device"};

    private DatabaseHelper mHelper;

    /**
     * Empties every table, e.g. when the cache is cleared.
     */
    public static void clearData(ContentResolver resolver) {
        for (String table : TABLES) {
            try {
                resolver.delete(Uri.parse("content://" + AUTHORITY + "/" + table), null, null);
            } catch (Exception e) {
                Timber.e(e, "Failed to clear %s", table);
            }
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        int match = sUriMatcher.match(uri);
        if (match >= ITEM_OFFSET) {
            return "vnd.android.cursor.item/vnd.meltavex." + TABLES[match - ITEM_OFFSET];
        }
        return "vnd.android.cursor.dir/vnd.meltavex";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        int match = sUriMatcher.match(uri);
        Cursor cursor;
        switch (match) {
            case ITEMS_FOR_SYNC:
                cursor = db.rawQuery(itemsForSyncQuery(), null);
                break;
            case QUEUE_STATES_SHARED_DIRECT_ITEMS:
                // the opened contact's direct files and folders and the lists he shares (argument: the contact's uid)
                cursor = db.rawQuery("SELECT " + SharedQueueColumns.FILE + " FROM file WHERE owner IN"
                        + " (SELECT email FROM abook WHERE contactuser_uid = ?) AND isdirect = 1"
                        + " UNION ALL SELECT " + SharedQueueColumns.FOLDER + " FROM folder WHERE owner IN"
                        + " (SELECT email FROM abook WHERE contactuser_uid = ?) AND isdirect = 1"
                        + " UNION ALL SELECT " + SharedQueueColumns.LIST + " FROM list WHERE owner IN"
                        + " (SELECT email FROM abook WHERE contactuser_uid = ?) AND owner_uid IS NULL",
                        repeat(selectionArgs, 3));
                break;
            case QUEUE_STATES_FROM_SHARED_FOLDER:
                // arguments: folder id, the user's login, share user id pattern
                cursor = db.rawQuery("SELECT " + SharedQueueColumns.FILE + " FROM file WHERE folder_id = ? AND owner != ?"
                        + " AND shareuser_ids LIKE ? UNION ALL SELECT " + SharedQueueColumns.FOLDER
                        + " FROM folder WHERE parent_id = ? AND owner != ? AND shareuser_ids LIKE ?",
                        repeat(selectionArgs, 2));
                break;
            case QUEUE_STATES_FROM_SHARED_LIST:
                // arguments: list id pattern, the user's login, share user id pattern
                cursor = db.rawQuery("SELECT " + SharedQueueColumns.FILE + " FROM file WHERE list_ids LIKE ? AND owner != ?"
                        + " AND shareuser_ids LIKE ? UNION ALL SELECT " + SharedQueueColumns.FOLDER
                        + " FROM folder WHERE list_ids LIKE ? AND owner != ? AND shareuser_ids LIKE ?",
                        repeat(selectionArgs, 2));
                break;
            case FILES_BY_PAGE:
                cursor = db.query("file", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case ACTIVE_FOLDER_IDS:
                // two-factored folders without an open session are the inactive ones
                cursor = db.rawQuery("SELECT id FROM folder WHERE twofactored = 'Y' AND id NOT IN "
                        + "(SELECT object_id FROM twofactor)", null);
                break;
            case HA_STATUSES:
                cursor = db.rawQuery("SELECT folder.id, IFNULL(device.storagestatus, 'offline') FROM folder"
                        + " INNER JOIN HA ON folder.storage_id = HA.storage_id"
                        + " LEFT JOIN device ON device.storage_id = HA.storage_id WHERE 1 = 1"
                        + (selection == null ? "" : selection), selectionArgs);
                break;
            case NOTIFICATION_COUNT_BY_STATUS:
                cursor = db.query("notification", new String[]{"COUNT(*) AS count_num"}, selection, selectionArgs,
                        null, null, null);
                break;
            default:
                String table = getTable(uri, match);
                if (match >= ITEM_OFFSET) {
                    selection = appendId(selection);
                    selectionArgs = appendArg(selectionArgs, uri.getLastPathSegment());
                }
                String limit = null;
                String limitParam = uri.getQueryParameter("limit");
                if (limitParam != null) {
                    String offset = uri.getQueryParameter("offset");
                    limit = (offset != null ? offset + "," : "") + limitParam;
                }
                cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder, limit);
                break;
        }
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = sUriMatcher.match(uri);
        String table = getTable(uri, match);
        long rowId = mHelper.getWritableDatabase().insert(table, null, values);
        if (rowId < 0) {
            Timber.e("Insert into %s failed", table);
            return null;
        }
        notifyChange(match);
        return ContentUris.withAppendedId(getBaseUri(match), rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int match = sUriMatcher.match(uri);
        String table = getTable(uri, match);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table, null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(match);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = sUriMatcher.match(uri);
        String table = getTable(uri, match);
        if (match >= ITEM_OFFSET) {
            selection = appendId(selection);
            selectionArgs = appendArg(selectionArgs, uri.getLastPathSegment());
        }
        int count = mHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(match);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = sUriMatcher.match(uri);
        String table = getTable(uri, match);
        if (match >= ITEM_OFFSET) {
            selection = appendId(selection);
            selectionArgs = appendArg(selectionArgs, uri.getLastPathSegment());
        }
        int count = mHelper.getWritableDatabase().delete(table, selection, selectionArgs);
        if (count > 0) {
            notifyChange(match);
        }
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    private static String getTable(Uri uri, int match) {
        if (match >= 0 && match < TABLES.length) {
            return TABLES[match];
        }
        if (match >= SYNC_OFFSET && match < SYNC_OFFSET + TABLES.length) {
            return TABLES[match - SYNC_OFFSET];
        }
        if (match >= ITEM_OFFSET && match < ITEM_OFFSET + TABLES.length) {
            return TABLES[match - ITEM_OFFSET];
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static Uri getBaseUri(int match) {
        return Uri.parse("content://" + AUTHORITY + "/" + TABLES[match % SYNC_OFFSET]);
    }

    /**
     * Tells the observers of the table; a write through a "/sync" URI also asks for a sync to the
     * server.
     */
    private void notifyChange(int match) {
        boolean syncToNetwork = match >= SYNC_OFFSET && match < SYNC_OFFSET + TABLES.length;
        getContext().getContentResolver().notifyChange(getBaseUri(match), null, syncToNetwork);
    }

    private static String appendId(String selection) {
        return TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] appendArg(String[] args, String arg) {
        if (args == null) {
            return new String[]{arg};
        }
        String[] result = new String[args.length + 1];
        System.arraycopy(args, 0, result, 0, args.length);
        result[args.length] = arg;
        return result;
    }

    /**
     * The arguments repeated times times, for a query whose parts take the same arguments.
     */
    private static String[] repeat(String[] args, int times) {
        if (args == null) {
            return null;
        }
        String[] result = new String[args.length * times];
        for (int i = 0; i < times; i++) {
            System.arraycopy(args, 0, result, i * args.length, args.length);
        }
        return result;
    }

    private static String itemsForSyncQuery() {
        StringBuilder builder = new StringBuilder("SELECT DISTINCT status FROM (");
        for (int i = 0; i < SYNCED_TABLES.length; i++) {
            if (i > 0) {
                builder.append(" UNION ALL ");
            }
            builder.append("SELECT status FROM ").append(SYNCED_TABLES[i]).append(" WHERE status != 0");
        }
        return builder.append(") ORDER BY status").toString();
    }

    /**
     * Columns of the queue-state queries, in the order ContactLocalProxy reads them: app type, id,
     * share user ids, folder id, queue state, anymodified.
     */
    private static final class SharedQueueColumns {
        static final String FILE = "1, id, shareuser_ids, folder_id, queueState, anymodified";
        static final String FOLDER = "2, id, shareuser_ids, parent_id, queueState, anymodified";
        static final String LIST = "3, id, shareuser_ids, 0, queueState, anymodified";
    }

    /**
     * Creates every table of the provider.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (int i = 0; i < TABLES.length; i++) {
                db.execSQL("CREATE TABLE " + TABLES[i] + " (" + TABLE_COLUMNS[i] + ")");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (String table : TABLES) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(db);
        }
    }
}
