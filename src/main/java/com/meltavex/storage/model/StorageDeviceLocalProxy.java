/*
 * Reads and writes the local storage device table, mapping each row to a StorageDeviceVO by column
 * name and back. Lookups select devices by storage_id, online state, type or assignment and return
 * either objects or id lists, while refreshSingleDevice and updateDeviceNameByStorageId change
 * single fields of an existing row. createVOFromCursor and createContentValuesFromVO share one
 * column set; hidden is written only by refreshSingleDevice.
 */
package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.meltavex.commonmodel.AppLocalProxy;
import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.StorageDeviceVO;

import java.util.ArrayList;

public class StorageDeviceLocalProxy extends AppLocalProxy {

    public StorageDeviceLocalProxy(ContentResolver cr, String dbName, Uri localUri, Uri remoteUri) {
        super(cr, dbName, localUri, remoteUri);
    }

    /**
     * For a device that is already stored, updates its status, clears hidden, and sets
     * permissionbitmask only when the new permission is positive, so a value of 0 keeps the stored
     * mask; it then returns false. For an unknown device nothing is written, and the result is
     * whether it is mounted, so true marks a mounted device that is absent from the table.
     */
    public boolean refreshSingleDevice(StorageDeviceVO storageDeviceVO) {
        if (getDeviceByStorageId(storageDeviceVO.storageId) != null) {
            ContentValues values = new ContentValues();
            values.put("storagestatus", storageDeviceVO.mountStatus);
            values.put("hidden", "N");
            if (storageDeviceVO.permission > 0) {
                values.put("permissionbitmask", storageDeviceVO.permission);
            }
            if (values != null) {
                contentResolver.update(uri, values, "storage_id=?",
                        new String[]{String.valueOf(storageDeviceVO.storageId)});
            }
            return false;
        } else {
            return storageDeviceVO.isMounted();
        }
    }

    public void updateDeviceNameByStorageId(String id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        contentResolver.update(uri, values, "storage_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Keeps only rows whose storagestatus equals online, ignoring case, and that are a mirror,
     * system, isHADevice or USB device; every row is fully mapped before this filter runs.
     */
    public ArrayList<StorageDeviceVO> getAllDevices() {
        ArrayList<StorageDeviceVO> items = new ArrayList<>();
        Cursor cursor = contentResolver.query(uri,
                null, null, null, null);
        if (cursor != null) {
            StorageDeviceVO storageDeviceVO;
            if (cursor.moveToFirst()) {
                do {
                    storageDeviceVO = createVOFromCursor(cursor);
                    if (storageDeviceVO.mountStatus.equalsIgnoreCase("online")) {
                        if (storageDeviceVO.isMirror() || storageDeviceVO.isSystemDevice()
                                || storageDeviceVO.isHADevice() || storageDeviceVO.isUsbDevice()) {
                            items.add(storageDeviceVO);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Returns the first row for the storage_id, or null when none matches or no cursor comes back;
     * refreshSingleDevice uses the null case to detect an unknown device.
     */
    public StorageDeviceVO getDeviceByStorageId(String id) {
        Cursor cursor = contentResolver.query(uri, null,
                "storage_id = ?", new String[]{String.valueOf(id)}, null);
        StorageDeviceVO storageDeviceVO = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                storageDeviceVO = createVOFromCursor(cursor);
            }
            cursor.close();
        }
        return storageDeviceVO;
    }

    public ArrayList<String> getAsignedUsbDeviceIds() {
        ArrayList<String> items = new ArrayList<>();
        // Without a login the query is skipped and an empty list is returned.
        String login = LoginProxy.getIntance().getLogin();
        if (login != null) {
            // Selects ASSIGNED storages owned by someone other than the current login that are
            // either online or assigned as a folder; the result holds their dbid values as
            // strings, not their storage ids.
            Cursor cursor = contentResolver.query(uri, null,
                    "storagetype = 'ASSIGNED'" + " AND "
                            + "owner <> ?" + " AND "
                            + "("
                            + "storagestatus = 'online'"
                            + " OR assigningtype = 'FOLDER'"
                            + ")",
                    new String[]{login}, null);
            if (cursor != null) {
                StorageDeviceVO item;
                if (cursor.moveToFirst()) {
                    do {
                        item = createVOFromCursor(cursor);
                        items.add(String.valueOf(item.dbid));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return items;
    }

    public ArrayList<String> getAllDeviceStorageIds() {
        ArrayList<String> items = new ArrayList<>();
        // Collects storage_id from every row except SYSTEM storages, mapping each whole row to
        // read it.
        Cursor cursor = contentResolver.query(uri, null,
                "storagetype != 'SYSTEM'", null, null);
        if (cursor != null) {
            StorageDeviceVO storageDeviceVO;
            if (cursor.moveToFirst()) {
                do {
                    storageDeviceVO = createVOFromCursor(cursor);
                    items.add(storageDeviceVO.storageId);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return items;
    }

    public String getAllOnlineDeviceIds() {
        String[] projection = {
                "id"
        };
        String selection = "storagestatus = 'online'";
        // Only the id column is read, and OpusHelper.cursorToString turns those rows into one
        // string.
        Cursor cursor = contentResolver.query(uri, projection, selection, null, null);
        String result = OpusHelper.cursorToString(cursor);
        cursor.close();
        return result;
    }


    @Override
    protected AppVO getVO() {
        return new StorageDeviceVO();
    }

    @Override
    protected StorageDeviceVO createVOFromCursor(Cursor cursor) {
        // Columns are found by name, so this mapping does not depend on column order;
        // assigneduserpoints is stored as a serialized array and parsed by
        // CommonHelper.strToArray.
        StorageDeviceVO storageDeviceVO = (StorageDeviceVO) super.createVOFromCursor(cursor);
        storageDeviceVO.name = cursor.getString(cursor.getColumnIndex("name"));
        storageDeviceVO.owner = cursor.getString(cursor.getColumnIndex("owner"));
        storageDeviceVO.ownerUid = cursor.getString(cursor.getColumnIndex("owner_uid"));
        storageDeviceVO.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        storageDeviceVO.mountStatus = cursor
                .getString(cursor.getColumnIndex("storagestatus"));
        storageDeviceVO.storageType = cursor.getString(cursor.getColumnIndex("storagetype"));
        storageDeviceVO.storageId = cursor.getString(cursor.getColumnIndex("storage_id"));
        storageDeviceVO.hostOfUsb = cursor.getString(cursor.getColumnIndex("usbHost"));
        storageDeviceVO.twofactored = cursor.getString(cursor.getColumnIndex("secured"));
        storageDeviceVO.permission = cursor.getInt(cursor.getColumnIndex("permissionbitmask"));
        storageDeviceVO.assignedUsers = CommonHelper.strToArray(cursor.getString(cursor.getColumnIndex("assigneduserpoints")));
        storageDeviceVO.assigningtype = cursor.getString(cursor.getColumnIndex("assigningtype"));
        storageDeviceVO.physicalstoragetype = cursor.getString(cursor.getColumnIndex("physicalstoragetype"));
        return storageDeviceVO;
    }

    @Override
    protected ContentValues createContentValuesFromVO(AppVO appVO) {
        // Writes back every column that createVOFromCursor reads, including permissionbitmask even
        // when it is 0, which refreshSingleDevice would skip.
        ContentValues values = super.createContentValuesFromVO(appVO);
        StorageDeviceVO deviceVO = (StorageDeviceVO) appVO;
        values.put("name", deviceVO.name);
        values.put("storage_id", deviceVO.storageId);
        values.put("deviceId", deviceVO.deviceId);
        values.put("owner", deviceVO.owner);
        values.put("owner_uid", deviceVO.ownerUid);
        values.put("storagetype", deviceVO.storageType);
        values.put("storagestatus", deviceVO.mountStatus);
        values.put("usbHost", deviceVO.hostOfUsb);
        values.put("secured", deviceVO.twofactored);
        values.put("assigneduserpoints", CommonHelper.arrayToStr(deviceVO.assignedUsers));
        values.put("assigningtype", deviceVO.assigningtype);
        values.put("permissionbitmask", deviceVO.permission);
        values.put("physicalstoragetype", deviceVO.physicalstoragetype);
        return values;
    }
}
