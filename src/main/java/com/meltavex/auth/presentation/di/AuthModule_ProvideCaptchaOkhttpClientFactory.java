package com.meltavex.auth.presentation.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Factory for the captcha OkHttpClient binding; each get() calls provideCaptchaOkhttpClient.
 */
public final class AuthModule_ProvideCaptchaOkhttpClientFactory implements Factory<OkHttpClient> {
  private final AuthModule module;

  public AuthModule_ProvideCaptchaOkhttpClientFactory(AuthModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.provideCaptchaOkhttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(AuthModule module) {
    return new AuthModule_ProvideCaptchaOkhttpClientFactory(module);
  }
}
