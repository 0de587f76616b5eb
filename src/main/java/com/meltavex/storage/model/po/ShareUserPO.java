/*
 * Describes an update to one recipient's permission on one object. Each constructor sets the
 * object and share-user ids and then fills only the fields for one kind of change. The rest stay
 * null, or 0 for the bitmask. Flags are carried as the strings "Y" and "N".
 */
package com.meltavex.storage.model.po;

/**
 * PO for updating particular permission for item
 */

public class ShareUserPO {
    public String objectId;
    public String shareUserId;
    public int permissionbitmask;
    public String isprivate;
    public String twofactored;
    public String end_date;
    public String mirrorstorage_id;
    public String ttlplus_enabled;

    public ShareUserPO(String objectId, String shareUserId) {
        this.objectId = objectId;
        this.shareUserId = shareUserId;
    }

    public ShareUserPO(String objectId, String shareUserId, int permissionbitmask) {
        this(objectId, shareUserId);
        this.permissionbitmask = permissionbitmask;
    }

    public ShareUserPO(String objectId, String shareUserId, String isprivate) {
        this(objectId, shareUserId);
        this.isprivate = isprivate;
    }

    /**
     * A true value sets both twofactored and isprivate to "Y". A false value sets only twofactored
     * to "N" and leaves isprivate null.
     */
    public ShareUserPO(String objectId, String shareUserId, boolean isTwoFactored) {
        this(objectId, shareUserId);
        if (isTwoFactored) {
            twofactored = "Y";
            isprivate = "Y";
        } else {
            twofactored = "N";
        }
    }

    /**
     * Sets the end date and the mirror storage id, and turns the TTL-plus flag into "Y" or "N".
     */
    public ShareUserPO(String objectId, String shareUserId, String endDate, String mirrorstorageId,
                       boolean isTTLPlusEnable) {
        this(objectId, shareUserId);
        this.end_date = endDate;
        this.mirrorstorage_id = mirrorstorageId;
        if (isTTLPlusEnable) {
            this.ttlplus_enabled = "Y";
        } else {
            this.ttlplus_enabled = "N";
        }
    }


}
