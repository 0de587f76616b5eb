package com.meltavex.common.account;

/**
 * Token and storage id that the tack (ATA) host signs in with.
 */
public class AtaInfo {

    public final String token;
    public final String storageId;

    public AtaInfo(String token, String storageId) {
        this.token = token;
        this.storageId = storageId;
    }
}
