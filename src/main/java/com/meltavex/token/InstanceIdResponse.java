package com.meltavex.token;

/**
 * Server reply to registering or deleting a push instance id; code "0" means done.
 */
public class InstanceIdResponse {

    public String code;

    public boolean isSuccess() {
        return "0".equals(code);
    }
}
