/*
 * Declares the Retrofit endpoints for the "opus/file" resource. Each method returns a Call that
 * the caller must execute or enqueue. Parameters travel either in the URL query (@Query,
 * @QueryMap) or in a form-encoded body (@FieldMap under @FormUrlEncoded). The response is parsed
 * into a POJOCommon wrapper: OpusResponse carries a typed data payload, and PrimitiveResponse
 * carries only a result code. The "_a" query value names the server action, as the ACTION
 * constants in AppProxy show.
 */
package com.meltavex.commonmodel.rest;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface IFileService {
    /**
     * The returned UploadInfo holds a target url plus an UploadContext whose fields are x-amz-*
     * form values.
     */
    @GET("opus/file?")
    Call<POJOCommon.OpusResponse<POJOCommon.UploadInfo>> getUploadData(
            @QueryMap Map<String, String> params);

    /**
     * Sends the map as a form body. postUploadData on the same path sends its map in the query
     * string instead.
     */
    @FormUrlEncoded
    @POST("opus/file")
    Call<POJOCommon.OpusResponse<String>> postSave(
            @FieldMap Map<String, String> params);

    @POST("opus/file?")
    Call<POJOCommon.OpusResponse<String>> postUploadData(
            @QueryMap Map<String, String> params);


    /**
     * The fixed filetype_id=1 in the path is added to every call, on top of the passed values.
     * anyModifiedFrom goes out as a decimal long, and a null storageId or owner is left out of the
     * URL by Retrofit.
     */
    @GET("opus/file?filetype_id=1")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.FileItem>>> getItems(
            @Query("_a") String action,
            @Query("_amount") int amount,
            @Query("anymodified_from") long anyModifiedFrom,
            @Query("_sort_by") String sortBy,
            @Query("_sort_dir") String descOrAsc,
            @Query("_access_key") String storageId,
            @Query("owner") String owner);

    /**
     * Same listing as the overload above, but without the filetype_id filter and without
     * access-key or owner parameters.
     */
    @GET("opus/file?")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.FileItem>>> getItems(
            @Query("_a") String action,
            @Query("_amount") int amount,
            @Query("anymodified_from") long anyModifiedFrom,
            @Query("_sort_by") String sortBy,
            @Query("_sort_dir") String descOrAsc);

    @GET("opus/file?")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.FileItem>>> search(
            @QueryMap Map<String, String> params);

    @GET("opus/file")
    Call<POJOCommon.OpusResponse<String>> isAvailable(
            @Query("_a") String ACTION,
            @Query("id") String id,
            @Query("shareuser_id") String shareuserId);

    @GET("opus/file")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.FileItem>>> loadList(
            @QueryMap Map<String, String> params);

    @GET("opus/file")
    Call<POJOCommon.OpusResponse<POJOCommon.FileItem>> loadItem(
            @QueryMap Map<String, String> params);

    @GET("opus/file")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.FileItem>>> loadSharedFilesByListId(
            @QueryMap Map<String, String> params);

    @GET("opus/file")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.SyncItem>>> loadChanges(
            @QueryMap Map<String, String> params);

    /**
     * This overload puts the id_json list in the query string; the one below sends the same kind
     * of values as form fields. Both return only a code.
     */
    @POST("opus/file")
    Call<POJOCommon.PrimitiveResponse> postDelete(
            @Query("_a") String action,
            @Query("id_json") String itemIds);

    @FormUrlEncoded
    @POST("opus/file")
    Call<POJOCommon.PrimitiveResponse> postDelete(
            @FieldMap Map<String, String> params);

    /**
     * The data is a list of strings; OpusResponse.getDbId reads its first element as the saved id.
     */
    @FormUrlEncoded
    @POST("opus/file")
    Call<POJOCommon.OpusResponse<ArrayList<String>>> postItemToServer(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("opus/file")
    Call<POJOCommon.PrimitiveResponse> postCopyItemToServer(
            @FieldMap Map<String, String> params);

    /**
     * play_offset is sent as a string, so the caller formats the number itself.
     */
    @POST("opus/file")
    Call<POJOCommon.PrimitiveResponse> postMediaMarker(
            @Query("_a") String action,
            @Query("id") String id,
            @Query("play_offset") String offset,
            @Query("_access_key") String storageId);

    /**
     * Carries both "_a" and a separate "action" query parameter; the two are distinct keys on the
     * server side.
     */
    @POST("opus/file")
    Call<POJOCommon.OpusResponse<String>> postRestoreFromTrash(
            @Query("_a") String action,
            @Query("id") String id,
            @Query("_access_key") String storageId,
            @Query("action") String act);

    @POST("opus/file")
    Call<POJOCommon.PrimitiveResponse> postForceConvertFile(
            @Query("_a") String action,
            @Query("id") String id,
            @Query("filestate_id") String filestateId,
            @Query("_access_key") String storageId);


    @POST("opus/file")
    Call<POJOCommon.PrimitiveResponse> postImgRotation(
            @Query("_a") String action,
            @Query("id") String id,
            @Query("_access_key") String storageId,
            @Query("exif_rotation") String angle);


    /**
     * Move parameters go in the form body, and the server answers with a single string payload.
     */
    @FormUrlEncoded
    @POST("opus/file")
    Call<POJOCommon.OpusResponse<String>> moveItem(
            @FieldMap Map<String, String> params);
}
