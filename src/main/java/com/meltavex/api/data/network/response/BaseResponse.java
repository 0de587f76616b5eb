package com.meltavex.api.data.network.response;

/**
 * Envelope of every server reply: the outcome is in the body's code, "0" meaning success.
 */
public class BaseResponse {

    protected String code;

    public BaseResponse() {
    }

    public String getCode() {
        return code;
    }

    public boolean isSuccess() {
        return "0".equals(code);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + "}";
    }
}
