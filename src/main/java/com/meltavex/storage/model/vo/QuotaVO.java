package com.meltavex.storage.model.vo;

import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.model.rest.POJO;

/**
 * Space of one storage in bytes: total, used by files and used by TTL-plus mirrors, with the
 * storage's name and kind as shown on the quota screen.
 */
public class QuotaVO extends AppVO {

    public long total;
    public long used;
    public long mirrorUsed;
    public long storage_id;
    public String storage_name;
    public String storage_type;

    public QuotaVO() {
    }

    public QuotaVO(POJO.OnlineQuotaItem item) {
        dbid = item.id;
        modified = item.modified;
        total = item.total_quota;
        used = item.used_quota_files;
        mirrorUsed = item.used_quota_mirrors;
        storage_id = item.storage_id;
        storage_type = item.storagetype;
    }

    /**
     * A tack host's quota, where the server reports total and free space as strings.
     */
    public QuotaVO(POJO.QuotaItem item) {
        dbid = item.folder_id;
        total = parse(item.total);
        used = total - parse(item.free);
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
