/*
 * Stores and reads notification rows through a ContentResolver. On insert, message objects become
 * ContentValues; on read, rows become typed message objects again. Inserts, updates and deletes go
 * to the uri given at construction, while some lookups query FileDBMetaData.NOTIFICATION_URI or a
 * count uri instead. Upload and download items find their row by notificationId, the row id that
 * addNotificationMessageVO returns. File-move tasks are matched by the description column holding
 * the task id, and queued tasks by dbid. Methods that return message lists all build them with
 * messagesFromCursor, which picks the concrete message class from each row's type string.
 */
package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.meltavex.commonmodel.LocalDBProxy;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.NotificationMessageVO;
import com.meltavex.storage.model.xmpp.vo.BounceEmailVO;
import com.meltavex.storage.model.xmpp.vo.DownloadStorageVO;
import com.meltavex.storage.model.xmpp.vo.FileMoveVO;
import com.meltavex.storage.model.xmpp.vo.FolderClonedVO;
import com.meltavex.storage.model.xmpp.vo.FolderMoveVO;
import com.meltavex.storage.model.xmpp.vo.PcdOrderVO;
import com.meltavex.storage.model.xmpp.vo.QuotaPurchaseVO;
import com.meltavex.storage.model.xmpp.vo.ShareTtlplusVO;
import com.meltavex.storage.model.xmpp.vo.SharedMessageVO;
import com.meltavex.storage.model.xmpp.vo.SharedVisitedVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;

import java.util.ArrayList;

/**
 * Uses the contentResolver handed to LocalDBProxy in the constructor for every query, update and
 * delete below.
 */
public class NotificationLocalProxy extends LocalDBProxy {
    private String providerName;
    /**
     * Table uri used for inserts, updates, deletes and most queries. It can differ from
     * FileDBMetaData.NOTIFICATION_URI, which the unseen, task and path lookups query instead.
     */
    private Uri uri;

    public NotificationLocalProxy(ContentResolver contentResolver, String providerName, Uri uri) {
        super(contentResolver);
        this.providerName = providerName;
        this.uri = uri;
    }

    /**
     * Converts the item with toNotificationMessage, inserts it and returns the new row id, or -1
     * when the provider returns no uri. Callers keep this id as notificationId, which every later
     * update by "_id" relies on. If the last path segment is not numeric, parseInt throws
     * NumberFormatException.
     */
    public int addNotificationMessageVO(INotificationMessage item) {
        NotificationMessageVO messageItem = buildDBNotificationMessageVO(item);
        ContentValues cv = createContentValues(messageItem);
        Uri resultUri = contentResolver.insert(uri, cv);
        if (resultUri == null) {
            return -1;
        }
        // the new row id is the last path segment of the returned uri
        String uri = resultUri.toString();
        // The local uri string shadows the field here. For a result ending in
        // ".../notification/42", index points at the last slash and the substring is "42".
        int index = uri.lastIndexOf("/");
        String notificationIdStr = uri.substring(index + 1);

        return Integer.parseInt(notificationIdStr);
    }

    /**
     * Reads the dbid column of the row whose _id equals the item's notificationId. The upload and
     * download branches differ only in the cast. Returns null for any other object type, a null
     * cursor, or when no row matches.
     */
    public String getNotificationItemDbid(Object obj) {
        if (obj instanceof FileUploadItemVO) {
            String[] selectionArgs = new String[1];
            FileUploadItemVO item = (FileUploadItemVO) obj;
            selectionArgs[0] = String.valueOf(item.notificationId);
            Cursor cursor = contentResolver.query(uri, new String[]{"dbid"}, "_id = ?", selectionArgs,
                    "_id DESC");
            if (cursor != null) {
                String fileDbid = null;
                if (cursor.moveToFirst()) {
                    fileDbid = cursor.getString(cursor.getColumnIndex("dbid"));
                }
                cursor.close();
                return fileDbid;
            }

        } else if (obj instanceof FileDownloadItemVO) {
            String[] selectionArgs = new String[1];
            FileDownloadItemVO item = (FileDownloadItemVO) obj;
            selectionArgs[0] = String.valueOf(item.notificationId);
            Cursor cursor = contentResolver.query(uri, new String[]{"dbid"}, "_id = ?", selectionArgs,
                    "_id DESC");
            if (cursor != null) {
                String fileDbid = null;
                if (cursor.moveToFirst()) {
                    fileDbid = cursor.getString(cursor.getColumnIndex("dbid"));
                }
                cursor.close();
                return fileDbid;
            }
        }
        return null;
    }

    /**
     * Returns the newest row with this file_name and folder_id as a FileUploadItemVO. Returns null
     * when filename is null, nothing matches, or the newest match is not an upload row.
     */
    public FileUploadItemVO getNotification(String filename, String folderId) {
        FileUploadItemVO fui = null;
        if (filename != null) {
            // Doubles single quotes so the name can sit inside the quoted SQL literal; for example
            // O'Neil becomes O''Neil. The name is concatenated into the clause rather than passed
            // as a selection argument.
            filename = filename.replaceAll("'", "''");
            Cursor cursor = contentResolver.query(uri, null, "file_name = '" + filename + "' and folder_id = " + folderId,
                    null, "_id DESC");

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // messagesFromCursor rewinds and converts every matching row. Because of "_id
                    // DESC", element 0 is the newest row.
                    ArrayList<INotificationMessage> list = messagesFromCursor(cursor);
                    if (list != null) {
                        // A ClassCastException (newest row is not an upload) or an
                        // IndexOutOfBoundsException (no row had a known type) is swallowed here,
                        // so fui stays null.
                        try {
                            fui = (FileUploadItemVO) list.get(0);
                        } catch (Exception e) {
                        }
                    }
                }
                cursor.close();
            }
        }
        return fui;
    }

    /**
     * Help method to get unseen notifications.
     *
     * @return The unseen notifications.
     */
    public ArrayList<INotificationMessage> getUnseenNotifications() {
        // Returns unseen rows newest first, or null when there are none. New rows are inserted
        // with is_seen 0, so they match "!= 'Y'" until marked seen.
        Cursor cursor = contentResolver.query(FileDBMetaData.NOTIFICATION_URI, null, "is_seen != ? ", new String[]{"Y"}, "_id DESC");
        ArrayList<INotificationMessage> lists = messagesFromCursor(cursor);
        cursor.close();
        return lists;
    }

    /**
     * The description column holds the task id for task rows. Returns the first unseen match, or
     * null if none exists.
     */
    public INotificationMessage getNotificationByTaskId(String taskId) {
        INotificationMessage notificationMessageVO = null;
        Cursor cursor = contentResolver.query(FileDBMetaData.NOTIFICATION_URI, null, "description = ? and is_seen != ? ", new String[]{taskId, "Y"}, "description DESC");
        ArrayList<INotificationMessage> lists = messagesFromCursor(cursor);
        cursor.close();
        if (lists != null && lists.size() > 0) {
            notificationMessageVO = lists.get(0);
        }
        return notificationMessageVO;
    }

    public int getUnseenNotificationsCount() {
        int unseenCount = 0;
        // The count uri yields a row with a count_num column. The result is 0 when the cursor is
        // null or empty.
        Cursor cursor = contentResolver.query(FileDBMetaData.GET_NOTIFICATION_COUNT_BY_STATUS, null, "is_seen != 'Y' ", null, "_id DESC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                unseenCount = cursor.getInt(cursor.getColumnIndex("count_num"));
            }
            cursor.close();
        }
        return unseenCount;
    }


    /**
     * Returns the integer status column of the item's row, found by notificationId. Returns -1 for
     * types other than upload or download, a null cursor, or no matching row.
     */
    public int getNotificationStatusString(Object obj) {
        if (obj instanceof FileUploadItemVO) {
            String[] selectionArgs = new String[1];
            FileUploadItemVO item = (FileUploadItemVO) obj;
            selectionArgs[0] = String.valueOf(item.notificationId);
            Cursor cursor = contentResolver.query(uri, new String[]{"status"}, "_id = ?", selectionArgs,
                    "_id DESC");
            if (cursor != null) {
                int itemStatus = -1;
                if (cursor.moveToFirst()) {
                    itemStatus = cursor.getInt(cursor.getColumnIndex("status"));
                }
                cursor.close();
                return itemStatus;
            }
        } else if (obj instanceof FileDownloadItemVO) {
            String[] selectionArgs = new String[1];
            FileDownloadItemVO item = (FileDownloadItemVO) obj;
            selectionArgs[0] = String.valueOf(item.notificationId);
            Cursor cursor = contentResolver.query(uri, new String[]{"status"}, "_id = ?", selectionArgs,
                    "_id DESC");
            if (cursor != null) {
                int itemStatus = -1;
                if (cursor.moveToFirst()) {
                    itemStatus = cursor.getInt(cursor.getColumnIndex("status"));
                }
                cursor.close();
                return itemStatus;
            }
        }
        return -1;
    }

    public ArrayList<INotificationMessage> getProgressNotifications() {
        // Status values 7, 5 and 3 are the ones treated as in progress here.
        return getNotificationsByStatus("status = 7 OR status = 5 OR status = 3");
    }


    /**
     * The argument is a raw selection clause, not a status value, e.g. "status = 7 OR status = 5".
     * A null clause gives null, and so does a query with no rows.
     */
    public ArrayList<INotificationMessage> getNotificationsByStatus(String status) {
        ArrayList<INotificationMessage> messages = null;
        if (status != null) {
            Cursor cursor = contentResolver.query(uri, null, status, null,
                    "_id DESC");

            messages = messagesFromCursor(cursor);
            cursor.close();
        }

        return messages;
    }

    /**
     * Reads occurrence_time from the first row, or returns 0 when the cursor is null.
     */
    private long getOccurrenceTimeFromCursor(Cursor c) {
        long time = 0;
        if (c != null) {
            c.moveToFirst();
            time = c.getLong(c
                    .getColumnIndex("occurrence_time"));
        }
        return time;
    }

    /**
     * get counts of each type of notification
     *
     * @param notificationTypes one count is returned per entry, up to four
     * @return ArrayList<Integer>
     */
    public ArrayList<Integer> getNotificationCountByType(
            ArrayList<Integer> notificationTypes) {

        String[] projection = {"*"};
        ArrayList<Integer> countList = new ArrayList<Integer>();

        String selection = "type = ?";

        // The loop index alone chooses each query; the values inside notificationTypes are never
        // read, only its size. Index 0 counts all rows, 1 counts upload rows, 2 counts the five
        // download-like types and 3 counts share rows. For a list of size 3 the result is [all,
        // upload, download-group], and indexes of 4 or more add nothing.
        for (int i = 0; i < notificationTypes.size(); i++) {
            if (i == 0) {
                Cursor c = contentResolver.query(uri, projection, null,
                        null, "_id");
                countList.add(c.getCount());
                c.close();
            } else if (i == 1) {
                Cursor c = contentResolver.query(uri, projection,
                        selection, new String[]{"upload"},
                        "_id");
                countList.add(c.getCount());
                c.close();
            } else if (i == 2) {
                // selection is reassigned here and reset at index 3, because the loop shares one
                // variable.
                selection = "type = ? or type = ? or type = ? or type = ? or type = ?";

                Cursor c = contentResolver.query(uri, projection,
                        selection, new String[]{"download",
                                "downloadToStorage",
                                "folder_clone",
                                "fileMoveCompleted",
                                "folderMoveCompleted"},
                        "_id");
                countList.add(c.getCount());
                c.close();
            } else if (i == 3) {
                selection = "type = ?";
                Cursor c = contentResolver.query(uri, projection,
                        selection, new String[]{"share"},
                        "_id");

                countList.add(c.getCount());
                c.close();
            }
        }
        return countList;
    }

    /**
     * Returns one page of history, newest first. offset is a page index, not a row count. With
     * limit 20 and offset 2 the sort order becomes "_id DESC limit 20 offset 40", which skips 40
     * rows. This depends on the provider passing sortOrder straight into the SQL ORDER BY.
     */
    public ArrayList<INotificationMessage> getAllHistoryNotificationMessages(int offset,
                                                                             int type, int limit) {
        ArrayList<INotificationMessage> messages = null;
        Cursor cursor = null;
        String limitstr = " limit " + limit;
        String offsetstar = " offset " + (limit * offset);
        String sortOrder = "_id DESC"
                + limitstr + offsetstar;
        String[] projection = {"*"};

        // Type 1 is every row, 3 is share, 4 is upload and 5 is the download-like group; the group
        // list matches index 2 of getNotificationCountByType.
        if (type == 1) {

            cursor = contentResolver.query(uri, projection, null, null,
                    sortOrder);

        } else if (type == 3) {

            String shareSelection = "type = ?";
            cursor = contentResolver.query(uri, projection, shareSelection, new String[]{"share"},
                    sortOrder);
        } else if (type == 4) {

            String uploadSelection = "type = ?";
            cursor = contentResolver.query(uri, projection, uploadSelection, new String[]{"upload"},
                    sortOrder);

        } else if (type == 5) {

            String downloadSelection = "type = ? or type = ? or type = ? or type = ? or type = ? ";
            cursor = contentResolver.query(uri, projection, downloadSelection, new String[]{"download",
                            "downloadToStorage", "folder_clone",
                            "fileMoveCompleted",
                            "folderMoveCompleted"},
                    sortOrder);
        } else if (type == 2) {
            String downloadSelection = "type = ? or type = ? or type = ? or type = ? or type = ? or type = ? or type = ?";
            cursor = contentResolver.query(uri, projection, downloadSelection, new String[]{"bounceEmail",
                            "quota_purchase",
                            "paymentFeedback",
                            "userGradeUpdate",
                            "sharedBeenVisited",
                            "share_ttl_plus"},
                    sortOrder);
        } else {
            // For an unknown type this only prints a stack trace; cursor stays null, and
            // messagesFromCursor returns null for it.
            try {
                throw new Exception("wrong type params");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        messages = messagesFromCursor(cursor);
        cursor.close();
        return messages;
    }

    /**
     * Marks the upload row as complete. It stores the dbid returned for the file, sets status to
     * STATUS_UPLOADED, sets transfered_size to the full size so progress reads 100 percent, and
     * stamps occurrence_time. Returns true if any row changed.
     */
    public boolean updateFileUploaded(FileUploadItemVO uploadItem) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(uploadItem.notificationId);
        ContentValues cv = new ContentValues();
        cv.put("dbid", uploadItem.dbid);
        cv.put("status", LocalConstant.STATUS_UPLOADED);
        cv.put("transfered_size",
                uploadItem.size);
        cv.put("occurrence_time",
                System.currentTimeMillis());
        int Rows = contentResolver.update(uri, cv,
                "_id =?", selectionArgs);
        return Rows > 0;
    }

    /**
     * Saves the session id and upload uri on the item's row so that restoreUploadFileSession can
     * later load them into a new item. The row must already exist, since only an update is done.
     */
    public boolean saveUploadFileSession(FileUploadItemVO uploadItem) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(uploadItem.notificationId);
        ContentValues cv = new ContentValues();
        cv.put("upload_session_id",
                uploadItem.uploadSessionId);
        cv.put("upload_uri",
                uploadItem.uploadUri);

        int rows = contentResolver.update(uri, cv,
                "_id =?", selectionArgs);
        return rows > 0;
    }

    /**
     * Loads uploadedSize, uploadSessionId and uploadUri into the item from its row. uploadedSize
     * comes from transfered_size, which updateFileTransferedSize keeps current during the
     * transfer. Returns false on a null cursor or when zero or several rows match.
     */
    public boolean restoreUploadFileSession(FileUploadItemVO uploadItem) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(uploadItem.notificationId);
        String[] projection = {"*"};
        Cursor cursor = contentResolver.query(uri, projection,
                "_id =?",
                selectionArgs, "_id");
        if (cursor == null) {
            return false;
        }
        if ((cursor.getCount() == 0) || (cursor.getCount() > 1)) {
            cursor.close();
            return false;
        }
        cursor.moveToFirst();
        uploadItem.uploadedSize = cursor
                .getLong(cursor
                        .getColumnIndex("transfered_size"));
        uploadItem.uploadSessionId = cursor
                .getInt(cursor
                        .getColumnIndex("upload_session_id"));
        uploadItem.uploadUri = cursor
                .getString(cursor
                        .getColumnIndex("upload_uri"));
        cursor.close();
        return true;
    }

    /**
     * Writes the transfer progress to transfered_size on the row matching the item's
     * notificationId. The upload and download branches build the same values.
     */
    public boolean updateFileTransferedSize(Object obj, long transferedSize) {
        String[] selectionArgs;
        ContentValues cv = null;
        if (obj instanceof FileUploadItemVO) {
            FileUploadItemVO item = (FileUploadItemVO) obj;
            selectionArgs = new String[1];
            selectionArgs[0] = String.valueOf(item.notificationId);
            cv = new ContentValues();
            cv.put("transfered_size",
                    transferedSize);

        } else if (obj instanceof FileDownloadItemVO) {
            FileDownloadItemVO item = (FileDownloadItemVO) obj;
            selectionArgs = new String[1];
            selectionArgs[0] = String.valueOf(item.notificationId);


            cv = new ContentValues();
            cv.put("transfered_size",
                    transferedSize);
        } else {
            selectionArgs = null;
        }
        int Rows = contentResolver.update(uri, cv,
                "_id =?", selectionArgs);
        return Rows > 0;
    }


    /**
     * Sets status and error_msg from the item on its row, found by notificationId.
     */
    public boolean updateFileStatus(Object obj, int status) {
        String[] selectionArgs;
        ContentValues cv = new ContentValues();
        if (obj instanceof FileUploadItemVO) {
            FileUploadItemVO item = (FileUploadItemVO) obj;
            selectionArgs = new String[1];
            selectionArgs[0] = String.valueOf(item.notificationId);

            cv.put("status", status);

            cv.put("error_msg", item.errorMsg);
        } else if (obj instanceof FileDownloadItemVO) {
            FileDownloadItemVO item = (FileDownloadItemVO) obj;
            selectionArgs = new String[1];
            selectionArgs[0] = String.valueOf(item.notificationId);

            cv.put("status", status);
            cv.put("error_msg", item.errorMsg);
        } else {
            selectionArgs = null;
        }

        // occurrence_time is stamped on every status change, so the row's time reflects its latest
        // state.
        cv.put("occurrence_time",
                System.currentTimeMillis());

        int Rows = contentResolver.update(uri, cv,
                "_id =?", selectionArgs);
        return Rows > 0;
    }

    /**
     * Matches rows by dbid equal to the task id, and only rows whose status is 1 or 7. Rows
     * already in any other status are left unchanged and the call returns false.
     */
    public boolean updateQueueTaskStatus(String taskId, int status) {

        String selection = "dbid =? AND status IN ('1','7')";

        String[] selectionArgs = new String[1];
        selectionArgs[0] = taskId;

        ContentValues cv = new ContentValues();
        cv.put("status", status);

        int Rows = contentResolver.update(uri, cv, selection, selectionArgs);
        return Rows > 0;
    }

    /**
     * Finds the task row by description equal to taskId. The task's progress is stored in the
     * transfered_size column.
     */
    public boolean updateFileMoveTask(TaskVO task) {
        String selection = "description =?";

        String[] selectionArgs = new String[1];
        selectionArgs[0] = task.taskId;

        ContentValues cv = new ContentValues();
        cv.put("status", task.taskStatus);
        cv.put("transfered_size",
                task.progress);

        // occurrence_time is stamped only when progress equals 100 as a float; for example 100
        // stamps it and 99.5 does not.
        if (Float.valueOf(task.progress) == 100.0f) {
            cv.put("occurrence_time",
                    System.currentTimeMillis());
        }

        // Without a fileId the existing dbid on the row is kept.
        if (task.fileId != null) {
            cv.put("dbid", task.fileId);
        }

        int Rows = contentResolver.update(uri, cv, selection, selectionArgs);
        return Rows > 0;
    }

    /**
     * Marks one row as seen by notificationId. "Y" is the value that the unseen queries and
     * messagesFromCursor test for.
     */
    public boolean updateNotificationStatus(INotificationMessage vo) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(vo.getNotificationId());
        ContentValues cv = new ContentValues();
        cv.put("is_seen", "Y");
        int Rows = contentResolver.update(uri, cv, "_id =?", selectionArgs);

        return Rows > 0;
    }


    /**
     * Deletes the row whose _id is the message's notificationId. Returns true if at least one row
     * was removed.
     */
    public boolean deleteNotification(INotificationMessage vo) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(vo.getNotificationId());

        int rows = contentResolver.delete(uri,
                "_id =?", selectionArgs);

        return rows > 0;
    }

    /**
     * Marks many rows seen in one update by building an IN clause from their notificationIds; for
     * ids 3, 5 and 9 the clause is "_id in (3,5,9)".
     */
    public boolean updateNotificationStatus(ArrayList<INotificationMessage> vos) {

        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < vos.size(); i++) {
            INotificationMessage vo = vos.get(i);
            ids.add(String.valueOf(vo.getNotificationId()));
        }

        StringBuilder innerids = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            innerids.append(ids.get(i));
            // vos.size() equals ids.size(), so no comma follows the last id.
            if (i != vos.size() - 1) {
                innerids.append(",");
            }
        }
        String inInnerIds = "_id in ("
                + innerids.toString() + ")";

        ContentValues cv = new ContentValues();
        cv.put("is_seen", "Y");
        int Rows = contentResolver.update(uri, cv, inInnerIds, null);
        return Rows > 0;
    }

    /**
     * Parses the item's dbid as an int, loads the file through Controller and returns its shared
     * flag. Returns false when no file is found or when dbid is null or not numeric, because
     * parseInt then throws NumberFormatException, which is caught here.
     */
    public boolean isFileShared(FileUploadItemVO fileItem) {
        boolean isShared = false;
        try {
            int dbid = Integer.parseInt(fileItem.dbid);
            FileVO file = Controller.getInstance(contentResolver).getFileByDBID(dbid);
            if (file != null) {
                isShared = file.isSharedWithUsers();
                return isShared;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return isShared;
    }

    /**
     * Returns true if any row, seen or not, has file_path equal to the argument.
     */
    public boolean isNotificationForPathAvailable(String uri) {
        Cursor cursor = contentResolver.query(
                FileDBMetaData.NOTIFICATION_URI, null,
                "file_path = ? ",
                new String[]{uri},
                "_id DESC");
        boolean isAvailable = false;
        if (cursor != null) {
            isAvailable = cursor.moveToFirst();
            cursor.close();
        }

        return isAvailable;
    }

    /**
     * Returns true if any row has this task id in description. Unlike getNotificationByTaskId, it
     * ignores is_seen.
     */
    public boolean isNotificationForTaskAvailable(String taskId) {
        Cursor cursor = contentResolver.query(
                FileDBMetaData.NOTIFICATION_URI, null,
                "description = ? ",
                new String[]{taskId},
                "_id DESC");
        boolean isAvailable = false;
        if (cursor != null) {
            isAvailable = cursor.moveToFirst();
            cursor.close();
        }

        return isAvailable;
    }

    /**
     * Maps the message fields onto the column names that messagesFromCursor reads back.
     * occurrence_time is always the insert time rather than a value from the item.
     */
    public static ContentValues createContentValues(NotificationMessageVO item) {
        ContentValues cv = new ContentValues();
        cv.put("type", item.getMessageType());
        cv.put("file_path", item.getFilePath());
        cv.put("file_name", item.getFileName());
        cv.put("folder_id", item.getFolderId());
        cv.put("folder_title", item.getFolderTitle());
        cv.put("dbid", item.getDbid());
        cv.put("owner", item.getFileOwner());
        cv.put("file_size", item.getFileSize());
        cv.put("transfered_size", item.getTransferedSize());
        cv.put("distfile", item.getDistFile());
        cv.put("status", item.getStatus());
        // is_seen is inserted as 0 rather than "Y"; reads compare against "Y", so new rows count
        // as unseen. isAccepted always starts as "N".
        cv.put("is_seen", 0);
        cv.put("isAccepted", "N");
        cv.put("description", item.getDescription());
        cv.put("error_msg", item.getErrorMsg());
        cv.put("occurrence_time",
                System.currentTimeMillis());
        cv.put("download_type",
                item.getDownloadType());
        cv.put("custom_msg", item.getCustomMsg());
        cv.put("path", item.getNotificationPath());

        return cv;
    }

    public static NotificationMessageVO buildDBNotificationMessageVO(INotificationMessage item) {
        // Returns null for a null item; otherwise the item supplies its own database form.
        return item != null ? item.toNotificationMessage() : null;
    }

    /**
     * Converts every row into a typed message. Returns null for a null or empty cursor. When no
     * row has a known type, the list is empty but not null. The cursor is not closed here; callers
     * close it.
     */
    private ArrayList<INotificationMessage> messagesFromCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        ArrayList<INotificationMessage> messages = new ArrayList<>();
        // Rewinds so that a caller's earlier moveToFirst or reads do not skip rows.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String messageType = cursor.getString(cursor.getColumnIndex("type"));
            String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
            String folderId = cursor.getString(cursor.getColumnIndex("folder_id"));
            String folderTitle = cursor.getString(cursor.getColumnIndex("folder_title"));
            String dbid = cursor.getString(cursor.getColumnIndex("dbid"));
            String owner = cursor.getString(cursor.getColumnIndex("owner"));
            String notificationPath = cursor.getString(cursor.getColumnIndex("path"));

            long fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
            long transferSize = cursor.getLong(cursor.getColumnIndex("transfered_size"));
            long occurenceTime = cursor.getLong(cursor.getColumnIndex("occurrence_time"));
            String distFile = cursor.getString(cursor.getColumnIndex("distfile"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            // isAccepted is compared case-insensitively below, while is_seen must equal "Y"
            // exactly; a stored 0 reads back as "0" and so gives false.
            String isAccepted = cursor.getString(cursor.getColumnIndex("isAccepted"));
            int noId = cursor.getInt(cursor.getColumnIndex("_id"));
            boolean isSeen = cursor.getString(cursor.getColumnIndex("is_seen")).equals("Y");
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String errorMsg = cursor.getString(cursor.getColumnIndex("error_msg"));
            int downloadType = cursor.getInt(cursor.getColumnIndex("download_type"));
            String customMsg = cursor.getString(cursor.getColumnIndex("custom_msg"));
            NotificationMessageVO vo = new NotificationMessageVO.NotificationMessageBuilder().setMessageType(messageType)
                    .setFilePath(filePath)
                    .setFileName(fileName)
                    .setFolderId(folderId)
                    .setFolderTitle(folderTitle)
                    .setDbId(dbid)
                    .setFileOwner(owner)
                    .setFileSize(fileSize)
                    .setTransferedSize(transferSize)
                    .setDistFile(distFile)
                    .setStatus(status)
                    .setAccepted(isAccepted.equalsIgnoreCase("Y"))
                    .setDescription(description)
                    .setNotificationId(noId)
                    .setOccurrenceTime(occurenceTime)
                    .setSeen(isSeen)
                    .setDownloadType(downloadType)
                    .setErrorMessage(errorMsg)
                    .setCustomMessage(customMsg)
                    .setNotificationPath(notificationPath).build();
            INotificationMessage message = null;
            // The row's type string picks the message class. The strings match those written by
            // createContentValues through getMessageType and those used in the type filters above.
            if (vo.getMessageType().equals("upload")) {
                message = new FileUploadItemVO();
            } else if (vo.getMessageType().equals("download")) {
                message = new FileDownloadItemVO();
            } else if (vo.getMessageType().equals("share")) {
                message = new SharedMessageVO();
            } else if (vo.getMessageType().equals("bounceEmail")) {
                message = new BounceEmailVO();
            } else if (vo.getMessageType().equals("quota_purchase")) {
                message = new QuotaPurchaseVO();
            } else if (vo.getMessageType().equals("sharedBeenVisited")) {
                message = new SharedVisitedVO();
            } else if (vo.getMessageType().equals("downloadToStorage")) {
                message = new DownloadStorageVO();
            } else if (vo.getMessageType().equals("folder_clone") ||
                    vo.getMessageType().equals("folder_download")) {
                message = new FolderClonedVO();
            } else if (vo.getMessageType().equals("fileMoveCompleted")) {
                message = new FileMoveVO();
            } else if (vo.getMessageType().equals("folderMoveCompleted")) {
                message = new FolderMoveVO();
            } else if (vo.getMessageType().equals("paymentFeedback")) {
                message = new PcdOrderVO();
            } else if (vo.getMessageType().equals("share_ttl_plus")) {
                message = new ShareTtlplusVO();
            }

            // Rows with a type not listed above are skipped, not added as null.
            if (message != null) {
                message.buildFromNotificationMessage(vo);
                messages.add(message);
            }

            cursor.moveToNext();
        }
        return messages;
    }

}
