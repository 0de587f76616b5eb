/*
 * Dagger members injector that fills four fields of an OpusTreeListView: the Dropbox and Drive
 * account repositories, a ServerConfig and an RxBus. It holds one Provider per field, taken in the
 * constructor or in create. injectMembers calls get on every provider once per call and assigns
 * the results, while the static inject methods each set a single field from a provider passed in.
 */
package com.meltavex.storage.view.dialogs;

import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpusTreeListView_MembersInjector implements MembersInjector<OpusTreeListView> {
    /**
     * Provider fields are final and are set only in the constructor, so one injector always uses
     * the same four sources.
     */
    private final Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider;
    private final Provider<DriveStorageAccountRepository> mGoogleDriveStorageAccountsRepositoryProvider;
    private final Provider<ServerConfig> mGoogleDriveServerConfigProvider;
    private final Provider<RxBus> rxBusProvider;

    public OpusTreeListView_MembersInjector(Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider, Provider<DriveStorageAccountRepository> mGoogleDriveStorageAccountsRepositoryProvider, Provider<ServerConfig> mGoogleDriveServerConfigProvider, Provider<RxBus> rxBusProvider) {
        this.mDropboxStorageAccountsRepositoryProvider = mDropboxStorageAccountsRepositoryProvider;
        this.mGoogleDriveStorageAccountsRepositoryProvider = mGoogleDriveStorageAccountsRepositoryProvider;
        this.mGoogleDriveServerConfigProvider = mGoogleDriveServerConfigProvider;
        this.rxBusProvider = rxBusProvider;
    }

    /**
     * Static factory that forwards its four providers to the constructor in the same order.
     */
    public static MembersInjector<OpusTreeListView> create(Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider, Provider<DriveStorageAccountRepository> mGoogleDriveStorageAccountsRepositoryProvider, Provider<ServerConfig> mGoogleDriveServerConfigProvider, Provider<RxBus> rxBusProvider) {
        return new OpusTreeListView_MembersInjector(mDropboxStorageAccountsRepositoryProvider, mGoogleDriveStorageAccountsRepositoryProvider, mGoogleDriveServerConfigProvider, rxBusProvider);
    }

    @Override
    public void injectMembers(OpusTreeListView instance) {
        // A null target fails at once with a NullPointerException, before any provider is queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each provider's get runs during this call, so the field values come from the
            // providers at injection time rather than at construction.
            instance.mDropboxStorageAccountsRepository = this.mDropboxStorageAccountsRepositoryProvider.get();
            instance.mGoogleDriveStorageAccountsRepository = this.mGoogleDriveStorageAccountsRepositoryProvider.get();
            instance.mGoogleDriveServerConfig = this.mGoogleDriveServerConfigProvider.get();
            instance.rxBus = this.rxBusProvider.get();
        }
    }

    /**
     * Sets only the Dropbox repository field; the other three fields are left as they are.
     */
    public static void injectMDropboxStorageAccountsRepository(OpusTreeListView instance, Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider) {
        instance.mDropboxStorageAccountsRepository = mDropboxStorageAccountsRepositoryProvider.get();
    }

    public static void injectMGoogleDriveStorageAccountsRepository(OpusTreeListView instance, Provider<DriveStorageAccountRepository> mGoogleDriveStorageAccountsRepositoryProvider) {
        instance.mGoogleDriveStorageAccountsRepository = mGoogleDriveStorageAccountsRepositoryProvider.get();
    }

    public static void injectMGoogleDriveServerConfig(OpusTreeListView instance, Provider<ServerConfig> mGoogleDriveServerConfigProvider) {
        instance.mGoogleDriveServerConfig = mGoogleDriveServerConfigProvider.get();
    }

    /**
     * Like the other static inject methods, this calls get on the given provider once and assigns
     * the result to one field.
     */
    public static void injectRxBus(OpusTreeListView instance, Provider<RxBus> rxBusProvider) {
        instance.rxBus = rxBusProvider.get();
    }
}
