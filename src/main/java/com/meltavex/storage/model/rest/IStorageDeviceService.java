/*
 * Declares three GETs on the same opus/storage path that differ only in how the response is
 * parsed: a device list, a single device, or sync changes. The query map the caller passes decides
 * what the server actually returns.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface IStorageDeviceService {

    @GET("opus/storage")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.DeviceItem>>> loadList(@QueryMap Map<String, String> params);

    @GET("opus/storage")
    Call<POJOCommon.OpusResponse<POJO.DeviceItem>> loadItem(@QueryMap Map<String, String> params);

    @GET("opus/storage")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.SyncItem>>> loadChanges(@QueryMap Map<String, String> params);
}
