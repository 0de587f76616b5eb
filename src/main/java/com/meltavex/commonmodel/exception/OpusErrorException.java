package com.meltavex.commonmodel.exception;

import com.meltavex.commonmodel.helpers.http.OpusApiResponse;

/**
 * A server call failed; carries the server's reply (code and data) when there was one.
 */
public class OpusErrorException extends Exception {

    private final OpusApiResponse mResponse;

    public OpusErrorException() {
        this(null);
    }

    public OpusErrorException(OpusApiResponse response) {
        super(response != null ? "Server error " + response.getCode() : "Server error");
        mResponse = response;
    }

    public OpusApiResponse getResponse() {
        return mResponse;
    }

    public String getCode() {
        return mResponse != null ? mResponse.getCode() : null;
    }
}
