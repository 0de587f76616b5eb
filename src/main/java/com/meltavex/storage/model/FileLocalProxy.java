/*
 * Reads and writes file rows of the local database through a ContentResolver and maps them to
 * FileVO objects. Query methods build a SQL selection from a base condition plus appended
 * fragments: the inactive-folder exclusion, the clause from isTwoFactoredAndVerify and the
 * mime-type clause from FileHelper. They run it against uri or a FileDBMetaData URI and pass the
 * cursor to populateToList, which builds each FileVO through createVOFromCursor. Write methods
 * update single columns, or whole rows built by createContentValuesFromVO. The status writes in
 * editFile, processFileModified, moveToTrash and deleteFromTrash go through
 * uriForLocalToServerSync instead of uri. Most queries share the sort column and direction read
 * from preferences in the constructor.
 */
package com.meltavex.storage.model;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meltavex.common.util.Md5Utils;
import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.FolderProxyFactory;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.UIHelper;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.po.SearchPO;
import com.meltavex.storage.model.po.SqlitePaginationPO;
import com.meltavex.storage.model.server.FolderProxy;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FileLocalProxy extends ShareLocalProxy implements IFolder {
    /**
     * The defaults are replaced in the constructor by the stored preference. Each query joins the
     * two as "column direction" for its ORDER BY, so a preference change made later is not seen by
     * an existing instance.
     */
    private String sortOrder = "name";
    private String sortDirection = "ASC";
    private OpusStorageBundle bundle = OpusStorageBundle.getInstance();

    /**
     * The parent keeps both URIs. uri serves plain reads and column updates.
     * uriForLocalToServerSync is used only by the methods here that set a status for the sync
     * path.
     */
    public FileLocalProxy(ContentResolver contentResolver, final String authority, final Uri uri, final Uri uriForLocalToServerSync) {
        super(contentResolver, authority, uri, uriForLocalToServerSync);

        sortOrder = PreferenceHelper.getInstance().getSortBy();
        sortDirection = PreferenceHelper.getInstance().getSortDir();
    }

    /**
     * Returns the non-trashed files whose list_ids contain listId, leaving out files in inactive
     * folders and applying the two-factor and mime-type filters. The list comes from the inherited
     * single-argument populateToList.
     */
    public ArrayList<FileVO> getFilesByList(String listId, ArrayList<String> mimeTypes) {
        ArrayList<FileVO> itemsList = null;
        String selection = "list_ids LIKE ? AND trashed = 'N'"
                + getInactiveFoldersQuery()
                + isTwoFactoredAndVerify()
                + FileHelper.getMimeTypeQuery(mimeTypes);
        // list_ids holds several ids in one string, each in double quotes, so the quoted id
        // matches whole ids only; for example id 4 does not match 14 or 40.
        Cursor c = contentResolver.query(FileDBMetaData.FILE_URI, null, selection, new String[]{"%\"" + listId + "\"%"}, sortOrder + " " + sortDirection);
        itemsList = populateToList(c);
        return itemsList;
    }

    /**
     * Like getFilesByList, but only for files with queueState 1 or 2 that belong to the list's
     * owner. For a shared list it also requires the share user id. The selectionArgs order must
     * match the placeholders: list id, owner, then the share user. For dbid "7", owner 5 and share
     * user "3" the args are ["%\"7\"%", "5", "%\"3\"%"].
     */
    public ArrayList<FileVO> getFilesByListOnDevice(ListVO listVO, ArrayList<String> mimeTypes) {
        ArrayList<FileVO> itemsList = null;
        ArrayList<String> selectionArgs = new ArrayList<String>();
        selectionArgs.add("%\"" + listVO.dbid + "\"%");
        selectionArgs.add(String.valueOf(listVO.owner));
        String ownerSelection = " AND owner = ? ";
        String shareUserId = listVO.getShareUserId();
        if (shareUserId != null) {
            ownerSelection += " AND shareuser_ids LIKE ? ";
            selectionArgs.add("%\"" + shareUserId + "\"%");
        }
        // This literal part holds only the first placeholder, so the owner and share-user
        // placeholders added in ownerSelection line up with the args built above.
        String selection = "list_ids LIKE ? AND trashed"
                + " = 'N' AND (queueState = 1 OR queueState"
                + " = 2) " + ownerSelection + isTwoFactoredAndVerify() + FileHelper.getMimeTypeQuery(mimeTypes);
        Cursor c = contentResolver.query(FileDBMetaData.FILE_URI, null, selection,
                selectionArgs.toArray(new String[selectionArgs.size()]), sortOrder + " " + sortDirection);
        itemsList = populateToList(c);
        return itemsList;
    }

    /**
     * A null share user falls back to the single-argument version, which also resolves local
     * folder ids. This branch uses folderId exactly as given and needs the share user's id quoted
     * inside shareuser_ids.
     */
    public ArrayList<FileVO> getFilesList(String folderId, String forShareUserId) {
        if (forShareUserId == null) {
            return getFilesList(folderId);
        }
        String selection = "folder_id = ? AND shareuser_ids"
                + " LIKE ? AND trashed"
                + " = 'N' " + isTwoFactoredAndVerify();
        return populateToList(contentResolver.query(uri, null, selection, new String[]{folderId, "%\"" + forShareUserId + "\"%"}, sortOrder + " " + sortDirection));
    }

    /**
     * Returns one of three results. The trash id gives every trashed file, sorted by name
     * ascending instead of by the preference. A folder that can be found gives its non-trashed
     * files. Any other id, or null, passes a null cursor on to populateToList.
     */
    public ArrayList<FileVO> getFilesList(String folderId) {
        Cursor c;
        if (folderId != null) {
            if (folderId.equals(FolderProxy.TRASH_FOLDER_ID)) {
                String selection = "trashed = 'Y'";
                // This trash query adds no owner, inactive-folder or two-factor condition.
                c = contentResolver.query(FileDBMetaData.FILE_URI, null, selection, null, "name ASC");
            } else {
                // folderId is first looked up as a dbid. If that fails, it is parsed as the
                // numeric local id. A match replaces folderId with the folder's dbid, unless that
                // dbid is still NEW_FOLDER. For "42" found only as local id 42 with dbid "9001",
                // the query uses folder_id = "9001".
                FolderVO folderVO = (FolderVO) FolderProxyFactory.buildLocalProxy(contentResolver).getItemByDBID(folderId);

                if (folderVO == null) {
                    try {
                        folderVO = (FolderVO) FolderProxyFactory.buildLocalProxy(contentResolver).getItemById(Integer.valueOf(folderId));
                        if (folderVO != null && !folderVO.dbid.equals(FolderLocalProxy.NEW_FOLDER)) {
                            folderId = folderVO.dbid;
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                if (folderVO != null) {
                    String selection = "folder_id = ? and trashed"
                            + " = 'N' " + isTwoFactoredAndVerify();
                    c = contentResolver.query(FileDBMetaData.FILE_URI, null, selection, new String[]{folderId}, sortOrder + " " + sortDirection);
                } else {
                    c = null;
                }
            }
        } else {
            c = null;
        }
        return populateToList(c);
    }

    /**
     * Returns the current user's non-trashed files that have users, excluding those inside a
     * folder that is itself shared by the user. length(users) > 2 skips the empty list text "[]",
     * which moveToTrash writes into that column.
     */
    public List<FileVO> getSharedByMeRootFiles() {
        String baseSelection = "trashed = 'N' AND "
                + "owner = ? AND length(users) > 2";
        String[] ownerArgs = new String[]{String.valueOf(LoginProxy.getIntance().getLogin())};
        // The folder query uses the same owner and users condition. cursorToString turns the
        // folder ids into the list text placed after NOT IN.
        Cursor foldersCursor = contentResolver.query(FileDBMetaData.FOLDER_URI, new String[]{"id"}, baseSelection, ownerArgs, null);
        String folderSubQuery = OpusHelper.cursorToString(foldersCursor);
        foldersCursor.close();
        baseSelection += " AND folder_id NOT IN " + folderSubQuery;
        baseSelection += getInactiveFoldersQuery();
        baseSelection += isTwoFactoredAndVerify();

        // ownerArgs is reused because the appended fragments add no placeholders, so the owner
        // stays the only argument.
        return populateToList(contentResolver.query(uri, null, baseSelection, ownerArgs, sortOrder + " " + sortDirection));
    }

    /**
     * Unlike getSharedByMeRootFiles, this has no users-length test. It returns all of the user's
     * non-trashed files in the folder.
     */
    public List<FileVO> getSharedByMeByFolder(String folderId) {
        String baseSelection = "trashed = 'N' AND "
                + "owner = ? ";
        baseSelection += " AND folder_id = ?";
        baseSelection += getInactiveFoldersQuery();
        baseSelection += isTwoFactoredAndVerify();

        // The argument order follows the placeholders: owner first, then folderId.
        String[] selectionArgs = new String[]{String.valueOf(LoginProxy.getIntance().getLogin()), String.valueOf(folderId)};
        return populateToList(contentResolver.query(uri, null, baseSelection, selectionArgs, sortOrder + " " + sortDirection));
    }

    /**
     * The sortOrder parameter hides the field, so preferences are not used here. An empty value
     * sorts by "created desc". pageKey is passed as a row offset, not a page number.
     */
    public List<FileVO> getAllFiles(@NonNull String storageId, @NonNull List<String> mimeTypes, @Nullable String filter, @Nullable String sortOrder, long pageKey, int pageSize) {
        String selection = "storage_id = ? AND "
                + "trashed = ? "
                + getInactiveFoldersQuery()
                + isTwoFactoredAndVerify()
                + FileHelper.getMimeTypeQuery(mimeTypes);
        String[] selectionArgs;
        // A non-empty filter adds a substring match on name. Its argument goes third, after
        // storageId and the trashed flag "N".
        if (!TextUtils.isEmpty(filter)) {
            selection += " AND name LIKE ?";
            selectionArgs = new String[]{storageId, "N", "%" + filter + "%"};
        } else {
            selectionArgs = new String[]{storageId, "N"};
        }
        String currentSortOrder = TextUtils.isEmpty(sortOrder) ? "created desc" : sortOrder;
        Uri currentUri = uri;

        // With pageSize 0 or less the plain uri is queried and nothing is paged. pageKey 40 with
        // pageSize 20 gives uri?offset=40&limit=20.
        if (pageSize > 0) {
            currentUri = uri.buildUpon()
                    .appendQueryParameter("offset", String.valueOf(pageKey))
                    .appendQueryParameter("limit", String.valueOf(pageSize))
                    .build();
        }

        Cursor cursor = contentResolver.query(currentUri, null, selection, selectionArgs, currentSortOrder);
        return populateToList(cursor);
    }

    /**
     * Chooses between three queries. A null folderId gives the owner's files that sit in none of
     * the owner's folders or lists. The trash id gives trashed files that were moved to trash,
     * with no owner condition. Any other folder gives the owner's non-trashed files in it.
     */
    public ArrayList<FileVO> getFilesListByOwner(final String owner, final String folderId, ArrayList<String> mimeTypes) {
        ArrayList<FileVO> itemsList = null;
        Cursor c;
        String ownerSelection = "owner = ? ";
        // String.valueOf turns a null owner into the text "null", so a null owner matches no real
        // owner instead of failing.
        String ownerArg = String.valueOf(owner);
        if (folderId == null) {
            Cursor cursor = contentResolver.query(FileDBMetaData.FOLDER_URI, new String[]{"id"}, ownerSelection, new String[]{ownerArg}, null);
            String folderIdSubQuery = OpusHelper.cursorToString(cursor);
            cursor.close();

            cursor = contentResolver.query(FileDBMetaData.LIST_URI, new String[]{"id"}, ownerSelection, new String[]{ownerArg}, null);
            // notInLists output is appended straight after the folder list. It therefore carries
            // its own connector when it adds a condition.
            String listIdSubQuery = OpusHelper.notInLists(cursor);
            cursor.close();

            String selection = "trashed = ? AND " + ownerSelection
                    + " AND folder_id NOT IN " + folderIdSubQuery
                    + listIdSubQuery
                    + isTwoFactoredAndVerify()
                    + FileHelper.getMimeTypeQuery(mimeTypes);
            c = contentResolver.query(uri, null, selection, new String[]{"N", ownerArg}, sortOrder + " " + sortDirection);

        } else if (folderId.equals(FolderProxy.TRASH_FOLDER_ID)) {
            String selection = "trashed = 'Y' AND moved_to_trash = 'Y' "
                    + getInactiveFoldersQuery()
                    + isTwoFactoredAndVerify()
                    + FileHelper.getMimeTypeQuery(mimeTypes);
            c = contentResolver.query(uri, null, selection, null, sortOrder + " " + sortDirection);
        } else {
            // The args list is built in placeholder order: folderId, the optional storageId, "N",
            // then owner. Adding storageId out of order would shift every later argument.
            String storageId = Controller.getInstance().getStorageIdByFolderId(folderId);
            ArrayList<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(folderId);
            String storageSelection = "";
            if (storageId != null) {
                storageSelection = "storage_id = ? AND ";
                selectionArgs.add(storageId);
            }
            selectionArgs.add("N");
            selectionArgs.add(ownerArg);

            String selection = "folder_id = ? AND " + storageSelection
                    + "trashed = ?  AND " + ownerSelection
                    + isTwoFactoredAndVerify()
                    + FileHelper.getMimeTypeQuery(mimeTypes);
            c = contentResolver.query(uri, null, selection, selectionArgs.toArray(new String[selectionArgs.size()]), sortOrder + " " + sortDirection);
        }

        itemsList = populateToList(c);

        return itemsList;
    }

    /**
     * Returns the folder's non-trashed files with queueState 1. Files in the user's own folder can
     * be narrowed by storage. Files in a shared folder must carry the share user's id. Otherwise
     * the file must have no share users ("[]"). The args follow the same order: owner, dbid, then
     * the optional storage or share user.
     */
    public ArrayList<FileVO> getFilesOnDevice(FolderVO folderVO, ArrayList<String> mimeTypes) {
        String storageId = Controller.getInstance().getStorageIdByFolderId(folderVO.dbid);

        String where = "owner = ? AND "
                + "folder_id = ? AND ";
        ArrayList<String> selectionArgs = new ArrayList<String>();
        selectionArgs.add(String.valueOf(folderVO.owner));
        selectionArgs.add(String.valueOf(folderVO.dbid));
        String shareUserId = folderVO.getShareUserId();
        if (folderVO.isMy()) {
            if (storageId != null) {
                where += "storage_id = ? AND ";
                selectionArgs.add(storageId);
            }
        } else if (shareUserId != null) {
            where += "shareuser_ids LIKE ? AND ";
            selectionArgs.add("%\"" + shareUserId + "\"%");
        } else {
            where += "shareuser_ids = '[]' AND ";
        }

        String selection = where + "trashed = 'N'  AND queueState = 1 "
                + isTwoFactoredAndVerify()
                + FileHelper.getMimeTypeQuery(mimeTypes);
        return populateToList(contentResolver.query(uri, null, selection,
                selectionArgs.toArray(new String[selectionArgs.size()]), sortOrder + " " + sortDirection));
    }

    /**
     * Runs two id queries first, for folders of type TYPE_FOLDER and for lists with queueState 1
     * or 2. The result is the non-trashed files with queueState 1 that are in none of those
     * folders or lists, plus any with isdirect = 1.
     */
    public ArrayList<FileVO> getFilesOnDevice(ArrayList<String> mimeTypes) {
        String selection = "(queueState = 1 OR "
                + "queueState = 2"
                + ") AND type = '" + FolderProxy.TYPE_FOLDER + "'";

        Cursor cursor = contentResolver.query(FileDBMetaData.FOLDER_URI, new String[]{"id"}, selection, null, null);
        String folderSubQuery = OpusHelper.cursorToString(cursor);
        if (cursor != null) {
            cursor.close();
        }

        selection = "queueState = 1"
                + " OR queueState = 2";

        cursor = contentResolver.query(FileDBMetaData.LIST_URI, new String[]{"id"}, selection, null, null);
        String listSubQuery = OpusHelper.notInLists(cursor);
        if (cursor != null) {
            cursor.close();
        }

        // The parentheses keep "isdirect = 1" as an alternative to the folder and list exclusions
        // only. The trashed, queueState and mime-type conditions still apply to both.
        selection = "trashed = ? AND "
                + "queueState = 1 "
                + " AND (("
                + "folder_id NOT IN " + folderSubQuery
                + listSubQuery + ")"
                + " OR isdirect = 1 )"
                + FileHelper.getMimeTypeQuery(mimeTypes);
        return populateToList(contentResolver.query(uri, null, selection, new String[]{"N"}, sortOrder + " " + sortDirection));
    }

    /**
     * Selects by folder and queue state whether trashed or not. Any exception while building or
     * reading the result gives an empty list.
     */
    public ArrayList<FileVO> getFilesByQueueState(String folderId, int queueState) {
        try {
            String selection = "folder_id = ?"
                    + " AND queueState = ? "
                    + isTwoFactoredAndVerify();
            return populateToList(contentResolver.query(uri, null, selection, new String[]{folderId, String.valueOf(queueState)},
                    sortOrder + " " + sortDirection));
        } catch (Exception e) {
            return new ArrayList<FileVO>();
        }
    }

    /**
     * " LIMIT 1" is appended to the sort argument, so the provider returns at most one row. A
     * count above 0 means at least one non-trashed child has this queue state.
     */
    public boolean isChildsWithQueueStateAvailable(String folderId, int queueState) {
        String where = "folder_id = ? AND trashed = ? AND "
                + "queueState = ?";
        Cursor cursor = contentResolver.query(uri, null, where, new String[]{folderId, "N", String.valueOf(queueState)},
                sortOrder + " " + sortDirection + " LIMIT 1");
        boolean isChilds = cursor != null && cursor.getCount() > 0;
        cursor.close();
        return isChilds;
    }

    /**
     * The same one-row existence test as isChildsWithQueueStateAvailable, but matching the quoted
     * list id inside list_ids instead of folder_id.
     */
    public boolean isListChildsWithQueueStateAvailable(String listId, int queueState) {
        String where = " (list_ids like ?) AND "
                + "queueState = ? AND trashed = ?";
        Cursor cursor = contentResolver.query(uri, null, where, new String[]{"%\"" + listId + "\"%", String.valueOf(queueState), "N"},
                sortOrder + " " + sortDirection + " LIMIT 1");
        boolean isChilds = cursor != null && cursor.getCount() > 0;
        cursor.close();
        return isChilds;
    }

    /**
     * Matches the exact name in the folder. When several rows match, only the first row of the
     * cursor is returned. When none match, the result is null.
     */
    public FileVO getFile(String name, long folderId) {
        FileVO fileVO = null;
        String selection = "name = ? AND "
                + "folder_id = " + folderId;
        Cursor c = contentResolver.query(uri, null, selection, new String[]{String.valueOf(name)}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                fileVO = createVOFromCursor(c);
            }
            c.close();
        }

        return fileVO;
    }

    public boolean editFile(final FileVO fileVO) {
        return editFile(fileVO, true);
    }

    /**
     * First writes the whole VO by its local _id, with local_modified stamped in microseconds.
     * When hasBeenModified is set, a second update through the sync URI sets status 19 for a
     * replaced file and 12 otherwise, but only where status is still 0. A row that already has
     * another status keeps it. Any exception is logged and gives false.
     */
    public boolean editFile(final FileVO fileVO, final boolean hasBeenModified) {
        try {
            fileVO.local_modified = OpusHelper.getCurrentTimestampInMicroSecond();
            ContentValues values = createContentValuesFromVO(fileVO);
            contentResolver.update(uri, values, "_id='" + fileVO.id + "'", null);

            if (hasBeenModified) {
                values = new ContentValues();
                if (fileVO.isReplaced) {
                    values.put("status", 19);
                } else {
                    values.put("status", 12);
                }

                contentResolver.update(uriForLocalToServerSync, values, "_id = ?"
                                + " and (status = ?)",
                        new String[]{String.valueOf(fileVO.id), String.valueOf(0)});
            }
        } catch (Exception e) {
            LogHelper.e("(FileProxyLocal.editFile)", e);
            return false;
        }
        return true;
    }

    /**
     * Updates filestate_id alone, by local _id. Other columns of the row stay as they are.
     */
    public boolean editFileState(final FileVO fileVO) {
        ContentValues values = new ContentValues();
        try {
            values.put("filestate_id", fileVO.fileStateId);
            contentResolver.update(uri, values, "_id = ?", new String[]{String.valueOf(fileVO.id)});
        } catch (Exception e) {
            LogHelper.e("(FileProxyLocal.editFileLocalPath)", e);
            return false;
        }
        return true;
    }

    /**
     * For extensions jpeg or jpg in any case, queued_path is overwritten with copyPath, so the
     * queued path given is dropped. For ext "JPG", copyPath "/a.jpg" and queuedPath "/b", the row
     * gets queued_path "/a.jpg". A null ext throws inside the try and returns false.
     */
    public boolean editFileLocalPath(final FileVO fileVO) {
        ContentValues values = new ContentValues();
        try {
            values.put("copy_path", fileVO.copyPath);
            values.put("queued_path", fileVO.queuedPath);
            if (fileVO.ext.equalsIgnoreCase("jpeg") || fileVO.ext.equalsIgnoreCase("jpg")) {
                values.put("queued_path", fileVO.copyPath);
            }
            contentResolver.update(uri, values, "_id = ?", new String[]{String.valueOf(fileVO.id)});
        } catch (Exception e) {
            LogHelper.e("(FileProxyLocal.editFileLocalPath)", e);
            return false;
        }
        return true;
    }

    /**
     * Does the same as the VO version from loose values. Here id is matched against the local _id
     * column.
     */
    public boolean editFileLocalPath(final String copyPath, final String queuedPath, final String id, final String ext) {
        ContentValues values = new ContentValues();
        try {
            values.put("copy_path", copyPath);
            values.put("queued_path", queuedPath);
            if (ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpg")) {
                values.put("queued_path", copyPath);
            }
            contentResolver.update(uri, values, "_id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            LogHelper.e("(FileProxyLocal.editFileLocalPath)", e);
            return false;
        }
        return true;
    }

    /**
     * Writes the path with queueState 0.
     */
    public boolean editFileQueuedPath(final String id, final String queuedPath, String shareUserId, String owner) {
        return editFileQueuedPath(id, queuedPath, 0, shareUserId, owner);
    }

    /**
     * Matches the id column rather than _id. When the owner is not the current user, the where
     * clause also needs the share user's id in shareuser_ids, or an empty "[]" when there is no
     * share user. Only that copy of the row changes.
     */
    public boolean editFileQueuedPath(final String id, final String queuedPath, int queueState, String shareUserId, String owner) {
        ContentValues values = new ContentValues();
        try {
            String where = "id = ?";
            ArrayList<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(String.valueOf(id));
            if (!OpusHelper.isMy(owner)) {
                if (shareUserId != null) {
                    where += " AND shareuser_ids LIKE ?";
                    selectionArgs.add("%\"" + shareUserId + "\"%");
                } else {
                    where += " AND shareuser_ids = '[]'";
                }
            }

            values.put("queued_path", queuedPath);
            values.put("queueState", queueState);

            contentResolver.update(uri, values, where, selectionArgs.toArray(new String[selectionArgs.size()]));
        } catch (Exception e) {
            LogHelper.e("(FileProxyLocal.editFileQueuedPath)", e);
            return false;
        }
        return true;
    }

    /**
     * Clears queued_path and sets the same queue state on every listed id in one update.
     * arrayListToSQLStr builds the IN list text.
     */
    public boolean updateQueueState(final ArrayList<String> ids, int queueState) {
        ContentValues values = new ContentValues();
        try {
            values.put("queued_path", "");
            values.put("queueState", queueState);

            contentResolver.update(uri, values, "id IN " + CommonHelper.arrayListToSQLStr(ids), null);
        } catch (Exception e) {
            LogHelper.e("(FileProxyLocal.editFileQueuedPath)", e);
            return false;
        }
        return true;
    }

    /**
     * Sets status 0, folder_id back to folderId, folderChanged 0 and move_folder to newFolderId in
     * one update matched on id.
     */
    public boolean cancelMove(final String id, long folderId, long newFolderId) {
        ContentValues values = new ContentValues();
        try {
            values.put("status", 0);
            values.put("folder_id", folderId);
            values.put("folderChanged", 0);
            values.put("move_folder", newFolderId);

            contentResolver.update(uri, values, "id = ?", new String[]{id});
        } catch (Exception e) {
            LogHelper.e("(FileProxyLocal.editFileQueuedPath)", e);
            return false;
        }
        return true;
    }

    /**
     * Puts move_folder back to 0 for the row with this id and leaves the other columns alone.
     */
    public boolean resetMoveFolderId(final String id) {
        ContentValues values = new ContentValues();
        try {
            values.put("move_folder", 0);

            contentResolver.update(uri, values, "id = ?", new String[]{id});
        } catch (Exception e) {
            LogHelper.e("(FileProxyLocal.editFileQueuedPath)", e);
            return false;
        }
        return true;
    }

    /**
     * Acts only when the row has a queued path, the file there exists and tempHash is not empty.
     * It compares the file's MD5 with tempHash. On a difference it writes status 21, the current
     * file length and a new local_modified through the sync URI. The UI refreshes only if a row
     * changed.
     */
    public void processFileModified(Context context, int id, String tempHash) {
        FileVO vo = (FileVO) getItemById(id);
        if (vo != null && !StringHelper.isEmpty(vo.queuedPath)) {
            File file = new File(vo.queuedPath);
            if (file != null && file.exists() && !StringHelper.isEmpty(tempHash)) {
                String fileHash = Md5Utils.calcMD5(file);
                if (!fileHash.equals(tempHash)) {
                    ContentValues values = new ContentValues();
                    values.put("local_modified", OpusHelper.getCurrentTimeStamp());
                    values.put("status", 21);
                    values.put("origfilesize", file.length());
                    int changed = contentResolver.update(uriForLocalToServerSync, values, "_id = ?", new String[]{String.valueOf(id)});
                    if (changed > 0) {
                        refreshUI();
                    }
                }
            }
        }
    }

    /**
     * Repoints every file row whose folder_id equals oldFolderId, whatever its trashed or queue
     * state.
     */
    @Override
    public void updateFolderId(String oldFolderId, String newFolderId) {
        ContentValues values = new ContentValues();
        values.put("folder_id", newFolderId);

        contentResolver.update(uri, values, "folder_id = ?", new String[]{String.valueOf(oldFolderId)});
    }

    /**
     * Stores the playback offset by id. The result is true when at least one row changed.
     */
    public boolean updateMediaMarker(String fileId, int offset) {
        ContentValues values = new ContentValues();
        values.put("play_offset", offset);

        int updated = contentResolver.update(uri, values, "id = ?", new String[]{String.valueOf(fileId)});

        return updated > 0;
    }

    /**
     * Stores the rotation text as given and returns true when at least one row changed.
     */
    public boolean updatePictureRotation(String fileId, String rotation) {
        ContentValues values = new ContentValues();
        values.put("exif_rotation", rotation);

        int updated = contentResolver.update(uri, values, "id = ?", new String[]{String.valueOf(fileId)});

        return updated > 0;
    }

    /**
     * Replaces the whole list_ids value with the serialized array, so any id left out of listId is
     * removed from the file.
     */
    public void updateListId(String fileId, Long listId[]) {
        ContentValues values = new ContentValues();
        values.put("list_ids", OpusHelper.arrayLongToStr(listId));

        contentResolver.update(uri, values, "id = ?", new String[]{fileId});
    }

    //---search-----------------------------------------------------------------------------------------------------------

    public ArrayList<FileVO> search(SearchPO searchPO) {
        // A non-empty name builds the selection: trashed flag, storage ids, name substring,
        // optional mime filter, inactive folders and two-factor. With an empty name the selection
        // stays empty and no arguments are passed. searchPO.deviceIds goes in after IN as it is,
        // so it must already be a list in parentheses. The page and amount are applied by the
        // paging populateToList.
        ArrayList<FileVO> itemsList = null;

        StringBuffer stringBuffer = new StringBuffer();
        LinkedList<String> arguments = new LinkedList<String>();
        String trashed = "N";
        if (searchPO.isTrash) trashed = "Y";

        if (!StringHelper.isEmpty(searchPO.name)) {
            stringBuffer.append("trashed = '" + trashed + "'");
            stringBuffer.append(" AND storage_id IN " + searchPO.deviceIds);
            stringBuffer.append(" AND name like ?");
            if (searchPO.mimeTypes != null) {
                stringBuffer.append(FileHelper.getMimeTypeQuery(searchPO.mimeTypes));
            }
            arguments.add("%" + searchPO.name + "%");
            stringBuffer.append(getInactiveFoldersQuery());
            stringBuffer.append(isTwoFactoredAndVerify());
        }

        Cursor c = contentResolver.query(FileDBMetaData.FILE_URI, null, stringBuffer.toString(), arguments.toArray(new String[arguments.size()]),
                sortOrder + " " + sortDirection);
        itemsList = populateToList(c, searchPO.page, searchPO.amount);

        return itemsList;
    }

    public ArrayList<FileVO> searchInContacts(SearchPO searchPO) {
        return searchInShared(searchPO, "owner != ? AND ");
    }

    public ArrayList<FileVO> searchInContact(SearchPO searchPO) {
        return searchInShared(searchPO, "owner = ? AND ");
    }

    /**
     * ownerPrefix must hold exactly one placeholder, because the owner is added as the first
     * argument and the name pattern as the second. An empty name gives an empty list without a
     * query.
     */
    private ArrayList<FileVO> searchInShared(SearchPO searchPO, String ownerPrefix) {
        ArrayList<FileVO> itemsList;

        if (!StringHelper.isEmpty(searchPO.name)) {
            LinkedList<String> arguments = new LinkedList<String>();
            arguments.add(String.valueOf(searchPO.owner));
            String selection = ownerPrefix + "trashed = 'N'"
                    + " AND name like ?";
            if (searchPO.mimeTypes != null) {
                selection += FileHelper.getMimeTypeQuery(searchPO.mimeTypes);
            }
            selection += isTwoFactoredAndVerify();
            arguments.add("%" + searchPO.name + "%");

            Cursor c = contentResolver.query(FileDBMetaData.FILE_URI, null, selection, arguments.toArray(new String[arguments.size()]),
                    sortOrder + " " + sortDirection);
            itemsList = populateToList(c, searchPO.page, searchPO.amount);
        } else {
            itemsList = new ArrayList<FileVO>();
        }

        return itemsList;
    }

    /**
     * Matches the owner as a substring of the users column text, and the name as a substring. The
     * arguments go name first, then owner, in placeholder order. An empty name gives an empty list
     * without a query.
     */
    public ArrayList<FileVO> searchSharedByMe(SearchPO searchPO) {
        ArrayList<FileVO> itemsList;
        if (!StringHelper.isEmpty(searchPO.name)) {
            StringBuffer stringBuffer = new StringBuffer();
            LinkedList<String> arguments = new LinkedList<String>();

            stringBuffer.append("trashed = 'N'"
                    + " AND name like ?"
                    + " AND users LIKE ?");
            if (searchPO.mimeTypes != null) {
                stringBuffer.append(FileHelper.getMimeTypeQuery(searchPO.mimeTypes));
            }
            stringBuffer.append(" AND storage_id IN " + searchPO.deviceIds);
            arguments.add("%" + searchPO.name + "%");
            arguments.add("%" + searchPO.owner + "%");
            stringBuffer.append(getInactiveFoldersQuery());
            stringBuffer.append(isTwoFactoredAndVerify());

            Cursor c = contentResolver.query(FileDBMetaData.FILE_URI, null, stringBuffer.toString(), arguments.toArray(new String[arguments.size()]),
                    sortOrder + " " + sortDirection);
            itemsList = populateToList(c, searchPO.page, searchPO.amount);
        } else {
            itemsList = new ArrayList<FileVO>();
        }

        return itemsList;
    }

    /**
     * Sets syncStatus on the caller's FileVO, so the caller's object changes too. It then writes
     * all of its columns by id through directUpdate.
     */
    public void markItemAsSynced(final FileVO fileVO) {
        fileVO.syncStatus = 0;
        directUpdate(fileVO.id, createContentValuesFromVO(fileVO));
    }

    /**
     * Reads the current status first. Only 0, 12 or 19 becomes 13, and any other status is left in
     * place. Every sharing column is cleared to "[]" or empty at the same time. The write goes
     * through the sync URI. A missing row updates nothing and gives false.
     */
    public boolean moveToTrash(final Integer fileID) {
        boolean success;
        ContentValues contentValues = new ContentValues();

        Cursor cursor = contentResolver.query(uri, new String[]{"status"}, "_id = '" + fileID + "'", null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(0);
                if (status == 0 || status == 12 || status == 19) {
                    contentValues.put("status", 13);
                }
            }
            cursor.close();
        }

        contentValues.put("trashed", "Y");
        contentValues.put("moved_to_trash", "Y");
        contentValues.put("local_modified", OpusHelper.getCurrentTimeStamp());
        contentValues.put("publicshare_id", "");
        contentValues.put("users", "[]");
        contentValues.put("roles", "[]");
        contentValues.put("isprivates", "[]");
        contentValues.put("messages", "[]");
        contentValues.put("shareuser_ids", "[]");

        int updated = contentResolver.update(uriForLocalToServerSync,
                contentValues, "_id='" + fileID + "'", null);
        success = updated > 0;

        return success;
    }

    /**
     * Resets only the two trash flags through uri. The sharing columns cleared by moveToTrash stay
     * empty.
     */
    public boolean restoreFromTrash(final Integer fileID) {
        boolean success;
        ContentValues contentValues = new ContentValues();

        contentValues.put("trashed", "N");
        contentValues.put("moved_to_trash", "N");
        int updated = contentResolver.update(uri, contentValues, "_id = ?", new String[]{String.valueOf(fileID)});
        success = updated > 0;
        return success;
    }

    public boolean deleteFromTrash(final Integer fileID) {
        // The row is removed outright only when its status is 11; otherwise the update below marks
        // it with status 17 through the sync URI. Either one counts as success.
        int deleted = contentResolver.delete(uri, "status = 11"
                + " and _id = ?", new String[]{String.valueOf(fileID)});
        ContentValues values = new ContentValues();
        values.put("status", 17);
        // The update runs even after a successful delete. It then matches no row, and deleted
        // alone decides the result.
        int updated = contentResolver.update(uriForLocalToServerSync, values, "_id = ?", new String[]{String.valueOf(fileID)});
        return deleted > 0 || updated > 0;
    }

    /**
     * Gives the parent a FileVO to fill, so the cast in createVOFromCursor holds.
     */
    @Override
    protected AppVO getVO() {
        return new FileVO();
    }

    /**
     * ids goes into "in (...)" as given, so it must be comma-separated text. With no storageId the
     * rows are deleted by id alone. With a storageId, ids must be non-empty, and only rows in that
     * storage are deleted.
     */
    @Override
    public void delete(String ids, String storageId) {
        if (StringHelper.isEmpty(storageId)) {
            contentResolver.delete(uri, "id in (" + ids + ")", null);
        } else if (!StringHelper.isEmpty(ids)) {
            contentResolver.delete(uri, "id in (" + ids + ") AND storage_id = ?", new String[]{storageId});
        }
    }

    /**
     * Adds an update to the inherited batchOperation list but does not apply it. The status column
     * is set to uowCode. The user's own files are matched by id only; other files are matched by
     * id and storage_id.
     */
    @Override
    public void batchUpdate(final AppVO appVO, int uowCode) {
        FileVO fileVO = (FileVO) appVO;

        ContentValues values = createContentValuesFromVO(appVO);
        values.put("status", uowCode);

        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
        if (fileVO.isMy()) {
            batchOperation.add(builder.withValues(values).withSelection("id = ?", new String[]{String.valueOf(fileVO.dbid)}).build());
        } else {
            batchOperation.add(builder.withValues(values).withSelection(
                    "id = ? AND "
                            + "storage_id = ?", new String[]{String.valueOf(fileVO.dbid), fileVO.storage_id}).build());
        }
    }

    /**
     * Delegates paging to SqlitePaginationPO with page and amount, building each row through
     * createVOFromCursor. A null cursor gives an empty list.
     */
    private final ArrayList<FileVO> populateToList(final Cursor cursor, final int page, final int amount) {
        if (cursor != null) {
            return new SqlitePaginationPO<FileVO>(page, amount).determineElements(cursor,
                    new SqlitePaginationPO.RecordPopulator<FileVO>() {
                        @Override
                        public FileVO populate(Cursor cursor) {
                            return FileLocalProxy.this.createVOFromCursor(cursor);
                        }
                    });
        }
        return new ArrayList<FileVO>(0);
    }

    /**
     * Adds the file columns to the parent's values. A null trashed or moved-to-trash flag is
     * written as "N". alt_name, copy_path and queued_path are written only when set, so a null
     * field leaves the stored value unchanged on update.
     */
    @Override
    protected ContentValues createContentValuesFromVO(AppVO appVO) {
        ContentValues values;
        values = super.createContentValuesFromVO(appVO);

        FileVO fileVO = (FileVO) appVO;
        values.put("name", fileVO.name);
        if (fileVO.altName != null) {
            values.put("alt_name", fileVO.altName);
        }
        values.put("folder_id", fileVO.folderId);
        values.put("_ext", fileVO.ext);
        if (fileVO.isTrashed == null) {
            values.put("trashed", "N");
        } else {
            values.put("trashed", fileVO.isTrashed);
        }
        if (fileVO.movedToTrash == null) {
            values.put("moved_to_trash", "N");
        } else {
            values.put("moved_to_trash", fileVO.movedToTrash);
        }
        values.put("resource_url", fileVO.resourceUrl);
        values.put("thumbnail_path", fileVO.thumbnailPath);
        values.put("owner", fileVO.owner);
        values.put("containersize", fileVO.containerSize);
        values.put("origfilesize", fileVO.origFileSize);
        values.put("remarks", fileVO.remarks);
        values.put("formats", CommonHelper.arrayToStr(fileVO.formats));
        values.put("conv_progress", fileVO.convertationProgress);
        values.put("filestate_id", fileVO.fileStateId);
        values.put("list_ids", OpusHelper.arrayLongToStr(fileVO.listIds));
        values.put("role_name", fileVO.roleName);
        // Stored as 1 or 0. createVOFromCursor reads it back with the same mapping.
        values.put("folderChanged", fileVO.storageChanged ? 1 : 0);
        values.put("play_offset", fileVO.playOffset);
        values.put("move_folder", fileVO.moveToNewFolder);
        values.put("exif_rotation", fileVO.picRotation);
        values.put("storage_id", fileVO.storage_id);
        values.put("isdirect", fileVO.isdirect);
        values.put("creation_date", fileVO.creationDate);
        values.put("author_uid", fileVO.ownerUid);
        values.put("duration", fileVO.getDuration());
        if (fileVO.copyPath != null) {
            values.put("copy_path", fileVO.copyPath);
        }
        if (fileVO.queuedPath != null) {
            values.put("queued_path", fileVO.queuedPath);
        }

        return values;
    }

    @Override
    protected FileVO createVOFromCursor(Cursor cursor) {
        // The extension is lowercased on read, so callers can compare it with lowercase strings.
        FileVO fileVO = (FileVO) super.createVOFromCursor(cursor);
        String ext = cursor.getString(cursor.getColumnIndex("_ext"));
        fileVO.ext = ext != null ? ext.toLowerCase() : ext;
        fileVO.name = cursor.getString(cursor.getColumnIndex("name"));
        fileVO.altName = cursor.getString(cursor.getColumnIndex("alt_name"));
        fileVO.folderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
        fileVO.resourceUrl = cursor.getString(cursor.getColumnIndex("resource_url"));
        fileVO.thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail_path"));
        fileVO.copyPath = cursor.getString(cursor.getColumnIndex("copy_path"));
        fileVO.owner = cursor.getString(cursor.getColumnIndex("owner"));
        fileVO.isTrashed = cursor.getString(cursor.getColumnIndex("trashed"));
        fileVO.movedToTrash = cursor.getString(cursor.getColumnIndex("moved_to_trash"));
        fileVO.remarks = cursor.getString(cursor.getColumnIndex("remarks"));
        fileVO.containerSize = cursor.getLong(cursor.getColumnIndex("containersize"));
        fileVO.origFileSize = cursor.getLong(cursor.getColumnIndex("origfilesize"));
        fileVO.formats = CommonHelper.strToArray(cursor.getString(cursor.getColumnIndex("formats")));
        fileVO.convertationProgress = cursor.getInt(cursor.getColumnIndex("conv_progress"));
        fileVO.fileStateId = cursor.getInt(cursor.getColumnIndex("filestate_id"));
        fileVO.listIds = OpusHelper.strToLongArray(cursor.getString(cursor.getColumnIndex("list_ids")));
        fileVO.storageChanged = cursor.getInt(cursor.getColumnIndex("folderChanged")) == 1 ? true : false;
        fileVO.playOffset = cursor.getInt(cursor.getColumnIndex("play_offset"));
        fileVO.picRotation = cursor.getString(cursor.getColumnIndex("exif_rotation"));
        fileVO.queuedPath = cursor.getString(cursor.getColumnIndex("queued_path"));
        fileVO.queueState = cursor.getInt(cursor.getColumnIndex("queueState"));
        fileVO.moveToNewFolder = cursor.getLong(cursor.getColumnIndex("move_folder"));
        fileVO.storage_id = cursor.getString(cursor.getColumnIndex("storage_id"));
        fileVO.isdirect = cursor.getInt(cursor.getColumnIndex("isdirect"));
        fileVO.creationDate = cursor.getLong(cursor.getColumnIndex("creation_date"));
        fileVO.ownerUid = cursor.getString(cursor.getColumnIndex("author_uid"));
        // getColumnIndex returns -1 when the column is absent. In that case duration keeps the
        // VO's default.
        if (cursor.getColumnIndex("duration") > 0) {
            fileVO.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
        }
        // For two-factor files, the session is looked up by the file's own dbid when it belongs to
        // the user. Otherwise it is looked up by parentTwofactoredShareUserId.
        if (fileVO.isTwofactored()) {
            if (fileVO.isMy()) {
                fileVO.twofactor = Controller.getInstance().getTwoFactorSession(fileVO.dbid);
            } else {
                String parentTwofactoredShareUserId = fileVO.parentTwofactoredShareUserId;
                fileVO.twofactor = Controller.getInstance().getTwoFactorSession(parentTwofactoredShareUserId);
            }

        }
        return fileVO;
    }

    /**
     * Sends a refresh for uri through UIHelper, so views reading this URI can reload.
     */
    private void refreshUI() {
        UIHelper.refresh(contentResolver, uri);
    }

    /**
     * The caller's filter becomes the whole selection, with no arguments. The sort order is left
     * to the provider behind GET_FILES_BY_PAGE_URI.
     */
    public ArrayList<FileVO> getFilesByPage(String currentFilter) {
        return populateToList(contentResolver.query(FileDBMetaData.GET_FILES_BY_PAGE_URI, null, currentFilter, null, null));
    }

    /*
    * Returns a selection part that excludes files in inactive folders.
    * */
    private String getInactiveFoldersQuery() {
        // The fragment starts with " AND", so it must follow another condition and can never open
        // a selection. getInactiveFolders must return a list in parentheses.
        return " AND folder_id NOT IN " + getInactiveFolders();
    }

    /**
     * Counts every row under uri, including trashed ones. Only _id is selected, which keeps the
     * cursor narrow. A null cursor gives 0.
     */
    public int getFileCount() {
        int result;
        Cursor cursor = contentResolver.query(uri, new String[]{"_id"}, null,
                null, null);
        if (cursor != null) {
            result = cursor.getCount();
            cursor.close();
        } else {
            result = 0;
        }
        return result;
    }

}
