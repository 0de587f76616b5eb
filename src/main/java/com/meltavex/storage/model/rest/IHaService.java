/*
 * Reads HA records from one GET path, either as a single item or as a list, with every query
 * parameter taken from the caller's map.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface IHaService {
    @GET("opus/ha")
    Call<POJOCommon.OpusResponse<POJO.HAItem>> loadItem(@QueryMap Map<String, String> params);

    @GET("opus/ha")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.HAItem>>> loadList(@QueryMap Map<String, String> params);
}
