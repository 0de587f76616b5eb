package com.meltavex.tack.lib.pin.rest;

/**
 * Reply of the pin login: code "0" on success, with the pin token and the device's storage id.
 */
public class PinLoginResponse {

    public String code;

    public PinResponseData data;

    public boolean isSuccess() {
        return "0".equals(code);
    }

    public static class PinResponseData {

        public String tkn;

        public String storage_id;
    }
}
