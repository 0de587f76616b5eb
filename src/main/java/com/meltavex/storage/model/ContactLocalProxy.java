package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.LongSparseArray;

import com.meltavex.commonmodel.AppLocalProxy;
import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.SharedOnDeviceVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Local address book ("abook" table): the user's contacts, their groups and quick-list flag, and
 * the queue states of the items contacts share with the user.
 */
public class ContactLocalProxy extends AppLocalProxy {

    private static final String NOT_DELETED = "status != " + FileDBMetaData.WAIT_FOR_CONTACT_DELETE_SYNC;

    public ContactLocalProxy(ContentResolver contentResolver, String authority, Uri uri, Uri uriForLocalToServerSync) {
        super(contentResolver, authority, uri, uriForLocalToServerSync);
    }

    /**
     * The contacts whose name or email contains the filter (all when it is empty), by name.
     */
    public ArrayList<ContactVO> getContactsList(CharSequence filter) {
        if (filter == null || filter.length() == 0) {
            return query(NOT_DELETED, null);
        }
        String pattern = "%" + filter + "%";
        return query(NOT_DELETED + " AND (name LIKE ? OR email LIKE ?)", new String[]{pattern, pattern});
    }

    public ArrayList<ContactVO> getContactsQuickList() {
        return query(NOT_DELETED + " AND quicklisted = 'Y'", null);
    }

    public int getNumberOfContactsQuickList() {
        return getContactsQuickList().size();
    }

    /**
     * The contacts in the group with this server id.
     */
    public ArrayList<ContactVO> getContactsByGroup(String groupDbId) {
        return query(NOT_DELETED + " AND in_groups LIKE ?", new String[]{"%\"" + groupDbId + "\"%"});
    }

    public ContactVO getContactByEmail(String email) {
        ArrayList<ContactVO> contacts = query("email = ?", new String[]{String.valueOf(email)});
        return contacts.isEmpty() ? null : contacts.get(0);
    }

    public List<ContactVO> getContactsByEmails(String[] emails) {
        if (emails == null || emails.length == 0) {
            return new ArrayList<>();
        }
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < emails.length; i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }
        return query("email IN (" + placeholders + ")", emails);
    }

    /**
     * Number of unseen items each contact (by email) shared with the user.
     */
    public HashMap<String, Integer> getUnseenCount() {
        HashMap<String, Integer> counts = new HashMap<>();
        Cursor cursor = contentResolver.query(uri, new String[]{"email", "cnt_unseen_sharedbycontact"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                counts.put(cursor.getString(0), cursor.getInt(1));
            }
            cursor.close();
        }
        return counts;
    }

    public boolean editContact(ContactVO contactVO) {
        return editItem(contactVO, true);
    }

    public boolean addContactToQuickList(ContactVO contactVO) {
        return editItem(contactVO, true);
    }

    /**
     * Removes the contact, or marks it deleted when the server already has it.
     */
    public boolean deleteContact(int id) {
        ContactVO vo = getItemById(id);
        return deleteItem(vo, FileDBMetaData.WAIT_FOR_CONTACT_INSERT_SYNC, FileDBMetaData.WAIT_FOR_CONTACT_DELETE_SYNC);
    }

    public boolean updateGroupId(int id, String[] groups) {
        ContentValues values = new ContentValues();
        values.put(FileDBMetaData.KEY_IN_GROUPS, groupsToStr(groups));
        return directUpdate(id, values);
    }

    /**
     * Queue states of the files, folders and lists that the contact with this uid shares straight to the user, by item id.
     */
    public LongSparseArray<SharedOnDeviceVO> getQueueStatesSharedDirectItems(String contactUid) {
        return queryQueueStates(FileDBMetaData.GET_QUEUE_STATES_SHARED_DIRECT_ITEMS_URI, new String[]{String.valueOf(contactUid)});
    }

    public LongSparseArray<SharedOnDeviceVO> getQueueStatesFromSharedFolder(String folderId, String owner, String shareUserId) {
        return queryQueueStates(FileDBMetaData.GET_QUEUE_STATES_FROM_SHARED_FOLDER_URI,
                new String[]{String.valueOf(folderId), String.valueOf(owner), likePattern(shareUserId)});
    }

    public LongSparseArray<SharedOnDeviceVO> getQueueStatesFromSharedList(String listId, String owner, String shareUserId) {
        return queryQueueStates(FileDBMetaData.GET_QUEUE_STATES_FROM_SHARED_LIST_URI,
                new String[]{"%\"" + listId + "\"%", String.valueOf(owner), likePattern(shareUserId)});
    }

    /**
     * Queue states of the files of one of the user's own lists, by file id.
     */
    public LongSparseArray<SharedOnDeviceVO> getQueueStatesFromList(String listId) {
        LongSparseArray<SharedOnDeviceVO> states = new LongSparseArray<>();
        Cursor cursor = contentResolver.query(FileDBMetaData.FILE_URI,
                new String[]{"id", "shareuser_ids", "folder_id", "queueState", "anymodified"},
                "list_ids LIKE ?", new String[]{"%\"" + listId + "\"%"}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SharedOnDeviceVO vo = new SharedOnDeviceVO();
                vo.appType = SharedOnDeviceVO.APP_TYPE_FILE;
                vo.dbid = cursor.getString(0);
                vo.shareuserId = cursor.getString(1);
                vo.folderId = cursor.getLong(2);
                vo.queueState = cursor.getInt(3);
                vo.anymodified = cursor.getLong(4);
                putState(states, vo);
            }
            cursor.close();
        }
        return states;
    }

    private LongSparseArray<SharedOnDeviceVO> queryQueueStates(Uri queryUri, String[] args) {
        LongSparseArray<SharedOnDeviceVO> states = new LongSparseArray<>();
        Cursor cursor = contentResolver.query(queryUri, null, null, args, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SharedOnDeviceVO vo = new SharedOnDeviceVO();
                vo.appType = cursor.getInt(0);
                vo.dbid = cursor.getString(1);
                vo.shareuserId = cursor.getString(2);
                vo.folderId = cursor.getLong(3);
                vo.queueState = cursor.getInt(4);
                vo.anymodified = cursor.getLong(5);
                putState(states, vo);
            }
            cursor.close();
        }
        return states;
    }

    private static void putState(LongSparseArray<SharedOnDeviceVO> states, SharedOnDeviceVO vo) {
        try {
            states.put(Long.parseLong(vo.dbid), vo);
        } catch (NumberFormatException e) {
            // not a server id: the item is not on the server yet
        }
    }

    private static String likePattern(String value) {
        return value == null ? "%" : "%\"" + value + "\"%";
    }

    /**
     * Group ids are stored quoted, each once, whether they came quoted or not.
     */
    private static String groupsToStr(String[] groups) {
        if (groups == null) {
            return CommonHelper.arrayToStr(null);
        }
        String[] ids = new String[groups.length];
        for (int i = 0; i < groups.length; i++) {
            String id = groups[i] == null ? "" : groups[i].trim();
            if (id.length() >= 2 && id.startsWith("\"") && id.endsWith("\"")) {
                id = id.substring(1, id.length() - 1);
            }
            ids[i] = id;
        }
        return CommonHelper.arrayToStr(ids);
    }

    private ArrayList<ContactVO> query(String selection, String[] args) {
        return populateToList(contentResolver.query(uri, null, selection, args, "name COLLATE NOCASE ASC"));
    }

    @Override
    protected AppVO getVO() {
        return new ContactVO();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> T createVOFromCursor(Cursor cursor) {
        ContactVO vo = super.createVOFromCursor(cursor);
        vo.name = cursor.getString(cursor.getColumnIndex("name"));
        vo.email = cursor.getString(cursor.getColumnIndex("email"));
        vo.firstName = cursor.getString(cursor.getColumnIndex(FileDBMetaData.KEY_FIRSTNAME));
        vo.friend = cursor.getInt(cursor.getColumnIndex(FileDBMetaData.KEY_FRIEND));
        vo.quicklisted = cursor.getString(cursor.getColumnIndex(FileDBMetaData.KEY_QUICK_LISTED));
        vo.thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail_path"));
        vo.phoneNum = CommonHelper.strToArray(cursor.getString(cursor.getColumnIndex("phone_nums")));
        vo.phoneRemarks = CommonHelper.strToArray(cursor.getString(cursor.getColumnIndex("phone_remarks")));
        vo.groups = CommonHelper.strToArray(cursor.getString(cursor.getColumnIndex(FileDBMetaData.KEY_IN_GROUPS)));
        vo.address = CommonHelper.strToArray(cursor.getString(cursor.getColumnIndex("addresses")));
        vo.cnt_unseen_sharedbycontact = cursor.getInt(cursor.getColumnIndex("cnt_unseen_sharedbycontact"));
        vo.isSharedPinned = cursor.getInt(cursor.getColumnIndex(FileDBMetaData.KEY_IS_SHARED_PINNED));
        vo.cnt_total_sharedtocontact = cursor.getInt(cursor.getColumnIndex("cnt_total_sharedtocontact"));
        vo.cnt_total_sharedbycontact = cursor.getInt(cursor.getColumnIndex("cnt_total_sharedbycontact"));
        vo.cnt_total_sharedtocontact_list = cursor.getInt(cursor.getColumnIndex("cnt_total_sharedtocontact_list"));
        vo.cnt_total_sharedbycontact_list = cursor.getInt(cursor.getColumnIndex("cnt_total_sharedbycontact_list"));
        vo.contactUid = cursor.getString(cursor.getColumnIndex(FileDBMetaData.KEY_CONTACT_UID));
        return (T) vo;
    }

    @Override
    protected ContentValues createContentValuesFromVO(AppVO value) {
        ContentValues values = super.createContentValuesFromVO(value);
        ContactVO vo = (ContactVO) value;
        values.put("name", vo.name);
        values.put("email", vo.email);
        values.put(FileDBMetaData.KEY_FIRSTNAME, vo.firstName);
        values.put(FileDBMetaData.KEY_FRIEND, vo.friend);
        values.put(FileDBMetaData.KEY_QUICK_LISTED, vo.quicklisted);
        values.put("thumbnail_path", vo.thumbnailPath);
        values.put("phone_nums", CommonHelper.arrayToStr(vo.phoneNum));
        values.put("phone_remarks", CommonHelper.arrayToStr(vo.phoneRemarks));
        values.put(FileDBMetaData.KEY_IN_GROUPS, groupsToStr(vo.groups));
        values.put("addresses", CommonHelper.arrayToStr(vo.address));
        values.put("cnt_unseen_sharedbycontact", vo.cnt_unseen_sharedbycontact);
        values.put(FileDBMetaData.KEY_IS_SHARED_PINNED, vo.isSharedPinned);
        values.put("cnt_total_sharedtocontact", vo.cnt_total_sharedtocontact);
        values.put("cnt_total_sharedbycontact", vo.cnt_total_sharedbycontact);
        values.put("cnt_total_sharedtocontact_list", vo.cnt_total_sharedtocontact_list);
        values.put("cnt_total_sharedbycontact_list", vo.cnt_total_sharedbycontact_list);
        values.put(FileDBMetaData.KEY_CONTACT_UID, vo.contactUid);
        return values;
    }
}
