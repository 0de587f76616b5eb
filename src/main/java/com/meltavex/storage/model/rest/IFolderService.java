/*
 * Maps folder operations onto Retrofit calls against the folder path: map-driven reads and writes,
 * item listings with fixed parameters, deletion and restore from trash. The copy cancel call is
 * the one exception and targets the task path instead. Each Call is lazy until executed.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface IFolderService {
    @GET("opus/folder")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.FolderItem>>> loadList(@QueryMap Map<String, String> params);

    @GET("opus/folder")
    Call<POJOCommon.OpusResponse<POJO.FolderItem>> loadItem(@QueryMap Map<String, String> params);

    @GET("opus/folder")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.SyncItem>>> loadChanges(@QueryMap Map<String, String> params);

    /**
     * postCopyItemToServer and postItemToServer both take the whole form from the map and read
     * back a string.
     */
    @FormUrlEncoded
    @POST("opus/folder")
    Call<POJOCommon.OpusResponse<String>> postCopyItemToServer(@FieldMap Map<String, String> fieldMap);

    /**
     * Posts to the task path rather than the folder path, and names the job by task_id.
     */
    @FormUrlEncoded
    @POST("opus/task")
    Call<POJOCommon.PrimitiveResponse> postCancelCopyingToServer(@Field("_a") String action,
                                                                 @Field("task_id") String task_id);

    @FormUrlEncoded
    @POST("opus/folder")
    Call<POJOCommon.OpusResponse<String>> postItemToServer(@FieldMap Map<String, String> fieldMap);

    /**
     * Full overload of getItems. Besides paging and sort fields it filters by type_json, access
     * key and owner, and newestItemDate is a long sent as anymodified_from.
     */
    @GET("opus/folder")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.FolderItem>>> getItems(@Query("_a") String action,
                                                            @Query("_amount") int amount,
                                                            @Query("_sort_by") String sort_by,
                                                            @Query("_sort_dir") String sort_dir,
                                                            @Query("anymodified_from") long newestItemDate,
                                                            @Query("type_json") String type_json,
                                                            @Query("_access_key") String akey,
                                                            @Query("owner") String owner);

    /**
     * Sends the same first five parameters as the full overload and leaves out the type, access
     * key and owner filters.
     */
    @GET("opus/folder")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.FolderItem>>> getItems(@Query("_a") String action,
                                                            @Query("_amount") int amount,
                                                            @Query("_sort_by")  String sort_by,
                                                            @Query("_sort_dir") String sort_dir,
                                                            @Query("anymodified_from") long newestItemDate);

    /**
     * This postDelete overload takes the whole form from a map, while the next one names _a and
     * id_json explicitly.
     */
    @FormUrlEncoded
    @POST("opus/folder")
    Call<POJOCommon.OpusResponse<String>> postDelete(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("opus/folder")
    Call<POJOCommon.OpusResponse<String>> postDelete(@Field("_a") String action,
                                          @Field("id_json") String id_json);

    /**
     * Mixes where values go: _a, id and action travel in the form body, while _access_key is added
     * to the URL as a query parameter.
     */
    @FormUrlEncoded
    @POST("opus/folder")
    Call<POJOCommon.PrimitiveResponse> postRestoreFromTrash(@Field("_a") String action,
                                                            @Field("id") String id,
                                                            @Query("_access_key") String akey,
                                                            @Field("action") String trashAction);
}
