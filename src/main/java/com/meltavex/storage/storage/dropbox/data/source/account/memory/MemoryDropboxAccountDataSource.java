package com.meltavex.storage.storage.dropbox.data.source.account.memory;

import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsDataSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * Keeps the connected Dropbox accounts in memory for the life of the process.
 */
public class MemoryDropboxAccountDataSource implements DropboxStorageAccountsDataSource {

    private final List<DropboxStorageAccount> mAccounts = new ArrayList<>();

    @Override
    public Single<List<DropboxStorageAccount>> getAllAccounts() {
        return Single.fromCallable(() -> {
            synchronized (mAccounts) {
                return (List<DropboxStorageAccount>) new ArrayList<>(mAccounts);
            }
        });
    }

    @Override
    public Single<Boolean> addAccount(DropboxStorageAccount account) {
        return Single.fromCallable(() -> {
            synchronized (mAccounts) {
                mAccounts.remove(account);
                return mAccounts.add(account);
            }
        });
    }

    @Override
    public Single<Boolean> removeAccount(DropboxStorageAccount account) {
        return Single.fromCallable(() -> {
            synchronized (mAccounts) {
                return mAccounts.remove(account);
            }
        });
    }
}
