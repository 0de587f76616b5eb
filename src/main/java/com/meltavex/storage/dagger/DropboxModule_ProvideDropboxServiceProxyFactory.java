package com.meltavex.storage.dagger;

import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxServiceProxy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger factory for the DropboxServiceProxy binding that DropboxModule.provideDropboxServiceProxy provides.
 */
public final class DropboxModule_ProvideDropboxServiceProxyFactory implements Factory<DropboxServiceProxy> {
  private final DropboxModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DropboxModule_ProvideDropboxServiceProxyFactory(DropboxModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DropboxServiceProxy get() {
    return Preconditions.checkNotNull(
        module.provideDropboxServiceProxy(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DropboxServiceProxy> create(DropboxModule module, Provider<Retrofit> retrofitProvider) {
    return new DropboxModule_ProvideDropboxServiceProxyFactory(module, retrofitProvider);
  }
}
