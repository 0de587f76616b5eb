package com.meltavex.storage.model.vo;

/**
 * A share's time-to-live choice: the end date and, for TTL plus, the storage that keeps the mirror.
 */
public class TTLPlusVO {

    public String endDate;
    public String storage_id;

    public TTLPlusVO() {
    }

    public TTLPlusVO(String endDate, String storageId) {
        this.endDate = endDate;
        this.storage_id = storageId;
    }

    public boolean isTTLPlusEnable() {
        return storage_id != null && storage_id.trim().length() > 0;
    }
}
