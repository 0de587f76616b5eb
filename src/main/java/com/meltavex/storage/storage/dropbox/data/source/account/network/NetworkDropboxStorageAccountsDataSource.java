package com.meltavex.storage.storage.dropbox.data.source.account.network;

import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsDataSource;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxServiceProxy;

import java.util.List;

import io.reactivex.Single;

/**
 * Connected Dropbox accounts as the app's server keeps them for the signed-in user.
 */
public class NetworkDropboxStorageAccountsDataSource implements DropboxStorageAccountsDataSource {

    private final DropboxServiceProxy mServiceProxy;

    public NetworkDropboxStorageAccountsDataSource(DropboxServiceProxy serviceProxy) {
        mServiceProxy = serviceProxy;
    }

    @Override
    public Single<List<DropboxStorageAccount>> getAllAccounts() {
        return mServiceProxy.getAccounts();
    }

    @Override
    public Single<Boolean> addAccount(DropboxStorageAccount account) {
        return mServiceProxy.mountAccount(account);
    }

    @Override
    public Single<Boolean> removeAccount(DropboxStorageAccount account) {
        return mServiceProxy.unmountAccount(account);
    }
}
