package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The public links of a shared object: the link share (opus/share), its saving as parallel
 * "*_json" lists (opus/contactshare), TTL+ links (opus/sharelink) and single links (opus/shareuser).
 */
public interface IMultipleUrlLinkService {

    @GET("opus/share.json")
    Call<POJOCommon.OpusResponse<POJO.MultipleUrlLinkItem>> loadItem(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("opus/contactshare.json")
    Call<POJOCommon.OpusResponse<POJOCommon.Item>> save(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("opus/sharelink.json")
    Call<POJOCommon.OpusResponse<String>> createTtlPlusLink(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("opus/shareuser.json")
    Call<POJOCommon.PrimitiveResponse> delete(@FieldMap Map<String, String> params);

    @GET("opus/share.json")
    Call<POJOCommon.OpusResponse<HashMap<String, String>>> getPublicUrls(@Query("_a") String action,
                                                                        @Query("shareuser_ids_json") String ids);
}
