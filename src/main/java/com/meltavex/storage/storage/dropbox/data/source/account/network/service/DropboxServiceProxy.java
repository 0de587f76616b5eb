package com.meltavex.storage.storage.dropbox.data.source.account.network.service;

import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * Reads, mounts and unmounts the user's Dropbox accounts on the app server.
 */
public class DropboxServiceProxy {

    private final DropboxService mService;

    public DropboxServiceProxy(DropboxService service) {
        mService = service;
    }

    public Single<List<DropboxStorageAccount>> getAccounts() {
        return mService.getAccounts("list_accounts").map(response -> {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("Dropbox accounts request failed with code " + response.code);
            }
            List<DropboxStorageAccount> accounts = new ArrayList<>();
            if (response.data != null) {
                for (DropboxService.AccountItem item : response.data) {
                    accounts.add(new DropboxStorageAccount(item.account_id, item.display_name, item.access_token));
                }
            }
            return accounts;
        });
    }

    public Single<Boolean> mountAccount(DropboxStorageAccount account) {
        return mService.mountAccount("mount", account.getAccountId(), account.getDisplayName(), account.getAccessToken())
                .map(response -> response.isSuccessful());
    }

    public Single<Boolean> unmountAccount(DropboxStorageAccount account) {
        return mService.unmountAccount("unmount", account.getAccountId())
                .map(response -> response.isSuccessful());
    }
}
