package com.meltavex.storage.storage.dropbox.data.source.account.mock;

import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsDataSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * Offline data source with one mock account, to be used with MockDropboxFileStorage.
 */
public class MockDropboxStorageAccountsDataSource implements DropboxStorageAccountsDataSource {

    private final List<DropboxStorageAccount> mAccounts = new ArrayList<>();

    public MockDropboxStorageAccountsDataSource() {
        mAccounts.add(new DropboxStorageAccount("dbid:mock_account", "Mock Dropbox", "mock_access_token"));
    }

    @Override
    public Single<List<DropboxStorageAccount>> getAllAccounts() {
        return Single.fromCallable(() -> (List<DropboxStorageAccount>) new ArrayList<>(mAccounts));
    }

    @Override
    public Single<Boolean> addAccount(DropboxStorageAccount account) {
        return Single.fromCallable(() -> {
            mAccounts.remove(account);
            return mAccounts.add(account);
        });
    }

    @Override
    public Single<Boolean> removeAccount(DropboxStorageAccount account) {
        return Single.fromCallable(() -> mAccounts.remove(account));
    }
}
