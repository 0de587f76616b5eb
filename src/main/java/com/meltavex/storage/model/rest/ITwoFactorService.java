/*
 * Declares the Retrofit calls for two-factor login and session handling. Most session calls take
 * the Cookie header explicitly instead of relying on a cookie jar. The calls to session/{app}
 * return a raw ResponseBody, while the opus endpoints return an OpusResponse. Of the two
 * getSessionUrl overloads, one sends the cookie and one does not.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ITwoFactorService {

    /**
     * Returns the raw ResponseBody, so the caller must read and close it and parse the result
     * itself.
     */
    @POST("session/{app}")
    @FormUrlEncoded
    Call<ResponseBody> postFor2factor(@Path("app") String app,
                                      @Header("Cookie") String cookie,
                                      @FieldMap Map<String, String> params);

    @GET("opus/twofactorconfig.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.TwoFactorItem>>> getTwoFactorItems();

    @GET("opus/session")
    Call<POJOCommon.OpusResponse<String>> getSessionUrl(
            @Header("Cookie") String cookie,
            @QueryMap Map<String, String> params);

    /**
     * Same request as the overload above but with no Cookie header, for callers that have no
     * session cookie to send.
     */
    @GET("opus/session")
    Call<POJOCommon.OpusResponse<String>> getSessionUrl(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("opus/twofactorconfig")
    Call<POJOCommon.OpusResponse<String>> resetPin(@Header("Cookie") String cookie,
                                                   @FieldMap Map<String, String> params);

    @GET("session/{app}")
    Call<ResponseBody> renewSession(@Path("app") String app,
                                    @Header("Cookie") String cookie,
                                    @QueryMap Map<String, String> params);

    /**
     * Ends the session with an HTTP DELETE on the same path that renewSession reads with GET.
     */
    @DELETE("session/{app}")
    Call<ResponseBody> endSession(@Path("app") String app, @Header("Cookie") String cookie,
                                  @QueryMap Map<String, String> params);

}
