package com.meltavex.commonmodel.rest;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Generic form POST to an app's "opus/{app}" resource; the "_a" param picks the action.
 */
public interface IAppService {

    @FormUrlEncoded
    @POST("opus/{app}")
    Call<POJOCommon.OpusResponse<String>> post(@Path("app") String app,
                                               @FieldMap Map<String, String> params);
}
