/*
 * Decodes an integer permission bit mask once, in the constructor, into separate download, edit,
 * share, upload and owner flags, and exposes them through read-only accessors alongside the raw
 * value.
 */
package com.meltavex.storage2.domain.entity;

import com.meltavex.storage.helpers.Constant;

public class PermissionEntity {
    private boolean mCanDownload = false;
    private boolean mCanEdit = false;
    private boolean mCanShare = false;
    private boolean mCanUpload = false;
    private boolean mIsOwner = false;

    /**
     * Keeps the raw mask as passed in, even when it is zero or negative and no flags were derived
     * from it.
     */
    private int mPermission = 0;

    /**
     * Returns the view permission constant boxed as an Integer; the constructor derives no
     * separate view flag.
     */
    public static Integer getDefaultPermission() {
        return Constant.PERMISSION_VIEW;
    }

    // Права заданы битовой маской
    public PermissionEntity(int permission) {
        mPermission = permission;
        // A zero or negative mask leaves every flag false; a negative mask is skipped here even if
        // some of its bits would match.
        if (permission > 0) {
            mCanDownload = hasPermission(permission, Constant.PERMISSION_DOWNLOAD);
            mCanEdit =  hasPermission(permission, Constant.PERMISSION_EDIT);
            mCanShare = hasPermission(permission, Constant.PERMISSION_SHARE);
            mCanUpload = hasPermission(permission, Constant.PERMISSION_UPLOAD);
            mIsOwner = hasPermission(permission, Constant.PERMISSION_OWNER);
        }
    }

    public int getPermission() {
        return mPermission;
    }

    public boolean isOwner() {
        return mIsOwner;
    }

    public boolean canDownload() {
        return mCanDownload;
    }

    public boolean canEdit() {
        return mCanEdit;
    }

    public boolean canShare() {
        return mCanShare;
    }

    public boolean canUpload() {
        return mCanUpload;
    }

    private boolean hasPermission(int permission, int target) {
        // Tests for any shared bit, so if target had several bits set, any one of them being
        // present would be enough.
        return (permission & target) > 0;
    }


}
