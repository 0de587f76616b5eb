/*
 * Holds editable options for a share link: a permission role, a TTL date in milliseconds where 0
 * means none, a TTL-plus flag tied to a mirror storage id, and an in-progress flag. rememberDate
 * and restoreDate move the date into a hidden field and back.
 */
package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.helpers.Constant;

/**
 * Helper style for storing link options
 */
public class UrlLinkFormItem {
    private int mRole;
    private int mInProgress;
    private long mDate;
    private boolean mIsTTLPlus;
    private String mMirrorStorage_id;
    // hidden store date field
    private long mMemoryDate;

    public void setRole(int role){
        mRole = role;
    }

    /**
     * Downloadability is derived from the role through the same permission check used for share
     * bitmasks.
     */
    public boolean getIsDownloable() {
        return Constant.checkPermissionDownloadable(mRole);
    }

    public void setIsDownloable(boolean value) {
        mRole = value ? Constant.getURLDownloadPermission() : Constant.getURLDefaultPermission();
    }

    public boolean getIsTTL() {
        return mDate > 0;
    }

    public boolean getIsTTLPlus() {
        // The flag alone is not enough: TTL plus also needs a non-empty mirror storage id, while
        // ttlPlusChecked returns the raw flag.
        return mIsTTLPlus && mMirrorStorage_id != null && mMirrorStorage_id.length() > 0;
    }

    public void setIsTTLPlus(String valueYorN) {
        mIsTTLPlus = "Y".equalsIgnoreCase(valueYorN);
    }
    public void setIsTTLPlus(boolean value) {
        mIsTTLPlus = value;
    }

    public boolean ttlPlusChecked() {
        return mIsTTLPlus;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long value) {
        mDate = value;
    }

    public void setDate(String milliseconds) {

        // Null or empty text gives 0, meaning no TTL; non-numeric text makes Long.valueOf throw
        // NumberFormatException.
        if (milliseconds != null && milliseconds.length() > 0) {
            mDate = Long.valueOf(milliseconds);
        } else {
            mDate = 0l;
        }
    }

    public String getMirrorStorageId() {
        return mMirrorStorage_id;
    }

    public void setMirrorStorageId(String mirrorSotrageId) {
        mMirrorStorage_id = mirrorSotrageId;
    }

    public boolean isInProgress() {
        return mInProgress == 1;
    }

    public void setInProgress(boolean inProgress) {
        mInProgress = inProgress ? 1 : 0;
    }


    /**
     * Parks the date and clears it so getIsTTL turns false; for example date 5000 becomes memory
     * 5000 and date 0. A second call overwrites memory with 0.
     */
    public void rememberDate() {
        mMemoryDate = mDate;
        mDate = 0;
    }

    public boolean isDateInMemory() {
        return mMemoryDate > 0;
    }

    /**
     * Without an earlier rememberDate this sets the date to 0.
     */
    public void restoreDate() {
        mDate = mMemoryDate;
        mMemoryDate = 0;
    }

}
