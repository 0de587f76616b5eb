package com.meltavex.storage.storage.googledrive.data.source.account;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Connected Google Drive accounts, read from the data source and cached until invalidated.
 */
public class DriveStorageAccountRepository {

    private final DriveAccountDataSource mDataSource;
    private List<DriveStorageAccount> mCachedAccounts;
    private volatile int mCacheGeneration;

    public DriveStorageAccountRepository(DriveAccountDataSource dataSource) {
        mDataSource = dataSource;
    }

    public Single<List<DriveStorageAccount>> getAllAccounts() {
        List<DriveStorageAccount> cached = mCachedAccounts;
        if (cached != null) {
            return Single.just((List<DriveStorageAccount>) new ArrayList<>(cached));
        }
        return Single.defer(() -> {
            int generation = mCacheGeneration;
            return mDataSource.getAllAccounts()
                    .doOnSuccess(accounts -> {
                        synchronized (this) {
                            if (generation == mCacheGeneration) {
                                mCachedAccounts = new ArrayList<>(accounts);
                            }
                        }
                    });
        });
    }

    public Completable addAccount(DriveStorageAccount account) {
        return mDataSource.addAccount(account).doOnComplete(this::invalidate);
    }

    public Completable removeAccount(DriveStorageAccount account) {
        return mDataSource.removeAccount(account).doOnComplete(this::invalidate);
    }

    public synchronized void invalidate() {
        mCacheGeneration++;
        mCachedAccounts = null;
    }
}
