/*
 * Models a login reply whose payload holds an optional action and user id, and reports from it
 * whether the password has expired, whether the login was a registration, and the uid.
 */
package com.meltavex.api.data.network.response;

import android.support.annotation.Nullable;

public class LoginResponse extends BaseDataResponse<LoginResponse.Data> {

    private static String CODE_PASSWORD_EXPIRED = "42";
    private static String UID_ERROR;

    public boolean isPasswordExpired() {
        return "1".equals(code);
    }

    public boolean isRegister() {
        return data.isRegister();
    }

    public String getUid() {
        return data.uid;
    }

    protected LoginResponse() {
        super(null);
    }

    public static final class Data {

        @Nullable
        String action;

        @Nullable
        String uid;

        /**
         * Only the exact, case-sensitive text "register" counts, and a null action gives false
         * because equals is called on the literal.
         */
        public boolean isRegister() {
            return "register".equals(action);
        }
    }
}
