/*
 * Declares Retrofit calls for lists and their entries across two paths: list handles the list
 * records, and listitem handles the entries inside a list. Reads are map-driven GETs, and writes
 * are form-encoded POSTs with explicit fields. The membership writes come in a plain form and an
 * access-key form, which adds an _access_key form field.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface IListService {

    /**
     * Despite its name, this returns a list of entries and reads the listitem path, not the list
     * path.
     */
    @GET("opus/listitem")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.ListItem>>> getListItem(@QueryMap Map<String, String> params);

    /**
     * loadList, loadChanges and loadItem share one path and differ only in their declared body
     * type, so the query map must match it; list records deserialize as shared item objects.
     */
    @GET("opus/list")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.ShareItem>>>loadList(@QueryMap Map<String, String> params);

    @GET("opus/list")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.SyncItem>>>loadChanges(@QueryMap Map<String, String> params);

    @GET("opus/list")
    Call<POJOCommon.OpusResponse<POJOCommon.ShareItem>>loadItem(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("opus/list")
    Call<POJOCommon.OpusResponse<Double>> create(@Field("_a") String action, @Field("name") String item_name);


    /**
     * Unlike the contact group update, this also sends owner alongside the id, name and
     * anymodified timestamp.
     */
    @FormUrlEncoded
    @POST("opus/list")
    Call<POJOCommon.OpusResponse<List<Double>>> update(@Field("_a") String action, @Field("id") String item_id,
                                                      @Field("name") String item_name,
                                                      @Field("owner") String owner,
                                                      @Field("anymodified") String timestamp);

    /**
     * object_ids_json carries several file ids as one JSON-encoded string field.
     */
    @FormUrlEncoded
    @POST("opus/listitem")
    Call<POJOCommon.PrimitiveResponse> updateFilesToList(@Field("_a") String action,
                                                         @Field("list_id") String list_id,
                                                         @Field("object_ids_json") String object_ids_json);

    @FormUrlEncoded
    @POST("opus/listitem")
    Call<POJOCommon.PrimitiveResponse> deleteItemFromList(@Field("_a") String action,
                                                          @Field("id") String id);

    /**
     * Same as updateFilesToList, with _access_key added as a form field.
     */
    @FormUrlEncoded
    @POST("opus/listitem")
    Call<POJOCommon.PrimitiveResponse> updateAssignedFilesToList(@Field("_a") String action,
                                                                 @Field("list_id") String list_id,
                                                                 @Field("object_ids_json") String object_ids_json,
                                                                 @Field("_access_key") String akey);

    /**
     * Same as deleteItemFromList, with _access_key added as a form field.
     */
    @FormUrlEncoded
    @POST("opus/listitem")
    Call<POJOCommon.PrimitiveResponse> deleteAssignedItemFromList(@Field("_a") String action,
                                                                           @Field("id") String id,
                                                                           @Field("_access_key") String akey);


}
