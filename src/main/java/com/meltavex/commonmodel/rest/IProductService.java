/*
 * Reads "opus/userfeature" two ways: getUserfeature leaves each element as a plain Object, while
 * loadList binds each element to Userfeature.
 */
package com.meltavex.commonmodel.rest;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface IProductService {
    @GET("opus/userfeature")
    Call<POJOCommon.OpusResponse<ArrayList<Object>>> getUserfeature(
            @QueryMap Map<String, String> params);

    @GET("opus/userfeature")
    Call<POJOCommon.OpusResponse<ArrayList<POJOCommon.Userfeature>>> loadList(
            @QueryMap Map<String, String> params);
}
