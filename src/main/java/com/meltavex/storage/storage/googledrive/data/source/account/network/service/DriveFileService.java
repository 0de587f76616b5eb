package com.meltavex.storage.storage.googledrive.data.source.account.network.service;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.Map;

import io.reactivex.Single;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoint of the server-side Google Drive transfers; the "_a" field selects the operation.
 */
public interface DriveFileService {

    @FormUrlEncoded
    @POST("opus/drive_file")
    Single<POJOCommon.OpusResponse<String>> post(@FieldMap Map<String, String> params);
}
