/*
 * Talks to the pinned storage path: listing nodes and hosts, fetching one node, asking for upload
 * and download redirections, editing nodes, marking them seen and streaming content. Ids go into
 * the path with encoded=true, so Retrofit does not encode them again and a slash inside an id
 * stays a path separator rather than becoming %2F. Sort and mime filters travel as JSON strings,
 * and most requests carry the tkn token.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface IPinService {
    /**
     * getNodeItems, getNodeSharedItems and getNodeFolderItems hit the same path with a trailing
     * slash. The shared variant adds akey, and the folder variant replaces the mime filter with a
     * type parameter.
     */
    @GET("pinned/storage/{id}/")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.PinNodeItem>>> getNodeItems(
            @Path(value = "id", encoded = true) String id,
            @Query("tkn") String tkn,
            @Query("_sort_by_json") String sortField_RESTAPI,
            @Query("_sort_dir_json") String sortDirectionField_RESTAPI,
            @Query("_mime_in_json") String extension__RESTAPI);

    @GET("pinned/storage/{id}/")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.PinNodeItem>>> getNodeSharedItems(
            @Path(value = "id", encoded = true) String id,
            @Query("tkn") String tkn,
            @Query("akey") String akey,
            @Query("_sort_by_json") String sortField_RESTAPI,
            @Query("_sort_dir_json") String sortDirectionField_RESTAPI,
            @Query("_mime_in_json") String extension__RESTAPI);

    @GET("pinned/storage/{id}/")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.PinNodeItem>>> getNodeFolderItems(
            @Path(value = "id", encoded = true) String id,
            @Query("tkn") String tkn,
            @Query("type") String type,
            @Query("_sort_by_json") String sortField_RESTAPI,
            @Query("_sort_dir_json") String sortDirectionField_RESTAPI);

    /**
     * With no id, this lists the host items at the storage root.
     */
    @GET("pinned/storage/")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.PinHostItem>>> getNodeHostItems(
            @Query("tkn") String tkn);

    @GET("pinned/storage/{id}")
    Call<POJOCommon.OpusResponse<POJO.PinNodeItem>> getSingleNodeItem(
            @Path(value = "id", encoded = true) String id,
            @Query("tkn") String tkn,
            @Query("akey") String akey,
            @Query("_a") String _a);

    @GET
    Call<POJOCommon.OpusResponse<ArrayList<POJO.QuotaItem>>> getQuotaItems(
            @Url String url,
            @Query("tkn") String token,
            @Query("_a") String _a);

    /**
     * Returns the redirection object directly instead of an OpusResponse wrapper.
     */
    @GET("pinned/storage/{id}")
    Call<POJO.TacRedirectionItem> getUploadUrl(
            @Path(value = "id", encoded = true) String id,
            @Query("_a") String action,
            @Query("tkn") String tkn);

    /**
     * Every query parameter comes from the map, so any token must be put in the map by the caller.
     */
    @GET("pinned/storage/{id}")
    Call<POJO.TacRedirectionItem> getDownloadRedirection(
            @Path(value = "id", encoded = true) String id,
            @QueryMap Map<String, String> fieldMap);

    /**
     * tkn goes in the URL, while the edited values go in the form body from the map.
     */
    @FormUrlEncoded
    @POST("pinned/storage/{id}")
    Call<POJOCommon.OpusResponse<String>> postEditNode(
            @Path(value = "id", encoded = true) String id,
            @Query("tkn") String tkn,
            @FieldMap Map<String, String> fieldMap);

    @GET("pinned/storage/{id}")
    Call<POJOCommon.PrimitiveResponse> setSeen(
            @Path(value = "id", encoded = true) String id,
            @Query("akey") String akey,
            @Query("tkn") String tkn,
            @Query("action") String seen,
            @Query("_a") String _a);


    /**
     * Uses the same generic opus/{app} form POST shape, so it sits outside the pinned storage
     * path.
     */
    @FormUrlEncoded
    @POST("opus/{app}")
    Call<POJOCommon.PrimitiveResponse> post(@Path("app") String app,
                                            @FieldMap Map<String, String> fieldMap);

    @GET("pinned/storage/{id}")
    @Streaming
    Call<ResponseBody> getIS(@Path(value = "id", encoded = true) String path,
                             @Query("tkn") String token,
                             @Query("_a") String action,
                             @Query("akey") String shareKey);
}
