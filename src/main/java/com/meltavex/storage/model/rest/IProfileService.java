package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.Map;

import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The user's profile (opus/profile), invitations (opus/registration) and support requests
 * (opus/support); "_a" picks the action.
 */
public interface IProfileService {

    @GET("opus/profile.json")
    Call<POJOCommon.OpusResponse<POJO.ProfileItem>> loadItem(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("opus/profile.json")
    Call<POJOCommon.OpusResponse<String>> save(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("opus/registration.json")
    Call<POJOCommon.OpusResponse<String>> invite(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("opus/support.json")
    Single<POJOCommon.OpusResponse<String>> requestSupport(@FieldMap Map<String, String> params);
}
