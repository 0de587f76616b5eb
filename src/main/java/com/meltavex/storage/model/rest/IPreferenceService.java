/*
 * Reads and writes preferences on the pref.json path within a scope. The two POSTs that take a
 * Cookie header put their values in the query string, while the share-confirmed write sends form
 * fields.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IPreferenceService {

    /**
     * The Cookie header is supplied on each call, and twentyfour carries the clock mode as a
     * string.
     */
    @POST("opus/pref.json")
    Call<POJOCommon.PrimitiveResponse> postPreference(@Header("Cookie") String cookie,
                                                      @Query("_a") String editAction,
                                                      @Query("scope") String scope,
                                                      @Query("language") String language,
                                                      @Query("twentyfour") String mode);

    @POST("opus/pref.json")
    Call<POJOCommon.PrimitiveResponse> postSortInfo(@Header("Cookie") String cookie,
                                                    @Query("_a") String editAction,
                                                    @Query("scope") String scope,
                                                    @Query("sort_dir") String sort_dir,
                                                    @Query("sort_by") String sort_by);

    @GET("opus/pref.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.PreferenceItem>>>loadPreferenceItem(@Query("scope") String scope);


    /**
     * Unlike the two POSTs above, this sends scope, _a and the flag as form fields and takes no
     * Cookie header.
     */
    @FormUrlEncoded
    @POST("opus/pref.json")
    Call<POJOCommon.PrimitiveResponse> saveShareConfirmed(@Field("scope") String scope,
                                                  @Field("_a")String action,
                                                  @Field("is_share_confirmed")String value);

    /**
     * The same GET as loadPreferenceItem, narrowed by name, so the result is still a list of
     * preference items.
     */
    @GET ("opus/pref.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.PreferenceItem>>> getShareConfirmed(
            @Query("scope") String scope,
            @Query("name") String share
    );
}
