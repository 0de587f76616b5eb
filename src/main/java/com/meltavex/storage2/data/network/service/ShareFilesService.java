package com.meltavex.storage2.data.network.service;

import com.meltavex.api.data.network.response.BaseDataResponse;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Server calls that make one public link for several files; the response data is the link.
 */
public interface ShareFilesService {

    @FormUrlEncoded
    @POST("opus/sharelink.json")
    Single<BaseDataResponse<String>> createShareLink(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("opus/sharelink.json?_a=tackapp")
    Single<BaseDataResponse<String>> createShareTackAppLink(@FieldMap Map<String, String> body);
}
