/*
 * Requests an invite registration URL with one GET whose only parameter is the _a action, and
 * reads back a string.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IInviteService {
    @GET("opus/registration.json")
    Call<POJOCommon.OpusResponse<String>> getInviteUserUrl(@Query("_a") String action);
}
