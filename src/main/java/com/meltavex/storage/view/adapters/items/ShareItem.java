/*
 * Base row for shared files and folders. It keeps the ShareVO and answers ownership and
 * queue-state questions from it. It also carries permission, TTL-share and current-list flags that
 * callers set, since none of them are read from the share.
 */
package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.model.vo.ShareVO;

public class ShareItem extends AppItem {

    private ShareVO share;
    /**
     * Set by the FileItem and FolderItem constructors that take an online flag.
     */
    public boolean isHAOnline = false;
    /**
     * Each of these flags starts false and changes only through its setter.
     */
    private boolean isPermissionPrivate = false;
    private boolean isPermissionDownload = false;
    private boolean isPermissionTwofactored = false;
    private boolean isSharedWithTTL = false;
    private boolean isInCurrentList = false;

    public ShareItem(ShareVO share) {
        super(share);
        this.share = share;
    }

    /**
     * Keeps this class's share in step with the object that AppItem stores.
     */
    public void update(ShareVO share) {
        super.update(share);
        this.share = share;
    }

    public ShareVO getShare() {
        return share;
    }

    /**
     * Ownership and all three queue states answer false when no share is set.
     */
    public boolean isMy() {
        return (share != null) && share.isMy();
    }

    public boolean isQueued() {
        if (share != null)
            return share.isQueued();
        return false;
    }

    public boolean isQueuing() {
        if (share != null)
            return share.isQueuing();
        return false;
    }

    public boolean isUnqueued() {
        if (share != null)
            return share.isUnqueued();
        return false;
    }

    public boolean isPermissionPrivate() {
        return isPermissionPrivate;
    }

    public void setPermissionPrivate(boolean isPermissionPrivate) {
        this.isPermissionPrivate = isPermissionPrivate;
    }

    public boolean isPermissionDownload() {
        return isPermissionDownload;
    }

    public void setPermissionDownload(boolean isPermissionDownload) {
        this.isPermissionDownload = isPermissionDownload;
    }

    public boolean isPermissionTwofactored() {
        return isPermissionTwofactored;
    }

    public void setPermissionTwofactored(boolean isPermissionTwofactored) {
        this.isPermissionTwofactored = isPermissionTwofactored;
    }

    public boolean isSharedWithTTL() {
        return isSharedWithTTL;
    }

    public void setIsSharedWithTTL(boolean isSharedWithTTL) {
        this.isSharedWithTTL = isSharedWithTTL;
    }

    public boolean isInCurrentList() {
        return isInCurrentList;
    }

    public void setInCurrentList(boolean isInCurrentList) {
        this.isInCurrentList = isInCurrentList;
    }

    public boolean isSharedWithCustomMessage() {
        // Expects a share whose custom message is not null; an empty message gives false.
        return share.getCustomMessage().length() > 0;
    }
}
