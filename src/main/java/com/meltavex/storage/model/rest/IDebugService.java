/*
 * Sends one form-encoded POST to the debug log path, carrying a single data field and reading back
 * a plain response.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IDebugService {
    @FormUrlEncoded
    @POST("opus/debuglog")
    Call<POJOCommon.PrimitiveResponse> postDebugInfo(@Field("data") String data);
}
