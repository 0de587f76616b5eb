package com.meltavex.storage.helpers.http;

import com.google.gson.annotations.SerializedName;

/**
 * Server reply with the newest app version: {"code": ..., "data": {"version_code", "critical",
 * "notes"}}, read by Gson.
 */
public class AutoUpdateOpusApiResponse {
    @SerializedName("code")
    private String mCode;
    @SerializedName("data")
    private Data mData;

    public int getVersionCode() {
        return mData != null ? mData.mVersionCode : 0;
    }

    public boolean isUpdateCritical() {
        return mData != null && mData.mCritical;
    }

    public String getNotes() {
        return mData != null ? mData.mNotes : null;
    }

    static class Data {
        @SerializedName("version_code")
        int mVersionCode;
        @SerializedName("critical")
        boolean mCritical;
        @SerializedName("notes")
        String mNotes;
    }
}
