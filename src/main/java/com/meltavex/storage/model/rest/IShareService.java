/*
 * Covers sharing calls across several paths: share lookups and public URLs, a custom message per
 * share user, seen flags, contact sharing and mirror-file updates. Most methods return lazy Calls.
 * postMirrorFileSkipUpdate returns an RxJava Single instead, which works only if the Retrofit
 * instance has an RxJava call adapter.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface IShareService {
    /**
     * shareuser_ids_json holds several ids as one JSON string, and the reply deserializes as a map
     * of strings to strings.
     */
    @GET("opus/share")
    Call<POJOCommon.OpusResponse<HashMap<String, String>>> getPublicUrls(@Query("_a") String action,
                                                @Query("shareuser_ids_json") String shareuser_ids_json);

    @GET("opus/share")
    Call<POJOCommon.OpusResponse<POJOCommon.ShareItem>> loadItem(@QueryMap Map<String, String> params);

    @GET("opus/shareuser")
    Call<POJOCommon.OpusResponse<POJO.ShareMsgItem>>getCustomMessage(@Query("_a") String action,
                                                       @Query("id") String id);

    @FormUrlEncoded
    @POST("opus/share.json")
    Call<POJOCommon.PrimitiveResponse> postSetSeen(@FieldMap Map<String, String> fieldMap);

    /**
     * unShareAll, postSharingForAssign and postSharing all post to contactshare.json; of the
     * three, only postSharing reads back an item.
     */
    @FormUrlEncoded
    @POST("opus/contactshare.json")
    Call<POJOCommon.PrimitiveResponse> unShareAll(@Field("_a") String editAction,
                                         @Field("user") String user,
                                         @Field("owner") String owner);

    @FormUrlEncoded
    @POST("opus/contactshare.json")
    Call<POJOCommon.PrimitiveResponse> postSharingForAssign(@FieldMap Map<String, String> fieldMap);

    @FormUrlEncoded
    @POST("opus/contactshare.json")
    Call<POJOCommon.OpusResponse<POJOCommon.Item>> postSharing(@FieldMap Map<String, String> fieldMap);


    /**
     * _a goes in the query string, while uid travels in the form body.
     */
    @FormUrlEncoded
    @POST("opus/mirrorfile.json")
    Single<POJOCommon.PrimitiveResponse> postMirrorFileSkipUpdate(@Query("_a") String action,
                                                            @Field("uid") String promptAnswer);


    @FormUrlEncoded
    @POST("opus/mirrorfile.json")
    Call<POJOCommon.PrimitiveResponse> postMirrorFileUpdate(@FieldMap Map<String, String> fieldMap);

}
