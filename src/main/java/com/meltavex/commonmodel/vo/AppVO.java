package com.meltavex.commonmodel.vo;

import com.meltavex.commonmodel.rest.POJOCommon;

/**
 * Base of the synced records: local row id, server id (dbid), timestamps and sync status
 * (0 = in step with the server, other values name the pending local change).
 */
public class AppVO {

    public static final int STATUS_SYNCED = 0;

    public int id;
    public String dbid;
    public long created;
    public long modified;
    public long local_modified;
    public long anymodified;
    public int syncStatus = STATUS_SYNCED;

    public AppVO() {
    }

    public void initFromPojo(POJOCommon.Item in) {
        dbid = in.id;
        created = in.created;
        modified = in.modified;
        anymodified = in.anymodified;
    }

    public int getId() {
        return id;
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    public boolean isSynced() {
        return syncStatus == STATUS_SYNCED;
    }
}
