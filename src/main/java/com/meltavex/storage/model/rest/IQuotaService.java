/*
 * Reads online quota records from one GET path, as a list or a single item, with every query
 * parameter taken from the caller's map.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface IQuotaService{

    @GET("opus/quota")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.OnlineQuotaItem>>> loadList(@QueryMap Map<String, String> params);

    @GET("opus/quota")
    Call<POJOCommon.OpusResponse<POJO.OnlineQuotaItem>> loadItem(@QueryMap Map<String, String> params);
}
