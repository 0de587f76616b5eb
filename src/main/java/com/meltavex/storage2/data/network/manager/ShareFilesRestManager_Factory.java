package com.meltavex.storage2.data.network.manager;

import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Dagger factory of ShareFilesRestManager: builds a new one from its providers on each get().
 */
public final class ShareFilesRestManager_Factory implements Factory<ShareFilesRestManager> {
  private final Provider<Retrofit> retrofitProvider;

  public ShareFilesRestManager_Factory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ShareFilesRestManager get() {
    return new ShareFilesRestManager(
        retrofitProvider.get());
  }

  public static Factory<ShareFilesRestManager> create(
      Provider<Retrofit> retrofitProvider) {
    return new ShareFilesRestManager_Factory(retrofitProvider);
  }
}
