package com.meltavex.storage.model.rest;

import com.meltavex.storage.helpers.http.AutoUpdateOpusApiResponse;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Asks the server for the newest version of the Android app.
 */
public interface IAppUpdateService {

    @GET("opus/appversion.json?_a=get&platform=android")
    Single<Response<AutoUpdateOpusApiResponse>> getVersion();
}
