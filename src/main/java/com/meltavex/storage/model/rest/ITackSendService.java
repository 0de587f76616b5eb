package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import io.reactivex.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Creates the public link under which the items sent from the device can be fetched.
 */
public interface ITackSendService {

    @FormUrlEncoded
    @POST("opus/tacksend.json")
    Single<POJOCommon.OpusResponse<String>> getUrlForSharedItems(@Field("_a") String action,
                                                                 @Field("_access_key") String accessKey);
}
