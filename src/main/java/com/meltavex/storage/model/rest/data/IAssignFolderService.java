/*
 * Retrofit endpoints for a folder's assigned users: a GET listing them by folder id and assigning
 * type, and a form-encoded POST to the same JSON path that saves assignments from a map of fields.
 */
package com.meltavex.storage.model.rest.data;

import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.storage.model.rest.POJO;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IAssignFolderService {

    @GET("opus/assignedfolder.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.AssignedUserItem>>> loadAssignedusers(@Query("folder_id") String folderId,
                                                                                                  @Query("assigningtype") String assigningType);

    @POST("opus/assignedfolder.json") @FormUrlEncoded
    Call<POJOCommon.PrimitiveResponse> postSave(@FieldMap Map<String, String> params);

}
