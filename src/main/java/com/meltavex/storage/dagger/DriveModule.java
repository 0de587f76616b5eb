package com.meltavex.storage.dagger;

import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.dagger.qualifiers.ApplicationScope;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveAccountDataSource;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;
import com.meltavex.storage.storage.googledrive.data.source.account.GoogleDriveAuthHelper;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

/**
 * Provides the Google Drive account source and the helper that connects Drive accounts.
 */
@Module
public class DriveModule {

    @Provides
    @ApplicationScope
    DriveAccountDataSource provideGoogleDriveAccountDataSource(Retrofit retrofit) {
        return new DriveAccountDataSource(retrofit);
    }

    @Provides
    @ApplicationScope
    GoogleDriveAuthHelper provideGoogleDriveAuthHelper(DriveStorageAccountRepository driveStorageAccountRepository,
                                                       ServerConfig serverConfig) {
        return new GoogleDriveAuthHelper(driveStorageAccountRepository, serverConfig);
    }
}
