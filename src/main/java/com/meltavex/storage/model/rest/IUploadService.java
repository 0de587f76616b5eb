/*
 * Declares calls to get an upload URL, to get a PCD address, and to read quota items describing
 * the user's free space.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Definitions of Retrofit RESTful services to manage files.
 */
public interface IUploadService {

    @GET("opus/file.json")
    Call<POJOCommon.OpusResponse<String>> getUploadUrl(@QueryMap Map<String, String> params);

    /**
     * The host argument replaces the whole relative path, so the caller decides what is requested.
     * The result is resolved against the Retrofit base URL.
     */
    @GET("{host}")
    Call<POJOCommon.OpusResponse<POJO.PcdIP>> getPcdIP(@Path("host") String host);

    @GET("opus/quota.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.OnlineQuotaItem>>> getFreeSpaceOfUserQuota(@QueryMap Map<String, String> params);
}
