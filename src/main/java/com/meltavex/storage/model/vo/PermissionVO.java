package com.meltavex.storage.model.vo;

import com.meltavex.storage.helpers.Constant;

/**
 * Reads the permission bitmask of an item (owner, upload, download, view, edit, share bits of
 * {@link Constant}).
 */
public class PermissionVO {

    public int permission;

    public PermissionVO(int permission) {
        this.permission = permission;
    }

    private boolean has(int bit) {
        return (permission & bit) == bit;
    }

    public boolean isOwner() {
        return has(Constant.PERMISSION_OWNER);
    }

    public boolean canUpload() {
        return isOwner() || has(Constant.PERMISSION_UPLOAD);
    }

    public boolean canDownload() {
        return isOwner() || has(Constant.PERMISSION_DOWNLOAD);
    }

    public boolean canView() {
        return isOwner() || has(Constant.PERMISSION_VIEW);
    }

    public boolean canEdit() {
        return isOwner() || has(Constant.PERMISSION_EDIT);
    }

    public boolean canShare() {
        return isOwner() || has(Constant.PERMISSION_SHARE);
    }

    /**
     * The viewer's overflow menu is needed when the item offers more than viewing.
     */
    public boolean needOverflowIconInViewer() {
        return isOwner() || Constant.hasSelectablePermissionForFolder(permission);
    }
}
