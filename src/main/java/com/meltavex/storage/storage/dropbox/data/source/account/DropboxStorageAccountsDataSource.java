package com.meltavex.storage.storage.dropbox.data.source.account;

import java.util.List;

import io.reactivex.Single;

/**
 * Where the connected Dropbox accounts are kept (server, memory or a fixed mock list).
 */
public interface DropboxStorageAccountsDataSource {

    Single<List<DropboxStorageAccount>> getAllAccounts();

    Single<Boolean> addAccount(DropboxStorageAccount account);

    Single<Boolean> removeAccount(DropboxStorageAccount account);
}
