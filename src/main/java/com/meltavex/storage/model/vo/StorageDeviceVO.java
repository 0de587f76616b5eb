package com.meltavex.storage.model.vo;

import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.model.rest.POJO;

/**
 * A storage the user can reach: the online storage (SYSTEM), a home appliance (HA), a TTL-plus
 * mirror (MIRROR) or a USB device assigned to the user (ASSIGNED), with its mount state and the
 * user's permission on it.
 */
public class StorageDeviceVO extends AppVO {

    public String name;
    public String owner;
    public String ownerUid;
    public String ownerName;
    public String deviceId;
    public String mountStatus;
    public String storageType;
    public String storageId;
    public String hostOfUsb;
    public String twofactored;
    public int permission;
    public String[] assignedUsers;
    public String assigningtype;
    public String physicalstoragetype;
    public String customMsg;
    public boolean outOfSpace = false;
    public boolean needShowAsNotification = false;

    public StorageDeviceVO() {
    }

    public StorageDeviceVO(POJO.DeviceItem item) {
        initFromPojo(item);
        storageId = item.id;
        name = item.name;
        assigningtype = item.assigningtype;
        owner = item.owner;
        ownerUid = item.owner_uid;
        mountStatus = item.status;
        storageType = item.storagetype;
        physicalstoragetype = item.physicalstoragetype;
        deviceId = item.storagedns;
        twofactored = item.twofactored;
        permission = item.permissionbitmask;
        assignedUsers = item.assigneduserpoints == null ? null
                : item.assigneduserpoints.toArray(new String[item.assigneduserpoints.size()]);
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getStorageId() {
        return storageId;
    }

    public boolean isMounted() {
        return "online".equalsIgnoreCase(mountStatus);
    }

    public boolean isSystemDevice() {
        return "SYSTEM".equalsIgnoreCase(storageType);
    }

    public boolean isHADevice() {
        return "HA".equalsIgnoreCase(storageType);
    }

    public boolean isMirror() {
        return "MIRROR".equalsIgnoreCase(storageType);
    }

    public boolean isAssigned() {
        return "ASSIGNED".equalsIgnoreCase(storageType);
    }

    /**
     * A device assigned as a whole common folder rather than as a USB drive.
     */
    public boolean isCommonFolderAssigned() {
        return isAssigned() && "FOLDER".equalsIgnoreCase(assigningtype);
    }

    public boolean isUsbDevice() {
        return "USB".equalsIgnoreCase(storageType) || (isAssigned() && !isCommonFolderAssigned());
    }

    public boolean canUpload() {
        return Constant.hasPermission(permission, Constant.PERMISSION_OWNER)
                || Constant.hasPermission(permission, Constant.PERMISSION_UPLOAD);
    }

    public boolean canDownload() {
        return Constant.hasPermission(permission, Constant.PERMISSION_OWNER)
                || Constant.hasPermission(permission, Constant.PERMISSION_DOWNLOAD);
    }

    public boolean canEdit() {
        return Constant.hasPermission(permission, Constant.PERMISSION_OWNER)
                || Constant.hasPermission(permission, Constant.PERMISSION_EDIT);
    }
}
