package com.meltavex.storage.storage.googledrive.data.source.account;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The Google Drive accounts the app server keeps for the signed-in user.
 */
public class DriveAccountDataSource {

    private final DriveAccountService mService;

    public DriveAccountDataSource(Retrofit retrofit) {
        mService = retrofit.create(DriveAccountService.class);
    }

    public Single<List<DriveStorageAccount>> getAllAccounts() {
        return mService.getAccounts("list_accounts").map(response -> {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("Drive accounts request failed with code " + response.code);
            }
            List<DriveStorageAccount> accounts = new ArrayList<>();
            if (response.data != null) {
                for (AccountItem item : response.data) {
                    accounts.add(new DriveStorageAccount(item.access_token, item.display_name,
                            item.refresh_token, item.account_id));
                }
            }
            return accounts;
        });
    }

    public Completable addAccount(DriveStorageAccount account) {
        return mService.mountAccount("mount", account.getAccount_id(), account.getDisplay_name(),
                account.getAccess_token(), account.getRefresh_token())
                .flatMapCompletable(DriveAccountDataSource::check);
    }

    public Completable removeAccount(DriveStorageAccount account) {
        return mService.unmountAccount("unmount", account.getAccount_id())
                .flatMapCompletable(DriveAccountDataSource::check);
    }

    private static Completable check(POJOCommon.PrimitiveResponse response) {
        return response.isSuccessful()
                ? Completable.complete()
                : Completable.error(new IllegalStateException("Drive account request failed with code " + response.code));
    }

    /**
     * Retrofit endpoints of the server's Google Drive accounts.
     */
    interface DriveAccountService {

        @GET("opus/googledrive")
        Single<POJOCommon.OpusResponse<ArrayList<AccountItem>>> getAccounts(@Query("_a") String action);

        @FormUrlEncoded
        @POST("opus/googledrive")
        Single<POJOCommon.PrimitiveResponse> mountAccount(@Field("_a") String action,
                                                          @Field("account_id") String accountId,
                                                          @Field("display_name") String displayName,
                                                          @Field("access_token") String accessToken,
                                                          @Field("refresh_token") String refreshToken);

        @FormUrlEncoded
        @POST("opus/googledrive")
        Single<POJOCommon.PrimitiveResponse> unmountAccount(@Field("_a") String action,
                                                            @Field("account_id") String accountId);
    }

    /**
     * One connected Google Drive account as the server sends it.
     */
    static class AccountItem {
        public String account_id;
        public String display_name;
        public String access_token;
        public String refresh_token;
    }
}
