/*
 * Row for a folder that picks a specific type from its FolderVO (trash, online storage, HA, USB,
 * fake DTA or plain folder) and works out whether it may be downloaded. When no folder is set, the
 * is… helpers answer false, except isCommonFolderOffline, which answers true.
 */
package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.model.vo.FolderVO;

public class FolderItem extends ShareItem {

    public FolderVO folder;
    public String storageId;
    public String ownerName;

    public FolderItem(FolderVO folder) {
        super(folder);
        setVO(folder);
    }

    public void update(FolderVO folder) {
        super.update(folder);
        setVO(folder);
    }

    public FolderItem(FolderVO folder, boolean isHAOnline) {
        this(folder);
        this.isHAOnline = isHAOnline;
    }

    public boolean isFolderStorage() {
        return folder != null && folder.isOnlineStorage();
    }

    public boolean isFolderHA() {
        return folder != null && folder.isPCD();
    }

    public boolean isFolderUSB() {
        return folder != null && folder.isUSB();
    }

    public boolean isCommonFolderRoot() {
        return folder != null && folder.isCommonFolderAssigned();
    }

    private boolean isCommonFolderOffline() {
        return folder == null || !folder.isAvaliabe();
    }

    private boolean isFakeDta() {
        return folder != null && folder.isFakeDta();
    }

    public boolean isFolderTrash() {
        return folder != null && folder.isTrash();
    }

    public boolean isFolderTrashed() {
        return folder != null && folder.isTrashed();
    }

    public boolean isListed() {
        return folder != null && folder.listIds != null && folder.listIds.length > 0;
    }

    private void setVO(FolderVO vo) {
        folder = vo;

        // A null folder leaves name, type and flags at their defaults.
        if (folder == null)
            return;

        this.name = folder.name;

        initType();

        // Groups as (own, not root, not trash) or (not trash and a downloadable role); for
        // example, an own root folder still qualifies if its role is downloadable.
        if (folder.isMy() && !folder.isRoot() && !isFolderTrash() || !folder.isTrash() && Constant.checkPermissionDownloadable(folder.roleName))
            isDownload = true;

        // Falls back to the USB permission value only for folders that are not the user's own;
        // values below zero are ignored.
        if (!isDownload && !folder.isMy()) {
            int permission = ItemHelper.getUsbPermissionByFolder(folder);
            if (permission > -1 && Constant.hasPermission(permission, Constant.PERMISSION_DOWNLOAD))
                isDownload = true;
        }

        if (folder.isSynced()) {
            isSynced = true;
        }
    }

    private void initType() {
        // The order sets priority: a folder that matches several checks takes the first one, so
        // trash wins over storage, and anything unmatched becomes FOLDER.
        if (isFolderTrash())
            type = TRASH;
        else if (isFolderStorage())
            type = STORAGE;
        else if (isFolderHA())
            type = HA;
        else if (isFolderUSB())
            type = USB;
        else if (isFakeDta())
            type = FAKE_DTA_ITEM;
        else
            type = FOLDER;
    }
}
