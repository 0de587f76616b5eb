/*
 * Holds an upload URL, a _cb value and a token; the constructor sets all three, and the class
 * offers only getters for them.
 */
package com.meltavex.storage.helpers.upload;

public class UploadPostUrl {
    String url;
    String _cb;
    String token;

    public UploadPostUrl(String url, String cb, String token) {
        this.url = url;
        this._cb = cb;
        this.token = token;
    }

    public String get_cb() {
        return _cb;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
