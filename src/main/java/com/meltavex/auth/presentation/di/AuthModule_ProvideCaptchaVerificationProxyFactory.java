package com.meltavex.auth.presentation.di;

import com.meltavex.api.data.misc.CaptchaServiceUrlResolver;
import com.meltavex.api.data.network.proxy.CaptchaApiVerificationServiceProxy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Factory for the captcha checker binding; each get() calls provideCaptchaVerificationProxy.
 */
public final class AuthModule_ProvideCaptchaVerificationProxyFactory
    implements Factory<CaptchaApiVerificationServiceProxy> {
  private final AuthModule module;

  private final Provider<CaptchaServiceUrlResolver> urlResolverProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public AuthModule_ProvideCaptchaVerificationProxyFactory(
      AuthModule module,
      Provider<CaptchaServiceUrlResolver> urlResolverProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert urlResolverProvider != null;
    this.urlResolverProvider = urlResolverProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public CaptchaApiVerificationServiceProxy get() {
    return Preconditions.checkNotNull(
        module.provideCaptchaVerificationProxy(urlResolverProvider.get(), okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CaptchaApiVerificationServiceProxy> create(
      AuthModule module,
      Provider<CaptchaServiceUrlResolver> urlResolverProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new AuthModule_ProvideCaptchaVerificationProxyFactory(
        module, urlResolverProvider, okHttpClientProvider);
  }
}
