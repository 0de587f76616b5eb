package com.meltavex.storage.storage.dropbox.data.source.account.network.service;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;

import io.reactivex.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the Dropbox accounts the server keeps for the signed-in user.
 */
public interface DropboxService {

    @GET("opus/dropbox")
    Single<POJOCommon.OpusResponse<ArrayList<AccountItem>>> getAccounts(@Query("_a") String action);

    @FormUrlEncoded
    @POST("opus/dropbox")
    Single<POJOCommon.PrimitiveResponse> mountAccount(@Field("_a") String action,
                                                      @Field("account_id") String accountId,
                                                      @Field("display_name") String displayName,
                                                      @Field("access_token") String accessToken);

    @FormUrlEncoded
    @POST("opus/dropbox")
    Single<POJOCommon.PrimitiveResponse> unmountAccount(@Field("_a") String action,
                                                        @Field("account_id") String accountId);

    /**
     * One connected Dropbox account as the server sends it.
     */
    class AccountItem {
        public String account_id;
        public String display_name;
        public String access_token;
    }
}
