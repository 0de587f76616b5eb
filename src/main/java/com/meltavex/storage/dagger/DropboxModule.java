/*
 * Dagger module that builds the account repositories, auth helper and file-storage manager for
 * Dropbox and Google Drive. Three @Named Dropbox repositories each wrap a different data source
 * (network, in-memory, mock). The unqualified repository binding simply forwards the "network"
 * one, so DropboxAuthHelper and FileStorageManager both receive it. One Retrofit instance
 * generates every service interface, and ServerConfig supplies the Dropbox app key plus the Google
 * client id and secret. Each binding carries @ApplicationScope, so it is cached for the scoped
 * component rather than rebuilt per injection.
 */
package com.meltavex.storage.dagger;

import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.dagger.qualifiers.ApplicationScope;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxAuthHelper;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.dropbox.data.source.account.memory.MemoryDropboxAccountDataSource;
import com.meltavex.storage.storage.dropbox.data.source.account.mock.MockDropboxStorageAccountsDataSource;
import com.meltavex.storage.storage.dropbox.data.source.account.network.NetworkDropboxStorageAccountsDataSource;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileService;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxService;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxServiceProxy;
import com.meltavex.storage.storage.googledrive.DriveFileStorage;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveAccountDataSource;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileService;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;

import javax.inject.Named;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

@Module
public class DropboxModule {

    /**
     * Backed by the remote data source, which reaches Dropbox through the proxy from
     * provideDropboxServiceProxy; this is the repository the unqualified binding returns.
     */
    @Provides
    @ApplicationScope
    @Named("network")
    public DropboxStorageAccountsRepository provideNetworkDropboxStorageAccountsRepository(DropboxServiceProxy dropboxServiceProxy) {
        return new DropboxStorageAccountsRepository(new NetworkDropboxStorageAccountsDataSource(dropboxServiceProxy));
    }

    @Provides
    @ApplicationScope
    @Named("memory")
    public DropboxStorageAccountsRepository provideMemoryDropboxStorageAccountsRepository() {
        return new DropboxStorageAccountsRepository(new MemoryDropboxAccountDataSource());
    }

    @Provides
    @ApplicationScope
    @Named("mock")
    public DropboxStorageAccountsRepository provideDropboxStorageAccountsRepositoryMock() {
        return new DropboxStorageAccountsRepository(new MockDropboxStorageAccountsDataSource());
    }

    /**
     * The repository parameter is unqualified, so it resolves through
     * provideDropboxStorageAccountsRepository to the network repository, and the String is the
     * Dropbox app key from provideDropboxAppKey.
     */
    @Provides
    @ApplicationScope
    DropboxAuthHelper provideDropboxAuthHelper(DropboxStorageAccountsRepository dropboxStorageAccountsRepository, String dropboxAppKey) {
        return new DropboxAuthHelper(dropboxStorageAccountsRepository, dropboxAppKey);
    }

    @Provides
    @ApplicationScope
    public DropboxServiceProxy provideDropboxServiceProxy(Retrofit retrofit) {
        // Retrofit.create generates an implementation of the DropboxService interface bound to
        // this Retrofit's base URL and client; the proxy wraps that implementation.
        return new DropboxServiceProxy(retrofit.create(DropboxService.class));
    }

    /**
     * Aliases the network repository as the default; changing the qualifier here switches the data
     * source for every unqualified injection, including the auth helper and FileStorageManager.
     */
    @Provides
    @ApplicationScope
    public DropboxStorageAccountsRepository provideDropboxStorageAccountsRepository(@Named("network") DropboxStorageAccountsRepository repository) {
        return repository;
    }


    @Provides
    @ApplicationScope
    FileStorageManager provideFileStorageManager(Retrofit retrofit,
                                                 DropboxStorageAccountsRepository dropboxStorageAccountsRepository,
                                                 DriveStorageAccountRepository driveStorageAccountRepository,
                                                 ServerConfig serverConfig
    ) {
        // Both file services come from the same Retrofit, so they share its base URL, HTTP client
        // and converters.
        DropboxFileService dropboxFileService = retrofit.create(DropboxFileService.class);
        DriveFileService driveFileService = retrofit.create(DriveFileService.class);

        DropboxFileServiceProxy dropboxFileServiceProxy = new DropboxFileServiceProxy(dropboxFileService);
        DriveFileServiceProxy driveFileServiceProxy = new DriveFileServiceProxy(driveFileService);


        // The Google client id and secret are read once, when this scoped manager is first
        // provided.
        DriveFileStorage.GoogleConfiguration googleConfiguration = new DriveFileStorage.GoogleConfiguration(
                serverConfig.getGoogleDriveWebClientId(),
                serverConfig.getGoogleDriveWebClientSecret());

        return new FileStorageManager(
                dropboxFileServiceProxy,
                driveFileServiceProxy,
                dropboxStorageAccountsRepository,
                driveStorageAccountRepository,
                googleConfiguration);
    }

    @Provides
    @ApplicationScope
    DriveStorageAccountRepository provideDriveStorageAccountRepository(DriveAccountDataSource dataSource) {
        return new DriveStorageAccountRepository(dataSource);
    }

    /**
     * Binds a plain, unqualified String, so any unqualified String injection in the graph receives
     * the Dropbox app key; Dagger would reject a second unqualified String binding as a duplicate.
     */
    @Provides
    @ApplicationScope
    String provideDropboxAppKey(ServerConfig serverConfig) {
        return serverConfig.getDropboxAppKey();
    }
}
