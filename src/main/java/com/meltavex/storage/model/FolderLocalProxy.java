/*
 * Reads and writes folder rows through a ContentResolver, turning each row into a FolderVO in
 * createVOFromCursor and each FolderVO back into columns in createContentValuesFromVO. Most
 * lookups build a SQL selection string, run it against the folder URI and pass the cursor to a
 * populate helper. Several lookups run in two steps: they first collect the ids that match a
 * filter, then keep only rows whose parent_id is outside that set, which leaves the topmost
 * matches. Trash operations and batch updates rewrite status and trash columns, some through the
 * separate local-to-server sync URI. setQueueState and recalculateQueueState work out a folder's
 * queue state from its contents through Controller and push any change up the parent chain, while
 * lastDevice is instance state reused across createVOFromCursor calls.
 */
package com.meltavex.storage.model;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FileProxyFactory;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.po.SearchPO;
import com.meltavex.storage.model.po.SqlitePaginationPO;
import com.meltavex.storage.model.server.FolderProxy;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.view.menu.SortFolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FolderLocalProxy extends ShareLocalProxy implements IFolder {

	/**
	 * moveToTrash compares a folder's dbid with this value to decide whether to pass the local id
	 * or the parsed dbid to removeFolder.
	 */
	public static String NEW_FOLDER = "-1";

	/**
	 * Nothing in this class reassigns these two fields, so getFoldersByList and search always sort
	 * by name ascending; the other callers pass sortOrder alone.
	 */
	private String sortOrder = "name";
	private String sortDirection = "ASC";

	/**
	 * This field is replaced only when a row's storage_id differs from the cached device's
	 * storageId.
	 */
	StorageDeviceVO lastDevice = null;

	/**
	 * Passes null as the local-to-server sync URI, and moveToTrash and deleteFromTrash write
	 * through that URI, so instances that call them come from the four-argument form.
	 */
	public FolderLocalProxy(ContentResolver contentResolver,
                            String serverId, Uri contentUri) {
		super(contentResolver, serverId, contentUri, null);
	}

	public FolderLocalProxy(ContentResolver contentResolver,
                            String serverId, Uri contentUri, Uri contentUriForLocalToServerSync) {
		super(contentResolver, serverId, contentUri, contentUriForLocalToServerSync);
	}

	/**
	 * Uses bound arguments and sorts by name, but unlike the three-argument overload it applies no
	 * trashed or storage filter.
	 */
	public ArrayList<FolderVO> getFoldersList(String parent_id) {
		String[] criteria = new String[]{"INBOX", parent_id};
		String query = "type != ? and  parent_id = ?" + " and " + "status != 102";
		String sort_by = "name";

		Cursor cursor = contentResolver.query(uri, null, query, criteria, sort_by);
		return populateToList(cursor);
	}

	public ArrayList<FolderVO> getFoldersByList(String listId) {
		ArrayList<FolderVO> folders = new ArrayList<FolderVO>();
		// The quotes inside the LIKE pattern make listId match only as a quoted element. For
		// listId 7 the pattern is %"7"%, so text holding "17" but not "7" does not match.
		Cursor cursor = contentResolver.query(uri,null,"list_ids like "+quote("%\""+listId+"\"%"),null,sortOrder +" "+sortDirection);
		if(cursor != null){
			if(cursor.moveToFirst()){
				do {
				FolderVO folderVO = createVOFromCursor(cursor);
				folders.add(folderVO);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return folders;
	}

	/**
	 * Appending "Limit 1" to the sort string puts a LIMIT after ORDER BY, so each probe reads at
	 * most one row.
	 */
	public boolean folderHasChildren(String parentId, boolean ignoreOther) {
		ArrayList<FolderVO> folderList = populateToList(contentResolver.query(this.uri, null,
				"type != 'INBOX' and parent_id = " + quote(parentId) + " and status != 102",
				null, "_id Limit 1"));
		if(folderList.size() > 0){
			return true;
		} else if (ignoreOther) {
			return false;
		}
		Cursor cursor = contentResolver.query(FileDBMetaData.FILE_URI, null, "folder_id = " + quote(parentId) + " and " + "status != 11", null, "_id Limit 1");

		// -1 is a sentinel: once any file row is read, its first column replaces it, so true means
		// a matching file row exists.
		int filesCount = -1;
		if(cursor != null){
			if(cursor.moveToFirst()){
				filesCount = cursor.getInt(0);
			}
			cursor.close();
		}

		if(filesCount != -1)
			return true;

		return false;
	}

	/**
	 * getStorageIdQuery returns either an empty string or a condition ending in " AND ", so the
	 * trashed condition can follow it directly.
	 */
	public ArrayList<FolderVO> getFoldersList(String parent_id, String twofactor, String sort_by) {
		String query = "type != 'INBOX' AND "
				+ "parent_id = " + quote(parent_id) + " AND "
				+ getStorageIdQuery(parent_id)
				+ "trashed = 'N' AND status != 102";
		// A null twofactor leaves out the share-user filter.
		if(twofactor != null){
			query += " AND shareuser_ids"
					+ " LIKE "
					+ quote("%\"" + twofactor + "\"%");
		}

		Cursor cursor = contentResolver.query(uri, null, query, null, sort_by);
		return populateToList(cursor);
	}

	/**
	 * Chooses between device-queued folders and owner folders, then between top level and the
	 * children of parent_folder. A parent without a dbid yields an empty list, because the nested
	 * owner query binds that dbid.
	 */
	public ArrayList<FolderVO> getFoldersListByOwner(String parent_id, FolderVO parent_folder, boolean on_devices) {
		ArrayList<FolderVO> result = new ArrayList<FolderVO>();
		if(on_devices){
			if(parent_folder == null){
				result = getFoldersOnDevice();
			} else {
				result = getFoldersOnDevice(parent_folder);
			}
		} else {
			if(parent_folder == null){
				result = getFoldersListByOwner(parent_id);
			} else {
				if(parent_folder.dbid == null){
					result = new ArrayList<FolderVO>();
				}else{
					result = getFoldersListByOwner(parent_id, parent_folder);
				}
			}
		}
		return result;
	}

	/**
	 * The first query collects the ids of all queued folders. The second keeps those whose parent
	 * is not itself queued, or that are flagged isdirect, and drops ROOT rows, so only the top of
	 * each queued subtree is listed.
	 */
	public ArrayList<FolderVO> getFoldersOnDevice() {
		String queueStateQuery = "(queueState = 1" +
				" OR queueState = 2" +
				") AND type = '" + FolderProxy.TYPE_FOLDER + "'";

		Cursor parent_ids = contentResolver.query(uri, new String[]{"id"}, queueStateQuery, null, null);
		String parent_ids_string = OpusHelper.cursorToString(parent_ids);
		if(parent_ids != null) parent_ids.close();

		SortFolder sort = new SortFolder();

		String string_query = queueStateQuery + " AND (parent_id NOT IN " + parent_ids_string + " OR "
				+ "isdirect = 1) AND type != '" + FolderProxy.TYPE_ROOT + "'";
		Cursor cursor = contentResolver.query(uri, null, string_query, null, sort.order + " " + sort.direction);
		return populateToList(cursor);
	}

	/**
	 * Own folders are limited to the parent's storage and shared ones to the parent's share user
	 * id; if neither applies, only owner and parent_id filter the rows. query_parent always ends
	 * in "AND ", which the trashed condition completes.
	 */
	public ArrayList<FolderVO> getFoldersOnDevice(FolderVO parent_folder) {
		String queueStateQuery = "(queueState = 1" +
				" OR queueState = 2" +
				") AND type = '" + FolderProxy.TYPE_FOLDER + "'";

		String query_parent = "owner = " + quote(parent_folder.owner) + " "
				+ "AND parent_id = " + quote(parent_folder.dbid) + " "
				+ "AND ";

		String shareUserId = parent_folder.getShareUserId();
		if(parent_folder.isMy()){
			query_parent += getStorageIdQuery(parent_folder.dbid);
		}else if(shareUserId != null){
			query_parent += "shareuser_ids LIKE " + quote("%\"" + shareUserId + "\"%") + " AND ";
		}

		SortFolder sort = new SortFolder();
		String string_query = queueStateQuery + " AND " + query_parent + "trashed = 'N' ";

		Cursor cursor = contentResolver.query(uri, null, string_query, null, sort.order + " " + sort.direction);
		return populateToList(cursor);
	}

	/**
	 * parent_id is matched against the owner column here. Rows whose parent belongs to the same
	 * owner are dropped, so only the owner's top-level folders remain.
	 */
	public ArrayList<FolderVO> getFoldersListByOwner(String parent_id) {
		SortFolder sort = new SortFolder();
		String sort_by = sort.order + " " + sort.direction;
		String query = "owner = " + quote(parent_id);

		Cursor parent_ids = contentResolver.query(uri, new String[]{"id"}, query, null, null);
		String parent_ids_string = OpusHelper.cursorToString(parent_ids);
		if(parent_ids != null) parent_ids.close();

		String string_query = query + " AND parent_id NOT IN "
				+ parent_ids_string + " AND type != '"
				+ FolderProxy.TYPE_ROOT + "'";

		Cursor cursor = contentResolver.query(uri, null, string_query, null, sort_by);
		return populateToList(cursor);
	}

	public ArrayList<FolderVO> getFoldersListByOwner(String parent_id, FolderVO parent_folder) {
		SortFolder sort = new SortFolder();
		String sort_by = sort.order + " " + sort.direction;
		Cursor cursor;

		// The trash pseudo-folder lists every trashed-and-moved row, with no filter on owner,
		// parent or storage.
		if(parent_folder.dbid.equals(FolderProxy.TRASH_FOLDER_ID)){
			cursor = contentResolver.query(uri, null,
                    "trashed = 'Y' AND moved_to_trash"
                            + " = 'Y'",
                    null, sort_by);
		} else{
			String query_nested = "owner = " + quote(parent_id)
					+ " AND parent_id = ?"
					+ " AND " + getStorageIdQuery(parent_folder.dbid)
					+ "trashed = ? ";

			cursor = contentResolver.query(uri, null, query_nested,
					new String[] {parent_folder.dbid, "N"}, sort_by);
		}
		return populateToList(cursor);
	}

	/**
	 * length(users) > 2 keeps folders whose users text is longer than an empty pair of brackets.
	 * moveToTrash writes "[]", which has length 2, so a trashed folder fails this test. The NOT IN
	 * step then keeps only the topmost of these shared folders.
	 */
	public List<FolderVO> getSharedByMeRootFolders() {
		String shareByMeRootFoldersQuery = "trashed = 'N' AND owner = " + quote(LoginProxy.getIntance().getLogin())
				+ " AND length(users) > 2";

		Cursor parent_ids = contentResolver.query(uri, new String[]{"id"}, shareByMeRootFoldersQuery, null, null);
		String parent_ids_string = OpusHelper.cursorToString(parent_ids);
		parent_ids.close();
		Cursor cursor = contentResolver.query(uri, null, shareByMeRootFoldersQuery + " AND parent_id NOT IN " + parent_ids_string +
                getInactiveFoldersQuery(), null, sortOrder);
		return populateToList(cursor);
	}

	/**
	 * Unlike the root variant, this has no users-length test, so it lists every owned, untrashed
	 * child of parent_id that is not under an inactive folder.
	 */
	public List<FolderVO> getSharedByMeByFolder(String parent_id) {
		String shareByMeFoldersQuery = "trashed = 'N' AND owner = " + quote(LoginProxy.getIntance().getLogin())
				+ " ";
		Cursor cursor = contentResolver.query(uri, null, shareByMeFoldersQuery + " AND parent_id = " + quote(parent_id) + getInactiveFoldersQuery(), null, sortOrder);
		return populateToList(cursor);
	}

	public ArrayList<FolderVO> getRootFolders() {
		// The literal text 'null' is compared here, not SQL NULL, so the check depends on parent
		// ids being stored as that text.
		String query = "parent_id = 'null' AND type"
				+ " = '" + FolderProxy.TYPE_ROOT + "'";

		Cursor cursor = contentResolver.query(uri, null, query, null, sortOrder);
		return populateToList(cursor);
	}

	/**
	 * When po.name is empty, no condition or argument is added and the query runs with an empty
	 * selection. po.deviceIds is appended without quoting, so it must already be a parenthesized
	 * SQL list. This method queries FOLDER_URI rather than this.uri.
	 */
	public ArrayList<FolderVO> search(SearchPO po){
		StringBuffer query = new StringBuffer();
		List<String> args = new LinkedList<String>();

		String trashedCondition = po.isTrash ? "Y" : "N";

		if (!StringHelper.isEmpty(po.name)) {
			query.append("trashed = '" + trashedCondition + "'");
			query.append(" AND storage_id IN " + po.deviceIds);
			query.append(" AND name like ?" );
			args.add("%" + po.name + "%");
			query.append(this.getInactiveFoldersQuery() + isTwoFactoredAndVerify());
		}
		Cursor c = contentResolver.query(FileDBMetaData.FOLDER_URI, null, query.toString(),
				args.toArray(new String[args.size()]), sortOrder + " " + sortDirection);
		return populateToList(c, po.page, po.amount);
	}


	/**
	 * Paging is delegated to SqlitePaginationPO.determineElements, which uses createVOFromCursor
	 * for each row. A null cursor yields an empty list.
	 */
	private final ArrayList<FolderVO> populateToList(Cursor c, int page, int amount) {
		if(c != null){
			return new SqlitePaginationPO<FolderVO>(page, amount).determineElements(c, new SqlitePaginationPO.RecordPopulator<FolderVO>() {
				@Override
				public FolderVO populate(Cursor c) {
					return createVOFromCursor(c);
				}
			});
		}else{
			return new ArrayList<>(0);
		}
	}

	/**
	 * Finds the ROOT-type folder of a storage and returns the first matching row, or null.
	 */
	public FolderVO getFolderByStorageId(String storage_id) {
		FolderVO vo = null;
		Cursor cursor = contentResolver.query(uri, null,
                "storage_id = " + quote(storage_id)
                        + " AND type = " + "'"
                        + FolderProxy.TYPE_ROOT + "'", null, null);
		if(cursor != null) {
			if (cursor.moveToFirst()) {
				vo = createVOFromCursor(cursor);
			}
			cursor.close();
		}
		return vo;
	}

	public String getStorageIdByFolderId(String id) {
		String storage_id = null;
		Cursor cursor = contentResolver.query(uri, new String[]{"storage_id"}, "id = " + quote(id), null, null);

		if(cursor != null){
			if(cursor.moveToFirst()){
				storage_id = cursor.getString(0);
			}
			cursor.close();
		}
		return storage_id;
	}

	/**
	 * For a folder stored under storage s1 this returns "storage_id = 's1' AND ", and for an
	 * unknown folder it returns an empty string. Each call costs one extra query.
	 */
	public String getStorageIdQuery(String folderId){
		String query = "";
		String id = this.getStorageIdByFolderId(folderId);
		if(id != null){
			query = "storage_id = " + quote(id) + " AND ";
		}
		return query;
	}

	/**
	 * Any exception from the query yields an empty list rather than propagating.
	 */
	public ArrayList<FolderVO> getFoldersByQueueState(String parent_id, int queue_state) {
		Cursor cursor;
		try {
			cursor = contentResolver.query(uri, null,
					"parent_id = ? AND queueState = ?" + " AND "
					+ "status != 102",
					new String[] {parent_id, String.valueOf(queue_state)}, null);
			return populateToList(cursor);
		} catch(Exception e) {
			return new ArrayList<FolderVO>();
		}
	}

	/**
	 * Unlike getFoldersByQueueState, this ignores trashed folders. Only the count is checked, so
	 * LIMIT 1 is enough.
	 */
	public boolean isChildsWithQueueStateAvailable(String parent_id, int queue_state) {
		boolean answer = false;
		Cursor cursor = contentResolver.query(uri, null,
				"parent_id = ? AND queueState = ? AND "
				+ "trashed = 'N' AND status != 102",
                new String[] {parent_id, String.valueOf(queue_state)}, "_id DESC" + " LIMIT 1");
		if(cursor != null) {
			if(cursor.getCount() > 0) {
				answer = true;
			}
			cursor.close();
		}
		return answer;
	}

	/**
	 * Null, empty and "null" give null. Otherwise, for "42", the value is tried first as a dbid
	 * and then as the local id 42. A non-numeric value that misses as a dbid is logged and yields
	 * null.
	 */
	public FolderVO getFolderEitherByIdOrByLocalId(String parent_id) {
		if(parent_id != null && parent_id.length() != 0 && ! "null".equalsIgnoreCase(parent_id)){
			FolderVO vo = (FolderVO) getItemByDBID(parent_id);
			if(vo == null){
				try {
					vo = (FolderVO) getItemById(Integer.parseInt(parent_id));
				} catch (NumberFormatException e) {
					LogHelper.e("FolderLocalProxy.getFolderEitherByIdOrByLocalId:Integer.parseInt(folderId)", parent_id);
				}
			}
			return vo;
		}else{
			return null;
		}
	}

	/**
	 * Returns the first folder whose shareuser_ids text contains the id in quotes, or null.
	 */
	public FolderVO getFolderByShareUserId(String shareUserId) {
        FolderVO vo = null;
        String querySelection = "shareuser_ids LIKE " + quote("%\"" + shareUserId + "\"%");
        Cursor cursor = contentResolver.query(uri, null, querySelection, null, null);
        if (cursor != null) {
            if(cursor.moveToFirst()) {
                vo = createVOFromCursor(cursor);
            }
            cursor.close();
        }
        return vo;
    }


	public FolderVO getFolderByType(String type) {
		FolderVO vo = null;
		Cursor cursor = contentResolver.query(uri, null, "type = " + quote(type), null, null);
		if(cursor != null){
			if(cursor.moveToFirst()){
				vo = createVOFromCursor(cursor);
			}
			cursor.close();
		}
		return vo;
	}

	/**
	 * status becomes 14 only when the current status is 0; any other status is left unchanged. All
	 * sharing columns are reset to empty JSON arrays.
	 */
	public boolean moveToTrash(int id) {
		ContentValues values = new ContentValues();
		Cursor cursor = contentResolver.query(uri, new String[]{"status"}, "_id = "
				+ "'" + id + "'", null , null);
		if(cursor != null){
			if(cursor.moveToFirst()){
				if(cursor.getInt(0) == 0){
					values.put("status", 14);
				}
			}
			cursor.close();
		}
		values.put("trashed", "Y");
		values.put("moved_to_trash", "Y");
		values.put("local_modified", OpusHelper.getCurrentTimeStamp());
		values.put("publicshare_id", "");
		values.put("users", "[]");
		values.put("roles", "[]");
		values.put("isprivates", "[]");
		values.put("messages", "[]");
		values.put("shareuser_ids", "[]");
		// If the sync-URI update touches no row, the method returns false before any local copies
		// are removed.
		if (contentResolver.update(uriForLocalToServerSync, values, "_id='" + id + "'", null) < 1) {
			return false;
		}
		FileLocalCopyProxy fileLocaCopyProxy = FileProxyFactory.buildCopyPathProxy(contentResolver);
		FolderVO folder = (FolderVO) this.getItemById(id);
		// Folders whose dbid equals NEW_FOLDER are removed by their local id, and all others by
		// their dbid parsed as a long.
		if(folder.dbid.equals(NEW_FOLDER)){
			fileLocaCopyProxy.removeFolder(folder.id, folder.getShareUserId());
		} else{
			fileLocaCopyProxy.removeFolder(Long.parseLong(folder.dbid), folder.getShareUserId());
		}
		return true;
	}

	/**
	 * Resets only the two trash flags through the main URI; the sharing columns cleared by
	 * moveToTrash are not restored.
	 */
	public boolean restoreFromTrash(Integer id) {
		ContentValues values = new ContentValues();
		values.put("trashed", "N");
		values.put("moved_to_trash", "N");
		String[] selectionArgs = {String.valueOf(id)};
		String where = "_id = ?";

		int count = contentResolver.update(uri, values, where, selectionArgs);
		return count > 0;
	}


	public boolean deleteFromTrash(Integer id) {
		String[] selectionArgs = {String.valueOf(id)};

		String where = "status = 11"
				+ " and _id = ?";

		// The row is deleted only when its status is 11. In that case the update below matches
		// nothing; otherwise the row remains and its status is set to 18 through the sync URI.
		// Either outcome counts as success.
		int deleted = contentResolver.delete(uri, where, selectionArgs);

		ContentValues values = new ContentValues();
		values.put("status", 18);
		int count = contentResolver.update(this.uriForLocalToServerSync, values, "_id = ?", selectionArgs);
		return deleted > 0 || count > 0;
	}

	/**
	 * Reparents every row whose parent_id equals old_id, not a single folder.
	 */
	@Override
	public void updateFolderId(String old_id, String new_id) {
		ContentValues values = new ContentValues();
		values.put("parent_id", new_id);
		contentResolver.update(uri, values, "parent_id = " + quote(old_id), null);
	}

	public void updateListId(String folder_id, Long[] list_ids) {
		ContentValues cv = new ContentValues();
		cv.put("list_ids", OpusHelper.arrayLongToStr(list_ids));
		String selection = "id = ?";
		contentResolver.update(uri, cv, selection, new String[]{folder_id});
	}
	
	/**
	 * Builds the chain root-first by inserting at index 0. For folder C in B in ROOT-type A the
	 * result is [A, B, C]. The walk stops at a ROOT or HAROOT folder, or when a parent lookup
	 * returns null, for instance for the text "null".
	 */
	public ArrayList<FolderVO> getParentFolders(FolderVO target_folder) {
		ArrayList<FolderVO> result = new ArrayList<FolderVO>();
		if(target_folder != null){
			result.add(0, target_folder);
			if("HAROOT".equalsIgnoreCase(target_folder.type)){
				return result;
			}else {
				if("ROOT".equalsIgnoreCase(target_folder.type)){
					return result;
				}
			}

			FolderVO temp_folder = target_folder;
			boolean found_root = false;
			do{
				FolderVO some_parrent = getFolderEitherByIdOrByLocalId(String.valueOf(temp_folder.parentId));
				if(some_parrent != null){
					result.add(0, some_parrent);
					if("HAROOT".equalsIgnoreCase(some_parrent.type)){
						found_root = true;
					}else{
						if("ROOT".equalsIgnoreCase(some_parrent.type)){
							found_root = true;
						}
					}
					temp_folder = some_parrent;
				}else{
					found_root = true;
				}
			}while(!found_root);
		}
		return result;
	}

	/**
	 * Matches the exact name under parent_id with no trashed or status filter, so trashed folders
	 * also count as present.
	 */
	public boolean isFolderAvailable(String parent_id, String name) {
		boolean answer = false;
		Cursor cursor = contentResolver.query(uri, null,
				"parent_id = ? AND name = ?",
				new String[] {parent_id, name}, "_id DESC" + " LIMIT 1");
		if(cursor != null) {
			if(cursor.getCount() > 0) {
				answer = true;
			}
			cursor.close();
		}
		return answer;
	}
	
	/**
	 * Returns true whenever the update does not throw, even when no row matched folderId.
	 */
	public boolean cancelMove(String folderId, String storageId, Long parentId){
		ContentValues cv = new ContentValues();
		String selection = "id = ?";
        try {
            cv.put("status", 0);
            cv.put("parent_id", parentId);
            cv.put("move_folder", 0);
            contentResolver.update(uri, cv, selection, new String[] {folderId});
            return true;
        } catch (Exception e) {
        	LogHelper.e("(FileProxyLocal.editFileQueuedPath)", e);
        }
		return false;
	}

	@Override
	protected FolderVO createVOFromCursor(Cursor c) {
		FolderVO vo = (FolderVO) super.createVOFromCursor(c);
		// Columns are read by name, so the projection used by callers has to include each of them;
		// the query methods pass null, which returns all columns.
		vo.name = c.getString(c.getColumnIndex("name"));
		vo.type = c.getString(c.getColumnIndex("type"));
		vo.parentId = c.getString(c.getColumnIndex("parent_id"));
		vo.owner = c.getString(c.getColumnIndex("owner"));
		vo.storage_id = c.getString(c.getColumnIndex("storage_id"));
		vo.listIds = OpusHelper.strToLongArray(c.getString(c.getColumnIndex("list_ids")));
		vo.queueState = c.getInt(c.getColumnIndex("queueState"));
		vo.isdirect = c.getInt(c.getColumnIndex("isdirect"));
		vo.twofactored = c.getString(c.getColumnIndex("twofactored"));
		vo.assigned = c.getString(c.getColumnIndex("assigned"));
		vo.moveToNewFolder = c.getLong(c.getColumnIndex("move_folder"));
		vo.isTrashed = c.getString(c.getColumnIndex("trashed"));
		vo.movedToTrash = c.getString(c.getColumnIndex("moved_to_trash"));
		vo.cntAudio = c.getInt(c.getColumnIndex("cnt_audio"));
		vo.cntOther = c.getInt(c.getColumnIndex("cnt_other"));
		vo.cntPdf = c.getInt(c.getColumnIndex("cnt_pdf"));
		vo.cntPicture = c.getInt(c.getColumnIndex("cnt_picture"));
		vo.cntPresentation = c.getInt(c.getColumnIndex("cnt_presentation"));
		vo.cntSpreadsheet = c.getInt(c.getColumnIndex("cnt_spreadsheet"));
		vo.cntText = c.getInt(c.getColumnIndex("cnt_text"));
		vo.cntVideo = c.getInt(c.getColumnIndex("cnt_video"));
		vo.size = c.getLong(c.getColumnIndex("size"));

		// Device lookups are cached because consecutive rows usually share a storage
		if(lastDevice == null || !lastDevice.storageId.equals(vo.storage_id)) {
			lastDevice = Controller.getInstance(contentResolver).getDeviceByStorageId(vo.storage_id);
		}
		vo.device = lastDevice;
		if(vo.device != null) {
			vo.ownerUid = vo.device.ownerUid;
		}

		// A folder flagged "Y" looks up the session under its own dbid; other two-factored folders
		// use the parent's share user id.
		if(vo.isTwofactored()){
			if("Y".equalsIgnoreCase(vo.twofactored)) {
				vo.twofactor = Controller.getInstance().getTwoFactorSession(vo.dbid);
			} else {
				String parent_twofactored_userid = vo.parentTwofactoredShareUserId;
				vo.twofactor = Controller.getInstance().getTwoFactorSession(parent_twofactored_userid);
			}
		}

		// Rows on online storage that Controller reports as not needed come back as null, so
		// callers of this method receive null for them.
		if(vo.isOnlineStorage()){
			if(!Controller.getInstance().needOnlineStorage(vo.storage_id))
				return null;
		}

		return vo;
	}

	@Override
	protected ContentValues createContentValuesFromVO(AppVO _vo) {
		ContentValues cv = super.createContentValuesFromVO(_vo);
		FolderVO vo = (FolderVO) _vo;
		if(vo.name != null){
			cv.put("name", vo.name);
		}else{
			cv.put("name", "");
		}

		if(vo.type != null){
			cv.put("type", vo.type);
		}else{
			cv.put("type", FolderProxy.TYPE_FOLDER);
		}

		cv.put("parent_id", vo.parentId);
		cv.put("owner", vo.owner);
		cv.put("storage_id", vo.storage_id);
		cv.put("list_ids", OpusHelper.arrayLongToStr(vo.listIds));
		cv.put("role_name", vo.roleName);
		cv.put("twofactored", vo.twofactored);
		cv.put("move_folder", vo.moveToNewFolder);
		cv.put("assigned", vo.assigned);
		cv.put("isdirect", vo.isdirect);

		if(vo.isTrashed == null) {
			cv.put("trashed", "N");
		} else {
			cv.put("trashed", vo.isTrashed);
		}

		if(vo.movedToTrash == null) {
			cv.put("moved_to_trash", "N");
		} else {
			cv.put("moved_to_trash", vo.movedToTrash);
		}
		cv.put("cnt_audio", vo.cntAudio);
		cv.put("cnt_other", vo.cntOther);
		cv.put("cnt_pdf", vo.cntPdf);
		cv.put("cnt_picture", vo.cntPicture);
		cv.put("cnt_presentation", vo.cntPresentation);
		cv.put("cnt_spreadsheet", vo.cntSpreadsheet);
		cv.put("cnt_text", vo.cntText);
		cv.put("cnt_video", vo.cntVideo);
		cv.put("size", vo.size);

		return cv;
	}

	/**
	 * Returns without writing for a missing or root folder. Example: a request for
	 * QUEUE_STATE_UNQUEUED with no in-progress items but both queued and unqueued items present
	 * gives QUEUE_STATE_QUEUED_PARTIAL. An unknown request value, or an in-progress item blocking
	 * the change, keeps the current state, so nothing is written and nothing propagates.
	 */
	public void setQueueState(String folderId, String shareUserId, String owner, int queueState, ICallback callback) {
		FolderVO vo = (FolderVO) getItem(folderId, shareUserId);
		Controller controller = Controller.getInstance(contentResolver);

		if(vo != null && !vo.isRoot()) {
			int currentQueueState = vo.queueState;
			int newQueueState = currentQueueState;

			// Queue states: 2 overrides everything; 0 and 1 are recorded only when no item in the
			// folder is in state 2, and become 3 when items of both states are present (a 0 with
			// only items at 1 left, as after a kept file is trashed, becomes 1).
			switch(queueState) {
				case LocalConstant.QUEUE_STATE_UNQUEUED:
					if(!controller.isQueueObjectsWithAnotherQueueStateAvailable(folderId, LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS)) {
						newQueueState = LocalConstant.QUEUE_STATE_UNQUEUED;
						if(controller.isQueueObjectsWithAnotherQueueStateAvailable(folderId, LocalConstant.QUEUE_STATE_QUEUED)) {
							newQueueState = controller.isQueueObjectsWithAnotherQueueStateAvailable(folderId, LocalConstant.QUEUE_STATE_UNQUEUED)
									? LocalConstant.QUEUE_STATE_QUEUED_PARTIAL : LocalConstant.QUEUE_STATE_QUEUED;
						}
					}
					break;
				case LocalConstant.QUEUE_STATE_QUEUED:
					if(!controller.isQueueObjectsWithAnotherQueueStateAvailable(folderId, LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS)) {
						newQueueState = LocalConstant.QUEUE_STATE_QUEUED;
						if(controller.isQueueObjectsWithAnotherQueueStateAvailable(folderId, LocalConstant.QUEUE_STATE_UNQUEUED)) {
							newQueueState = LocalConstant.QUEUE_STATE_QUEUED_PARTIAL;
						}
					}
					break;
				case LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS:
					newQueueState = LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS;
					break;
				case LocalConstant.QUEUE_STATE_QUEUED_PARTIAL:
					if(!controller.isQueueObjectsWithAnotherQueueStateAvailable(folderId, LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS)) {
						newQueueState = LocalConstant.QUEUE_STATE_QUEUED_PARTIAL;
					}
					break;
				default:
					break;
			}

			// A changed state is propagated up to the parent folders
			if(vo.queueState != newQueueState) {
				super.setQueueState(folderId, shareUserId, owner, newQueueState);
				if(callback != null){
					callback.folderQueueStateChanged(folderId);
				}

				if(vo.parentId != null) {
					// Each ancestor receives the child's new state as its requested state, then
					// checks its own contents, so the recursion stops at the first ancestor whose
					// state does not change.
					setQueueState(vo.parentId, shareUserId, owner, newQueueState, callback);
				}
			}
		}
	}

	/**
	 * Ignores the stored state and recomputes it. Any in-progress item gives in progress; queued
	 * items with no unqueued ones give queued; everything else, including an empty folder, gives
	 * unqueued. It never yields the partial state itself, but the parent call can. It returns true
	 * only when this folder changed.
	 */
	public boolean recalculateQueueState(String folderId, String shareUserId, String owner) {
		// The lookup and the calls below pass the ids in the same order as setQueueState.
		FolderVO vo = (FolderVO) getItem(folderId, shareUserId);

		if(vo != null && !vo.isRoot()) {
			int newQueueState;
			Controller controller = Controller.getInstance(contentResolver);
			if(controller.isQueueObjectsWithAnotherQueueStateAvailable(folderId, LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS)) {
				newQueueState = LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS;
			} else {
				if(!controller.isQueueObjectsWithAnotherQueueStateAvailable(folderId, LocalConstant.QUEUE_STATE_UNQUEUED) &&
						controller.isQueueObjectsWithAnotherQueueStateAvailable(folderId, LocalConstant.QUEUE_STATE_QUEUED)) {
					newQueueState = LocalConstant.QUEUE_STATE_QUEUED;
				} else {
					newQueueState = LocalConstant.QUEUE_STATE_UNQUEUED;
				}
			}

			if(vo.queueState != newQueueState) {
				super.setQueueState(folderId, shareUserId, owner, newQueueState);
				if(vo.parentId != null) {
					setQueueState(vo.parentId, shareUserId, owner, newQueueState, null);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	protected AppVO getVO() {
		return new FolderVO();
	}

	/**
	 * During setQueueState it is called once for each folder whose state changed, including each
	 * changed ancestor.
	 */
	public interface ICallback {
		void folderQueueStateChanged(String folderId);
	}

	/**
	 * Only queues the operation in batchOperation; nothing is written until that batch is applied
	 * elsewhere. The state argument overrides the status taken from the VO.
	 */
	@Override
	public void batchUpdate(AppVO item, int state) {
		FolderVO e = (FolderVO)item;
		ContentValues cv = createContentValuesFromVO(item);
		cv.put("status", state);
		ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
		if(e.isMy()) {
			// Own folders are matched by id alone, and shared ones also by storage_id.
			builder.withSelection("id = ?", new String[] {String.valueOf(e.dbid)});
			builder.withValues(cv);
			ContentProviderOperation opp = builder.build();
			batchOperation.add(opp);
		} else {
			builder.withSelection("id = ? AND storage_id = ?", new String[] {String.valueOf(e.dbid), e.storage_id});
			builder.withValues(cv);
			ContentProviderOperation opp = builder.build();
			batchOperation.add(opp);
		}
	}

	/**
	 * The leading " AND " lets this be appended right after another condition.
	 */
	private String getInactiveFoldersQuery() {
		return " AND parent_id NOT IN " + getInactiveFolders();
	}

	/**
	 * sqlEscapeString wraps the value in single quotes and doubles the quotes inside, so O'Neil
	 * becomes 'O''Neil'. String.valueOf turns a null value into the literal text 'null'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Counts every row behind this URI, trashed and inactive ones included.
	 */
	public int getFolderCount() {
		int result = 0;
		String[] project = new String[] { "_id" };
		Cursor c = contentResolver.query(uri, project, null, null, null);
		if(c != null) {
			result = c.getCount();
			c.close();
		}
		return result;
	}

	/**
	 * folderIds goes into the IN list unquoted, so it must be a comma-separated list. With an
	 * empty storageId the ids are deleted across all storages; with a storageId but no ids,
	 * nothing is deleted.
	 */
	@Override
	public void delete(String folderIds, String storageId) {
		if (StringHelper.isEmpty(storageId)) {
			contentResolver.delete(uri, "id in (" + folderIds + ")", null);
		} else if (!StringHelper.isEmpty(folderIds)) {
			contentResolver.delete(uri, "id in (" + folderIds + ") AND storage_id" +
					" = " + quote(storageId), null);
		}
	}
}
