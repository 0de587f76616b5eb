package com.meltavex.storage.dagger;

import com.meltavex.storage.config.server.ServerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Dagger factory for the Retrofit binding that CommonModule.provideRetrofit provides.
 */
public final class CommonModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final CommonModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<ServerConfig> serverConfigProvider;

  public CommonModule_ProvideRetrofitFactory(CommonModule module, Provider<OkHttpClient> httpClientProvider, Provider<ServerConfig> serverConfigProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.serverConfigProvider = serverConfigProvider;
  }

  @Override
  public Retrofit get() {
    return Preconditions.checkNotNull(
        module.provideRetrofit(httpClientProvider.get(), serverConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(CommonModule module, Provider<OkHttpClient> httpClientProvider, Provider<ServerConfig> serverConfigProvider) {
    return new CommonModule_ProvideRetrofitFactory(module, httpClientProvider, serverConfigProvider);
  }
}
