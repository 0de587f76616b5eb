package com.meltavex.commonmodel;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.meltavex.commonmodel.db.BatchOperation;
import com.meltavex.commonmodel.helpers.LogHelper;
import com.meltavex.commonmodel.vo.AppVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of one kind of synced record (AppVO) behind a content provider. Writes go to uri,
 * or to uriForLocalToServerSync when the change has to be sent to the server; the row's status
 * column holds the pending operation. Rows are keyed by _id locally and by id on the server.
 */
public class AppLocalProxy extends LocalDBProxy {

    protected final String authority;
    protected Uri uri;
    protected Uri uriForLocalToServerSync;
    protected BatchOperation batchOperation;

    public AppLocalProxy(ContentResolver contentResolver, String authority, Uri uri, Uri uriForLocalToServerSync) {
        super(contentResolver);
        this.authority = authority;
        this.uri = uri;
        this.uriForLocalToServerSync = uriForLocalToServerSync;
        this.batchOperation = new BatchOperation(contentResolver, authority);
    }

    /**
     * Empty record that createVOFromCursor fills; subclasses return their own VO type.
     */
    protected AppVO getVO() {
        return new AppVO();
    }

    @SuppressWarnings("unchecked")
    protected <T> T createVOFromCursor(Cursor cursor) {
        AppVO vo = getVO();
        int index = cursor.getColumnIndex("_id");
        if (index >= 0) vo.id = cursor.getInt(index);
        index = cursor.getColumnIndex("id");
        if (index >= 0) vo.dbid = cursor.getString(index);
        index = cursor.getColumnIndex("modified");
        if (index >= 0) vo.modified = cursor.getLong(index);
        index = cursor.getColumnIndex("local_modified");
        if (index >= 0) vo.local_modified = cursor.getLong(index);
        index = cursor.getColumnIndex("status");
        if (index >= 0) vo.syncStatus = cursor.getInt(index);
        index = cursor.getColumnIndex("created");
        if (index >= 0) vo.created = cursor.getLong(index);
        index = cursor.getColumnIndex("anymodified");
        if (index >= 0) vo.anymodified = cursor.getLong(index);
        return (T) vo;
    }

    protected ContentValues createContentValuesFromVO(AppVO vo) {
        ContentValues values = new ContentValues();
        values.put("id", vo.dbid);
        values.put("modified", vo.modified);
        values.put("local_modified", vo.local_modified);
        values.put("status", vo.syncStatus);
        values.put("created", vo.created);
        values.put("anymodified", vo.anymodified);
        return values;
    }

    /**
     * Reads every row of the cursor and closes it; a null cursor gives an empty list.
     */
    @SuppressWarnings("unchecked")
    protected <T> ArrayList<T> populateToList(Cursor cursor) {
        ArrayList<T> list = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add((T) createVOFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    private <T> T getFirst(String selection, String[] selectionArgs) {
        ArrayList<T> items = populateToList(contentResolver.query(uri, null, selection, selectionArgs, null));
        return items.isEmpty() ? null : items.get(0);
    }

    public <T> ArrayList<T> getItems() {
        return populateToList(contentResolver.query(uri, null, null, null, null));
    }

    /**
     * The rows whose status column holds the given pending operation.
     */
    public <T> ArrayList<T> getItemsByStatus(int status) {
        return populateToList(contentResolver.query(uri, null, "status = ?", new String[]{String.valueOf(status)}, null));
    }

    public <T> T getItemById(int id) {
        return getFirst("_id = ?", new String[]{String.valueOf(id)});
    }

    public <T> T getItemByDBID(String dbid) {
        return getFirst("id = ?", new String[]{String.valueOf(dbid)});
    }

    /**
     * The row with this server id; for an item shared to the user the share user id must be
     * among the row's shareuser_ids as well.
     */
    public <T> T getItem(String dbid, String shareUserId) {
        if (shareUserId == null) {
            return getItemByDBID(dbid);
        }
        return getFirst("id = ? AND shareuser_ids LIKE ?",
                new String[]{String.valueOf(dbid), "%\"" + shareUserId + "\"%"});
    }

    private Uri getWriteUri(boolean sync) {
        return sync && uriForLocalToServerSync != null ? uriForLocalToServerSync : uri;
    }

    public boolean addItem(AppVO vo) {
        return addItem(vo, true);
    }

    /**
     * Inserts the record; with sync the insert also schedules its upload. The new row's _id is
     * set on vo when the provider returns it.
     */
    public boolean addItem(AppVO vo, boolean sync) {
        try {
            Uri inserted = contentResolver.insert(getWriteUri(sync), createContentValuesFromVO(vo));
            if (inserted != null) {
                try {
                    vo.id = Integer.parseInt(inserted.getLastPathSegment());
                } catch (NumberFormatException e) {
                    // the provider did not return a row id
                }
                return true;
            }
        } catch (Exception e) {
            LogHelper.e("(AppLocalProxy.addItem)", e);
        }
        return false;
    }

    public boolean editItem(AppVO vo) {
        return editItem(vo, true);
    }

    /**
     * Updates the row with vo's _id; true when a row was changed.
     */
    public boolean editItem(AppVO vo, boolean sync) {
        try {
            return contentResolver.update(getWriteUri(sync), createContentValuesFromVO(vo),
                    "_id = ?", new String[]{String.valueOf(vo.id)}) > 0;
        } catch (Exception e) {
            LogHelper.e("(AppLocalProxy.editItem)", e);
            return false;
        }
    }

    /**
     * Deletes the local row only; nothing is sent to the server.
     */
    public boolean removeItem(String dbid, String shareUserId) {
        try {
            int deleted;
            if (shareUserId == null) {
                deleted = contentResolver.delete(uri, "id = ?", new String[]{String.valueOf(dbid)});
            } else {
                deleted = contentResolver.delete(uri, "id = ? AND shareuser_ids LIKE ?",
                        new String[]{String.valueOf(dbid), "%\"" + shareUserId + "\"%"});
            }
            return deleted > 0;
        } catch (Exception e) {
            LogHelper.e("(AppLocalProxy.removeItem)", e);
            return false;
        }
    }

    public boolean removeItemById(int id) {
        return contentResolver.delete(uri, "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public boolean removeItems(List<String> dbids) {
        if (dbids == null || dbids.isEmpty()) {
            return false;
        }
        try {
            return contentResolver.delete(uri, "id IN (" + placeholders(dbids.size()) + ")",
                    dbids.toArray(new String[dbids.size()])) > 0;
        } catch (Exception e) {
            LogHelper.e("(AppLocalProxy.removeItems)", e);
            return false;
        }
    }

    /**
     * A record the server has not got yet (status insertStatus) is just removed; any other one is
     * marked deleteStatus so the deletion is sent to the server.
     */
    public boolean deleteItem(AppVO vo, int insertStatus, int deleteStatus) {
        if (vo == null) {
            return false;
        }
        try {
            if (vo.syncStatus == insertStatus) {
                return removeItemById(vo.id);
            }
            vo.syncStatus = deleteStatus;
            return editItem(vo, true);
        } catch (Exception e) {
            LogHelper.e("(AppLocalProxy.deleteItem)", e);
            return false;
        }
    }

    public void deleteItems(List<? extends AppVO> items, int insertStatus, int deleteStatus) {
        if (items == null) {
            return;
        }
        for (AppVO vo : items) {
            deleteItem(vo, insertStatus, deleteStatus);
        }
    }

    /**
     * Deletes the rows with the given comma separated server ids, limited to one storage when
     * storageId is given.
     */
    public void delete(String ids, String storageId) {
        if (ids == null || ids.trim().length() == 0) {
            return;
        }
        String[] idArray = ids.split(",");
        for (int i = 0; i < idArray.length; i++) {
            idArray[i] = idArray[i].trim().replace("'", "").replace("\"", "");
        }
        String selection = "id IN (" + placeholders(idArray.length) + ")";
        String[] args = idArray;
        if (storageId != null && storageId.length() > 0) {
            selection += " AND storage_id = ?";
            args = new String[idArray.length + 1];
            System.arraycopy(idArray, 0, args, 0, idArray.length);
            args[idArray.length] = storageId;
        }
        contentResolver.delete(uri, selection, args);
    }

    public boolean updateSyncStatus(int id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return directUpdate(id, values);
    }

    /**
     * Stores the server id the row with this _id got.
     */
    public boolean updateDbId(int id, String dbid) {
        ContentValues values = new ContentValues();
        values.put("id", dbid);
        return directUpdate(id, values);
    }

    /**
     * Writes the values to the row with this _id without scheduling a sync.
     */
    public boolean directUpdate(int id, ContentValues values) {
        return contentResolver.update(uri, values, "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Starts collecting operations for executeBatch.
     */
    public void prepareBatch() {
        batchOperation = new BatchOperation(contentResolver, authority);
    }

    public void executeBatch() {
        batchOperation.execute();
    }

    /**
     * Queues an update of the row with vo's server id, storing uowCode as its status.
     */
    public void batchUpdate(AppVO vo, int uowCode) {
        ContentValues values = createContentValuesFromVO(vo);
        values.put("status", uowCode);
        batchOperation.add(ContentProviderOperation.newUpdate(uri)
                .withValues(values)
                .withSelection("id = ?", new String[]{String.valueOf(vo.dbid)})
                .build());
    }

    /**
     * Queues an insert of vo.
     */
    public void batchInsert(AppVO vo) {
        batchOperation.add(ContentProviderOperation.newInsert(uri)
                .withValues(createContentValuesFromVO(vo))
                .build());
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append("?");
        }
        return builder.toString();
    }
}
