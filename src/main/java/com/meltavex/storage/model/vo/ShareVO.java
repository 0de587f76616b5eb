/*
 * Holds the state of one share. initFromPojo fills it from a POJOCommon.ShareItem by copying lists
 * into arrays, turning "Y" flags into booleans and keeping only the first parent two-factor ids.
 * The query methods then read those fields: permissions through roles and roleName, expiry through
 * end_dates, ownership through OpusHelper, queue status through queueState, and two-factor state
 * through twofactoreds and twofactor. The share-user id accessors act only on shares the current
 * user does not own.
 */
package com.meltavex.storage.model.vo;

import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareVO extends AppVO {
    public TwoFactorVO twofactor;
    /**
     * Starts at -1 until initFromPojo copies the permission bitmask or isDownload() reads it from
     * roles.
     */
    public Integer roleName = -1;
    /**
     * Compared with the LocalConstant queue states by the four queue checks below.
     */
    public int queueState = -1;
    public String name;
    public String publicShareId;
    public String mirrorStorageId;
    public Integer roles[];
    public String users[];
    public String messages[];
    public String ids[];
    public Boolean isPrivates[];
    public String twofactoreds[];
    public String[] shareuser_ids;
    public ArrayList<String> ttlplusEnableds;
    public String parentTwofactoredShareUserId;
    public Long parentTwofactoredId;
    public String end_dates[];
    public String owner;
    public String ownerUid;
    public String objectId;
    public int shareType;
    public String app;
    public HashMap<String, String> publicUrls;

    public ShareVO() {

    }

    public ShareVO(POJOCommon.ShareItem in) {
        initFromPojo(in);
    }

    public void initFromPojo(POJOCommon.ShareItem in) {
        super.initFromPojo(in);
        this.shareType = in.sharetype_id;
        this.name = in.name;
        this.publicShareId = in.publicshare_id;
        this.roleName = in.permissionbitmask;
        this.mirrorStorageId = in.mirrorstorage_id;

        // Each list becomes an array of the same size, and a null list stays null, so readers such
        // as isSharedWithUsers must check for null.
        this.roles = in.permissionbitmasks == null ? null : in.permissionbitmasks.toArray(new Integer[in.permissionbitmasks.size()]);
        this.users = in.users == null ? null : in.users.toArray(new String[in.users.size()]);
        this.messages = in.messages == null ? null : in.messages.toArray(new String[in.messages.size()]);
        this.ids = in.ids == null ? null : in.ids.toArray(new String[in.ids.size()]);
        // Only the exact string "Y" maps to true, so "y" or "N" both give false.
        if (in.isprivates != null) {
            this.isPrivates = new Boolean[in.isprivates.size()];
            int i = 0;
            for (String p : in.isprivates)
                isPrivates[i++] = p.equals("Y");
        }
        this.twofactoreds = in.twofactoreds == null ? null : in.twofactoreds.toArray(new String[in.twofactoreds.size()]);
        this.ttlplusEnableds = in.ttlplus_enableds;
        this.shareuser_ids = in.shareuser_ids == null ? null : in.shareuser_ids.toArray(new String[in.shareuser_ids.size()]);
        this.end_dates = in.end_dates == null ? null : in.end_dates.toArray(new String[in.end_dates.size()]);
        // Null end dates become "" so that isSharedViaTTL can call equals on the first element
        // without a null check.
        if (end_dates != null)
            for (int i = 0; i < end_dates.length; i++)
                if (end_dates[i] == null)
                    end_dates[i] = "";

        // Only the first parent id is kept, and 0L means none; getTwofactoredParentId later
        // replaces that 0 with dbid.
        if (in.parent_twofactored_ids != null && in.parent_twofactored_ids.size() > 0)
            this.parentTwofactoredId = in.parent_twofactored_ids.get(0);
        else
            this.parentTwofactoredId = 0L;

        if (in.parent_twofactored_shareuser_ids != null && in.parent_twofactored_shareuser_ids.size() > 0)
            this.parentTwofactoredShareUserId = in.parent_twofactored_shareuser_ids.get(0);
        else
            this.parentTwofactoredShareUserId = null;

        // A cut flag of "Y" sets the inherited syncStatus to 701, and any other value or null
        // gives 0.
        if (in.cut != null && in.cut.equals("Y"))
            syncStatus = 701;
        else
            syncStatus = 0;

        owner = in.owner;
        ownerUid = in.owner_uid;
        objectId = in.object_id;
    }

    /**
     * Replaces roles with a one-element array holding the download or the default URL permission;
     * roleName is not changed here.
     */
    public void isDownload(boolean val) {
        roles = new Integer[]{val ? Constant.getURLDownloadPermission() : Constant.getURLDefaultPermission()};
    }

    /**
     * For shareType 3, roles[0] overwrites roleName before the check, so roles must then be
     * non-null and non-empty.
     */
    public boolean isDownload() {
        if (shareType == 3)
            roleName = roles[0];
        return Constant.checkPermissionDownloadable(roleName);
    }

    public boolean isSharedWithUsers() {
        return users != null && users.length > 0;
    }

    public boolean isSharedViaTTL() {
        return end_dates != null && end_dates.length > 0 && !end_dates[0].equals("");
    }

    public String getDbid() {
        return dbid;
    }

    public boolean isMy() {
        if (ownerUid != null) return OpusHelper.isMyByUid(ownerUid);
        return OpusHelper.isMy(owner);
    }

    public boolean isQueuing() {
        return queueState == LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS;
    }

    public boolean isQueued() {
        return queueState == LocalConstant.QUEUE_STATE_QUEUED;
    }

    public boolean isUnqueued() {
        return queueState == LocalConstant.QUEUE_STATE_UNQUEUED;
    }

    public boolean isQueuedPartial() {
        return queueState == LocalConstant.QUEUE_STATE_QUEUED_PARTIAL;
    }

    /**
     * Joins all messages, skipping any that equal the two-character text "" in quotes. For
     * example, ["Hi ", "\"\"", "there "] gives "Hi there" after trimming. The loop needs messages
     * to be non-null.
     */
    public String getCustomMessage() {
        StringBuilder def = new StringBuilder();
        for (String msg : messages) {
            if (!msg.equalsIgnoreCase("\"\""))
                def.append(msg);
        }
        return StringHelper.trim(def.toString());
    }

    public boolean isMessage() {
        return getCustomMessage().length() > 0;
    }

    /**
     * Own shares never count as two-factored, even when the flag is set.
     */
    public boolean isTwofactored() {
        if (isMy())
            return false;
        return isTwofactoring();
    }

    public boolean isTwofactoring() {
        // Reads only the first flag, trimmed and case-insensitive, so " y" counts as set.
        return twofactoreds != null && twofactoreds.length > 0 && "Y".equalsIgnoreCase(StringHelper.trim(twofactoreds[0]));
    }

    public boolean isVerified() {
        if (twofactor != null)
            return twofactor.isVerified();

        return false;
    }

    public boolean isExpired() {
        if (twofactor != null)
            return twofactor.isExpired();

        return false;
    }

    /**
     * Own shares return the numeric parent id as text, while other shares return the parent
     * share-user id, which may be null.
     */
    public String getTwofactorId() {
        if (isMy())
            return "" + getTwofactoredParentId();
        return parentTwofactoredShareUserId;
    }

    /**
     * Falls back to dbid only when no parent id was supplied and the share is two-factoring;
     * the flag is read directly so that own shares also fall back to dbid.
     */
    private Long getTwofactoredParentId() {
        // Example: parentTwofactoredId 0 on a two-factoring share with dbid "42" gives 42; a
        // non-numeric dbid makes parseLong throw.
        Long res = parentTwofactoredId != null ? parentTwofactoredId : 0;
        if (res == 0 && isTwofactoring())
            res = Long.parseLong(dbid);
        return res;
    }

    public void setShareUserId(String value) {
        // The value is trimmed first; on own shares, or when it is null, the current ids are left
        // unchanged.
        value = StringHelper.trim(value);
        if (!isMy() && value != null)
            this.shareuser_ids = new String[]{value};
    }

    public String getShareUserId() {
        if (!isMy() && shareuser_ids != null && shareuser_ids.length > 0)
            return StringHelper.trim(shareuser_ids[0]);
        return null;
    }
}
