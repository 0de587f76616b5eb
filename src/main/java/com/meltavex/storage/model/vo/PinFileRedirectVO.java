/*
 * Holds a pinned file's id, akey and two candidate URLs.
 */
package com.meltavex.storage.model.vo;

public class PinFileRedirectVO {
    public String id;
    public String akey;

    public String vpnUrl;
    public String localUrl;

    public boolean localNetworkAvailable = false;
    public String accessMode;

    public PinFileRedirectVO(String id, String akey) {
        this.id = id;
        this.akey = akey;
    }

    /**
     * localUrl wins whenever set, regardless of localNetworkAvailable; otherwise vpnUrl is
     * returned.
     */
    public String getUrl() {
        if (localUrl != null) return localUrl;
        else return vpnUrl;
    }
}
