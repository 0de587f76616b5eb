/*
 * Declares Retrofit calls for contacts on a single path: map-driven GET reads for a list, change
 * records or one item, plus form-encoded POSTs to create and update.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface IContactService {
    @GET("opus/contact")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.ContactItem>>> loadList(@QueryMap Map<String, String> params);

    @GET("opus/contact")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.SyncItem>>> loadChanges(@QueryMap Map<String, String> params);

    @GET("opus/contact")
    Call<POJOCommon.OpusResponse<POJO.ContactItem>> loadItem(@QueryMap Map<String, String> params);

    /**
     * update and create take the contact's fields from a free-form map, each entry becoming one
     * form field beside _a, so the caller chooses the field names.
     */
    @FormUrlEncoded
    @POST("opus/contact")
    Call<POJOCommon.OpusResponse<List<Double>>> update(@Field("_a") String action,
                                           @FieldMap Map<String, String> fieldMap);

    @FormUrlEncoded
    @POST("opus/contact")
    Call<POJOCommon.OpusResponse<Double>> create(@Field("_a") String action,
                                      @FieldMap Map<String, String> fieldMap);
}
