/*
 * Declares Retrofit calls against the contact group path: three GET reads that differ only in
 * their declared result type, and form-encoded POSTs to create a group, rename it and change its
 * members. Each method returns a Call that is not executed, so nothing is sent until the caller
 * executes or enqueues it.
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

public interface IContactGroupService {

    /**
     * loadList, loadChanges and loadItem send the same GET and take every parameter from the query
     * map, so the caller must pick parameters that fit the body type each one deserializes.
     */
    @GET("opus/contactgroup")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.ContactGroupItem>>> loadList(@QueryMap Map<String, String> params);

    @GET("opus/contactgroup")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.SyncItem>>> loadChanges(@QueryMap Map<String, String> params);

    @GET("opus/contactgroup")
    Call<POJOCommon.OpusResponse<POJO.ContactGroupItem>> loadItem(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("opus/contactgroup")
    Call<POJOCommon.OpusResponse<Double>> create(@Field("_a") String action, @Field("name") String item_name);


    /**
     * Returns a list of numbers, where create returns a single number; anymodified carries the
     * caller's timestamp as a string field.
     */
    @FormUrlEncoded
    @POST("opus/contactgroup")
    Call<POJOCommon.OpusResponse<List<Double>>> update(@Field("_a") String action,
                                          @Field("id") String item_id,
                                          @Field("name") String item_name,
                                          @Field("anymodified")  String timestamp);

    /**
     * child_json carries the members as one JSON-encoded string, and operation says what to do
     * with them under the parent group.
     */
    @FormUrlEncoded
    @POST("opus/contactgroup")
    Call<POJOCommon.PrimitiveResponse> updateContactsToGroup(@Field("_a") String action,
                                                      @Field("operation") String operation,
                                                      @Field("parent") String parent,
                                                      @Field("child_json") String child_json);
}
