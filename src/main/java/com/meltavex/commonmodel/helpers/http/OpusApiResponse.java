package com.meltavex.commonmodel.helpers.http;

/**
 * Code and data of a server reply read outside Retrofit; code "0" means success, error codes look
 * like "file.save-19".
 */
public class OpusApiResponse {

    private final String mCode;
    private final String mData;

    public OpusApiResponse(String code, String data) {
        mCode = code;
        mData = data;
    }

    public String getCode() {
        return mCode;
    }

    public String getData() {
        return mData;
    }

    public boolean isSuccessful() {
        return "0".equals(mCode);
    }

    @Override
    public String toString() {
        return "OpusApiResponse{code=" + mCode + ", data=" + mData + "}";
    }
}
