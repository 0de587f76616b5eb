package com.meltavex.storage.dagger;

import com.meltavex.storage.storage.googledrive.data.source.account.DriveAccountDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger factory for the DriveAccountDataSource binding that DriveModule.provideGoogleDriveAccountDataSource provides.
 */
public final class DriveModule_ProvideGoogleDriveAccountDataSourceFactory implements Factory<DriveAccountDataSource> {
  private final DriveModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DriveModule_ProvideGoogleDriveAccountDataSourceFactory(DriveModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DriveAccountDataSource get() {
    return Preconditions.checkNotNull(
        module.provideGoogleDriveAccountDataSource(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DriveAccountDataSource> create(DriveModule module, Provider<Retrofit> retrofitProvider) {
    return new DriveModule_ProvideGoogleDriveAccountDataSourceFactory(module, retrofitProvider);
  }
}
