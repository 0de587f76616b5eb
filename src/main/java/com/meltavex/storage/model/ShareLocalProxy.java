/*
 * Keeps the local share table in step with ShareVO objects, on top of the read, write and batch
 * support inherited from AppLocalProxy. Per-recipient data is held as parallel serialized arrays
 * (users, roles, isprivates, messages, twofactoreds, shareuser_ids, end_dates) where one index
 * describes one recipient, so the methods that edit recipients rewrite all of these columns
 * together. createVOFromCursor and createContentValuesFromVO convert between those strings and the
 * arrays. Other methods adjust sync and queue state, delete rows by owner or storage, restore
 * queue data saved in another table, and build SQL fragments for folder and two-factor filtering.
 */
package com.meltavex.storage.model;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.meltavex.commonmodel.AppLocalProxy;
import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.TwoFactorProxyFactory;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ShareVO;

import java.util.ArrayList;

public class ShareLocalProxy extends AppLocalProxy {

    public ShareLocalProxy(ContentResolver cr, String dbName, Uri localUri, Uri remoteUri) {
        super(cr, dbName, localUri, remoteUri);
    }

    /**
     * Rewrites the recipient arrays and the status of the row whose _id is shareVO.id, and stamps
     * local_modified with the current time. With sync set to true, the update goes to
     * uriForLocalToServerSync instead of the plain uri. Any exception is logged and reported as
     * false.
     */
    public boolean setPermissions(ShareVO shareVO, boolean sync) {
        try {
            ContentValues values = new ContentValues();

            values.put("users", CommonHelper.arrayToStr(shareVO.users));
            values.put("roles", OpusHelper.arrayIntToStr(shareVO.roles));
            values.put("isprivates", OpusHelper.arrayToStr(shareVO.isPrivates));
            values.put("messages", CommonHelper.arrayToStr(shareVO.messages));
            values.put("twofactoreds", CommonHelper.arrayToStr(shareVO.twofactoreds));
            values.put("local_modified", OpusHelper.getCurrentTimeStamp());
            values.put("status", shareVO.syncStatus);
            values.put("shareuser_ids", CommonHelper.arrayToStr(shareVO.shareuser_ids));
            values.put("end_dates", CommonHelper.arrayToStr(shareVO.end_dates));

            contentResolver.update(sync ? uriForLocalToServerSync : uri, values, "_id = ?",
                    new String[]{String.valueOf(shareVO.id)});
            return true;
        } catch (Exception e) {
            LogHelper.e("(FolderProxyLocal.setFilePermissions)", e);
            return false;
        }
    }

    public boolean deleteSharingWithContact(ContactVO contactVO) {
        try {
            // Entries in users are compared in their stored, double-quoted form, so the plain
            // email is wrapped in quotes here.
            String email = "\"" + contactVO.email + "\"";
            Cursor cursor = contentResolver.query(uri, null, "users LIKE ? ",
                    new String[]{"%" + contactVO.email + "%"}, null);
            ArrayList items = populateToList(cursor);
            for (int index = 0; index < items.size(); index++) {
                ShareVO shareVO = (ShareVO) items.get(index);
                ArrayList<String> uList = new ArrayList<>();
                ArrayList<Integer> rList = new ArrayList<>();
                ArrayList<Boolean> pList = new ArrayList<>();
                ArrayList<String> mList = new ArrayList<>();
                ArrayList<String> tList = new ArrayList<>();
                ArrayList<String> sList = new ArrayList<>();
                ArrayList<String> eList = new ArrayList<>();
                for (int i = 0; i < shareVO.users.length; i++) {
                    if (!shareVO.users[i].equals(email)) {
                        uList.add(shareVO.users[i]);
                        rList.add(shareVO.roles[i]);
                        pList.add(shareVO.isPrivates[i]);
                        mList.add(shareVO.messages[i]);
                        tList.add(shareVO.twofactoreds[i]);
                        sList.add(shareVO.shareuser_ids[i]);
                        if (shareVO.end_dates != null && i < shareVO.end_dates.length) {
                            eList.add(shareVO.end_dates[i]);
                        }
                    }
                }

                ContentValues values = new ContentValues();
                // When no recipient is left, every column is written as an empty list, and the row
                // stays in place rather than being deleted.
                if (uList.size() == 0) {
                    values.put("users", "[]");
                    values.put("roles", "[]");
                    values.put("isprivates", "[]");
                    values.put("messages", "[]");
                    values.put("twofactoreds", "[]");
                    values.put("shareuser_ids", "[]");
                    values.put("end_dates", "[]");
                } else {
                    shareVO.users = uList.toArray(new String[uList.size()]);
                    shareVO.roles = rList.toArray(new Integer[rList.size()]);
                    shareVO.isPrivates = pList.toArray(new Boolean[pList.size()]);
                    shareVO.messages = mList.toArray(new String[mList.size()]);
                    shareVO.twofactoreds = tList.toArray(new String[tList.size()]);
                    shareVO.shareuser_ids = sList.toArray(new String[sList.size()]);
                    values.put("users", CommonHelper.arrayToStr(shareVO.users));
                    values.put("roles", OpusHelper.arrayIntToStr(shareVO.roles));
                    values.put("isprivates", OpusHelper.arrayToStr(shareVO.isPrivates));
                    values.put("messages", CommonHelper.arrayToStr(shareVO.messages));
                    values.put("twofactoreds", CommonHelper.arrayToStr(shareVO.twofactoreds));
                    values.put("shareuser_ids", CommonHelper.arrayToStr(shareVO.shareuser_ids));
                    // end_dates is filtered by the same index as the other arrays, so its
                    // positions stay aligned with users.
                    if (shareVO.end_dates != null) {
                        shareVO.end_dates = eList.toArray(new String[eList.size()]);
                    }
                    values.put("end_dates", CommonHelper.arrayToStr(shareVO.end_dates));
                }

                contentResolver.update(uri, values, "_id = ?",
                        new String[]{String.valueOf(shareVO.id)});
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteItemsByDeletedContact(ContactVO contactVO) {
        try {
            String selection = "owner = ?";
            // Removes every share row whose owner column equals the contact's email;
            // String.valueOf turns a null email into the text null.
            contentResolver.delete(uri, selection, new String[]{String.valueOf(contactVO.email)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteItemsByStorageId(String storageId) {
        try {
            String selection = "storage_id = ?";
            contentResolver.delete(uri, selection, new String[]{storageId});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean setSeen(ShareVO shareVO, boolean sync) {
        try {
            ContentValues values = new ContentValues();
            // Only the sync status is written. The row is matched on the id column by
            // concatenating shareVO.dbid into the selection, whereas setPermissions matches on
            // _id.
            values.put("status", shareVO.syncStatus);

            contentResolver.update(sync ? uriForLocalToServerSync : uri, values,
                    "id = " + shareVO.dbid, null);
            return true;
        } catch (Exception e) {
            LogHelper.e("(ShareLocalProxy.setSeen)", e);
            return false;
        }
    }

    public String getObjectStorageId(String objectId) {
        // Returns storage_id of the first row whose id equals objectId, or null when there is no
        // such row or no cursor.
        Cursor cursor = contentResolver.query(uri, new String[]{"storage_id"},
                "id = ?", new String[]{String.valueOf(objectId)}, null);
        String id = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getString(0);
            }
            cursor.close();
        }
        return id;
    }

    @Override
    protected AppVO getVO() {
        return new ShareVO();
    }

    @Override
    protected <T> T createVOFromCursor(Cursor cursor) {
        // The base class fills the common fields first. The fixed indexes 7 to 12 and 15 rely on
        // the table's column order, so they hold only for cursors that carry every column in that
        // order, as a null projection does. role_name, end_dates and the parent_twofactored
        // columns are looked up by name instead.
        ShareVO shareVO = (ShareVO) super.createVOFromCursor(cursor);
        shareVO.publicShareId = cursor.getString(7);
        shareVO.users = CommonHelper.strToArray(cursor.getString(8));
        shareVO.roles = OpusHelper.strToIntArray(cursor.getString(9), true);
        shareVO.isPrivates = OpusHelper.strToBooleanArray(cursor.getString(10));
        shareVO.twofactoreds = CommonHelper.strToArray(cursor.getString(11));
        shareVO.messages = CommonHelper.strToArray(cursor.getString(12));
        shareVO.roleName = Constant.checkPermissionRoleOld(cursor.getString(cursor.getColumnIndex("role_name")));
        shareVO.shareuser_ids = CommonHelper.strToArray(cursor.getString(15));
        shareVO.end_dates = CommonHelper.strToArray(cursor.getString(cursor.getColumnIndex("end_dates")));
        shareVO.parentTwofactoredId = cursor.getLong(cursor.getColumnIndex("parent_twofactored_ids"));
        shareVO.parentTwofactoredShareUserId = cursor.getString(cursor.getColumnIndex("parent_twofactored_shareuser_ids"));
        return (T) shareVO;
    }

    @Override
    protected ContentValues createContentValuesFromVO(AppVO appVO) {
        ContentValues values = super.createContentValuesFromVO(appVO);
        ShareVO shareVO = (ShareVO) appVO;
        // A publicShareId that OpusHelper.checkString maps to null is stored as an empty string.
        values.put("publicshare_id", (OpusHelper.checkString(shareVO.publicShareId) == null ? "" : shareVO.publicShareId));
        values.put("users", CommonHelper.arrayToStr(shareVO.users));
        values.put("roles", OpusHelper.arrayIntToStr(shareVO.roles));
        values.put("isprivates", OpusHelper.arrayToStr(shareVO.isPrivates));
        values.put("twofactoreds", CommonHelper.arrayToStr(shareVO.twofactoreds));
        values.put("messages", CommonHelper.arrayToStr(shareVO.messages));
        values.put("shareuser_ids", CommonHelper.arrayToStr(shareVO.shareuser_ids));
        values.put("end_dates", CommonHelper.arrayToStr(shareVO.end_dates));
        values.put("parent_twofactored_ids", shareVO.parentTwofactoredId);
        values.put("parent_twofactored_shareuser_ids", shareVO.parentTwofactoredShareUserId);
        // -1 means no queue state to store
        if (shareVO.queueState != -1) {
            values.put("queueState", shareVO.queueState);
        }
        return values;
    }

    public int getQueueState(String id) {
        ShareVO shareVO = (ShareVO) getItemByDBID(id);
        return shareVO.queueState;
    }

    public void setQueueState(String id, String shareUserId, String owner, int state) {
        try {
            String selection = "id = ?";
            String[] selectionArgs = {String.valueOf(id)};
            // For a share the current user does not own, the update is narrowed to one recipient.
            // With id 7 and shareUserId 42, the selection becomes id = ? AND shareuser_ids LIKE ?
            // with arguments 7 and %"42"%, which matches the quoted id inside the serialized list.
            // With no shareUserId, only rows whose list is exactly [] are updated. Failures are
            // logged and not passed on.
            if (!OpusHelper.isMy(owner)) {
                if (shareUserId != null) {
                    selection += " AND shareuser_ids LIKE ?";
                    selectionArgs = new String[]{String.valueOf(id), "%\"" + shareUserId + "\"%"};
                } else {
                    selection += " AND shareuser_ids = '[]'";
                }
            }
            ContentValues values = new ContentValues();
            values.put("queueState", state);
            contentResolver.update(uri, values,
                    selection,
                    selectionArgs);
        } catch (Exception e) {
            LogHelper.e("(ShareLocalProxy.setQueueState)", e);
        }
    }

    /**
     * Reads saved queue data from the given uri, which shadows the field; this.uri below is the
     * proxy's own table. For each saved row two operations are queued: first an update that copies
     * queueState, plus queued_path when copyOperation is true, into the same id of the own table,
     * then a delete of that row from the saved table.
     */
    public void restoreSavedFileData(Uri uri, boolean copyOperation) {
        String[] projection;
        if (copyOperation) {
            projection = new String[]{"id", "queueState", "queued_path"};
        } else {
            projection = new String[]{"id", "queueState"};
        }
        try {
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
            if (cursor != null) {
                // prepareBatch must run before operations are added; all of them are applied
                // together by executeBatch once the cursor is closed.
                prepareBatch();
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(0);
                        int queueState = cursor.getInt(1);
                        String queuedPath = null;
                        ContentValues values = new ContentValues();
                        values.put("queueState", queueState);
                        if (copyOperation) {
                            queuedPath = cursor.getString(2);
                            values.put("queued_path", queuedPath);
                        }
                        LogHelper.d("(ShareLocalProxy.restoreSavedFileData)" +
                                " Id: " + id + ", Queue state: " + queueState + ", Queue path: " + queuedPath);
                        batchOperation.add(ContentProviderOperation.newUpdate(this.uri)
                                .withValues(values)
                                .withSelection("id = ?",
                                        new String[]{String.valueOf(id)}).build());
                        batchOperation.add(ContentProviderOperation.newDelete(uri)
                                .withSelection("id = ?",
                                        new String[]{String.valueOf(id)}).build());
                    } while (cursor.moveToNext());
                }
                cursor.close();
                executeBatch();
            }
        } catch (SQLiteException e) {
            //NOP
        }
    }

    public void restoreSavedFileData(Uri uri) {
        // Restores queue state only, without queued_path.
        restoreSavedFileData(uri, false);
    }

    protected String getInactiveFolders() {
        // The current Unix time in seconds is passed as the selection text for the folder-ids URI,
        // and OpusHelper.cursorToString flattens the resulting rows into one string.
        String queryStr = System.currentTimeMillis() / 1000 + "";
        Cursor cursor = contentResolver.query(FileDBMetaData.GET_ACTIVE_FOLDER_IDS_URI, null, queryStr, null, null);
        String result = OpusHelper.cursorToString(cursor);
        cursor.close();
        return result;
    }

    protected String isTwoFactoredAndVerify() {
        // verifiedIds is placed directly after IN with no brackets added, so the helper must
        // return it in a form SQL accepts there.
        String verifiedIds = TwoFactorProxyFactory.buildLocalProxy(contentResolver).getObjectIds();
        String condition;
        if (verifiedIds.trim().length() > 0) {
            // AND binds tighter than OR, so the fragment reads: (no parent two-factor id AND
            // parent share-user id IS NULL) OR twofactoreds contains Y OR either parent id is
            // among the verified ids. It starts with AND so it can be appended to an existing
            // where clause.
            condition = " AND (("
                    + "parent_twofactored_ids" + "=0" + " OR "
                    + "parent_twofactored_ids" + " IS NULL) AND "
                    + "parent_twofactored_shareuser_ids" + " IS NULL  OR "
                    + "twofactoreds" + " LIKE " + "'%" + "Y" + "%' OR "
                    + "parent_twofactored_ids" + " IN "
                    + verifiedIds
                    + " OR " + "parent_twofactored_shareuser_ids" + " IN "
                    + verifiedIds;
        } else {
            condition = " AND (("
                    + "parent_twofactored_ids" + "=0" + " OR "
                    + "parent_twofactored_ids" + " IS NULL) AND "
                    + "parent_twofactored_shareuser_ids" + " IS NULL  OR "
                    + "twofactoreds" + " LIKE " + "'%" + "Y" + "%'";
        }
        // Closes the outer parenthesis opened by AND (( in either branch; the inner one is already
        // closed before the first AND.
        condition += ")";
        return condition;
    }

}
