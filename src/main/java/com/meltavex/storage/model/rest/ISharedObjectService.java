/*
 * Declares the Retrofit calls for shared objects, all against the same server object. Most reads
 * go to opus/sharedobject.json and differ only in which query parameters they send. Each of those
 * reads is parsed as an OpusResponse wrapping a list of SharedObjectItem. Writes are form-encoded
 * POSTs: sharing and unsharing go to opus/shareuser.json, marking items seen goes to
 * opus/share.json, and downloads go to an endpoint named by the app. Retrofit leaves a @Query
 * parameter out of the URL when its value is null, so callers can pass null for filters they do
 * not use.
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
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ISharedObjectService {

    /**
     * Sends arbitrary share fields as a form body. The caller's map must hold every field the
     * endpoint expects, because nothing is added here.
     */
    @POST("opus/shareuser.json")
    @FormUrlEncoded
    Call<POJOCommon.PrimitiveResponse> postSharedObject(@FieldMap Map<String, String> params);

    /**
     * Looks an object up by its own id, while the pinned variants below filter by pinnedobjectid
     * instead.
     */
    @GET("opus/sharedobject.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.SharedObjectItem>>> getSharedItemById(@Query("id") String uid);

    @GET("opus/sharedobject.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.SharedObjectItem>>> getPinnedObjects(
            @Query("pinnedobjectid") String pinnedObjectId,
            @Query("share_owner_uid") String shareOwnerId,
            @Query("isdirect") String isDirect,
            @Query("share_type_id") String shareType);

    @GET("opus/sharedobject.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.SharedObjectItem>>> getPinnedObject(
            @Query("pinnedobjectid") String objectId,
            @Query("_access_key") String accessKey,
            @Query("share_type_id") String shareType);

    /**
     * Takes the same arguments as getPinnedObject but sends the id as "id", not "pinnedobjectid",
     * so the two select different records for the same value.
     */
    @GET("opus/sharedobject.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.SharedObjectItem>>> getSharedObject(
            @Query("id") String pinnedId,
            @Query("_access_key") String accessKey,
            @Query("share_type_id") String shareType);

    /**
     * The share type is an int here, while every other variant takes a String. Retrofit turns it
     * into its decimal text, so the request looks the same on the wire.
     */
    @GET("opus/sharedobject.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.SharedObjectItem>>> getPinnedUrlObjects(
            @Query("pinnedobjectid") String pinnedObjectId,
            @Query("share_type_id") int shareType,
            @Query("isdirect") String isDirect);

    /**
     * Uses the same endpoint as postSharedObject, but the operation is chosen by the "_a" action
     * field sent next to the share id.
     */
    @FormUrlEncoded
    @POST("opus/shareuser.json")
    Call<POJOCommon.PrimitiveResponse> unshare(
            @Field("_a") String action,
            @Field("id") String shareId);


    @GET("opus/sharedobject.json?share_type_id=2")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.SharedObjectItem>>> loadSharedToMeItems(
            @Query("_sort_by_json") String sortName,
            @Query("_sort_dir_json") String sortDir,
            @Query("isdirect") String setDirectOnly,
            @Query("share_user_uid") String userUid,
            @Query("objecttype_json") String objectTypesString);

    @GET("opus/sharedobject.json?share_type_id=2")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.SharedObjectItem>>> getPinnedByMeItems(
            @Query("_sort_by_json") String sortName,
            @Query("_sort_dir_json") String sortDir,
            @Query("isdirect") String setDirectOnly,
            @Query("objecttype_json") String objectTypesString,
            @Query("share_owner_uid") String ownerUid,
            @Query("share_contactto_id") String toContactUid);

    @GET("opus/sharedobject.json?share_type_id=2")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.SharedObjectItem>>> getItems(
            @Query("_sort_by_json") String sortName,
            @Query("_sort_dir_json") String sortDir,
            @Query("objecttype_json") String objectTypesString,
            @Query("share_owner_uid") String shareOwnerUid,
            @Query("share_contactfrom_id") String contactFromUid,
            @Query("isdirect") String isDirect,
            @Query("_access_key") String accessKey,
            @Query("folder_id") String currentFolderId,
            @Query("list_id") String listId);

    @GET("opus/sharedobject.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.SharedObjectItem>>> getObjectsFromTack(
            @Query("pinnedobjectid") String parentId,
            @Query("_access_key") String token,
            @Query("isdirect") String setDirectOnly,
            @Query("share_type_id") String shareType);

    @GET("opus/sharedobject.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.SharedObjectItem>>> getItemsDirectly(
            @Query("pinnedobjectid") String parentId,
            @Query("isdirect") String setDirectOnly,
            @Query("share_type_id") String shareType);

    /**
     * Filters by owner name, user point and a name substring. The "_amount" value caps how many
     * results the server returns.
     */
    @GET("opus/sharedobject.json?share_type_id=2")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.SharedObjectItem>>> searchItems(
            @Query("_sort_by_json") String sortName,
            @Query("_sort_dir_json") String sortDir,
            @Query("objecttype_json") String objectTypesString,
            @Query("share_owner") String shareOwnerName,
            @Query("share_userpoint") String shareUserPoint,
            @Query("name_ilike") String nameIncludes,
            @Query("_amount") String howMuch);

    @GET("opus/sharedobject.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.SharedObjectItem>>> getSharedPinItems(
            @Query("isdirect") String setDirectOnly,
            @Query("pinnedobjectid") String pinObjectId,
            @Query("share_type_id") String shareType);

    @FormUrlEncoded
    @POST("opus/share.json")
    Call<POJOCommon.PrimitiveResponse> setSeen(@FieldMap Map<String, String> params);

    /**
     * The {app} segment picks the endpoint, so one method serves the download of any app's
     * objects.
     */
    @FormUrlEncoded
    @POST("opus/{app}.json")
    Call<POJOCommon.PrimitiveResponse> download(@Path("app") String app, @FieldMap Map<String, String> params);
}
