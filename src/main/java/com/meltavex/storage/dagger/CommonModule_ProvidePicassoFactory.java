package com.meltavex.storage.dagger;

import android.content.Context;

import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Dagger factory for the Picasso binding that CommonModule.providePicasso provides.
 */
public final class CommonModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<MimeTypeHelper> mimeTypeHelperProvider;

  public CommonModule_ProvidePicassoFactory(CommonModule module, Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<MimeTypeHelper> mimeTypeHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.mimeTypeHelperProvider = mimeTypeHelperProvider;
  }

  @Override
  public Picasso get() {
    return Preconditions.checkNotNull(
        module.providePicasso(contextProvider.get(), okHttpClientProvider.get(), mimeTypeHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(CommonModule module, Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<MimeTypeHelper> mimeTypeHelperProvider) {
    return new CommonModule_ProvidePicassoFactory(module, contextProvider, okHttpClientProvider, mimeTypeHelperProvider);
  }
}
