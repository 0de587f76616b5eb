package com.meltavex.storage.storage.dropbox.data.source.account.network.service;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.Map;

import io.reactivex.Single;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoint of the server-side Dropbox transfers; the "_a" field selects the operation.
 */
public interface DropboxFileService {

    @FormUrlEncoded
    @POST("opus/dropbox_file")
    Single<POJOCommon.OpusResponse<String>> post(@FieldMap Map<String, String> params);
}
