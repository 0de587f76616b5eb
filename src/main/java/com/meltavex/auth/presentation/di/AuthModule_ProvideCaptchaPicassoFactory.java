package com.meltavex.auth.presentation.di;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Factory for the captcha Picasso binding; each get() calls provideCaptchaPicasso.
 */
public final class AuthModule_ProvideCaptchaPicassoFactory implements Factory<Picasso> {
  private final AuthModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public AuthModule_ProvideCaptchaPicassoFactory(
      AuthModule module, Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Picasso get() {
    return Preconditions.checkNotNull(
        module.provideCaptchaPicasso(contextProvider.get(), okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(
      AuthModule module, Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new AuthModule_ProvideCaptchaPicassoFactory(module, contextProvider, okHttpClientProvider);
  }
}
