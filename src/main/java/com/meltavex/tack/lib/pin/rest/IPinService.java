package com.meltavex.tack.lib.pin.rest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Pin login of the tack host: the user's session cookie and this device's udid give the token and
 * storage id the host connects with.
 */
public interface IPinService {

    @FormUrlEncoded
    @POST("opus/user.json?_a=pinapp_login")
    Call<PinLoginResponse> login(@Header("Cookie") String sessionCookie,
                                 @Field("udid") String udid,
                                 @Field("app_version") String appVersion);
}
