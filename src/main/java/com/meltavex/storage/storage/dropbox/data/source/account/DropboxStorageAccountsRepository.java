package com.meltavex.storage.storage.dropbox.data.source.account;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * Connected Dropbox accounts, read from a data source and cached in memory until invalidated.
 */
public class DropboxStorageAccountsRepository {

    private final DropboxStorageAccountsDataSource mDataSource;
    private List<DropboxStorageAccount> mCachedAccounts;

    public DropboxStorageAccountsRepository(DropboxStorageAccountsDataSource dataSource) {
        mDataSource = dataSource;
    }

    public Single<List<DropboxStorageAccount>> getAllAccounts() {
        List<DropboxStorageAccount> cached = mCachedAccounts;
        if (cached != null) {
            return Single.just((List<DropboxStorageAccount>) new ArrayList<>(cached));
        }
        return mDataSource.getAllAccounts()
                .doOnSuccess(accounts -> mCachedAccounts = new ArrayList<>(accounts));
    }

    public Single<Boolean> addAccount(DropboxStorageAccount account) {
        return mDataSource.addAccount(account).doOnSuccess(added -> invalidate());
    }

    public Single<Boolean> removeAccount(DropboxStorageAccount account) {
        return mDataSource.removeAccount(account).doOnSuccess(removed -> invalidate());
    }

    public void invalidate() {
        mCachedAccounts = null;
    }
}
