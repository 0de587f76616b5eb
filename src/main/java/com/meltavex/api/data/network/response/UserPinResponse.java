package com.meltavex.api.data.network.response;

import android.support.annotation.Nullable;

/**
 * Reply of the pin login ("pinapp_login"): the pin token and the user's pin storage id.
 */
public class UserPinResponse extends BaseDataResponse<UserPinResponse.Data> {

    @Nullable
    public String getPinToken() {
        return data != null ? data.tkn : null;
    }

    public static final class Data {

        @Nullable
        String tkn;

        @Nullable
        String storage_id;
    }
}
