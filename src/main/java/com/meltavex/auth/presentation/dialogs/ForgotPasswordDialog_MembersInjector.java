/*
 * Fills ForgotPasswordDialog's three @Inject fields from providers. The constructor, or the
 * equivalent static create, stores one Provider per field, and injectMembers asks each provider
 * for a value and assigns it directly to the dialog's package-visible field.
 */
package com.meltavex.auth.presentation.dialogs;

import com.squareup.picasso.Picasso;
import com.meltavex.api.data.misc.CaptchaServiceUrlResolver;
import com.meltavex.api.data.network.proxy.CaptchaApiVerificationServiceProxy;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordDialog_MembersInjector
    implements MembersInjector<ForgotPasswordDialog> {
  /**
   * Providers are held rather than values, so each lookup waits until injectMembers runs.
   */
  private final Provider<Picasso> mPicassoProvider;

  private final Provider<CaptchaServiceUrlResolver> mCaptchaServiceUrlResolverProvider;

  private final Provider<CaptchaApiVerificationServiceProxy> mCaptchaApiVerificationServiceProxyProvider;

  public ForgotPasswordDialog_MembersInjector(
      Provider<Picasso> mPicassoProvider,
      Provider<CaptchaServiceUrlResolver> mCaptchaServiceUrlResolverProvider,
      Provider<CaptchaApiVerificationServiceProxy> mCaptchaApiVerificationServiceProxyProvider) {
    this.mPicassoProvider = mPicassoProvider;
    this.mCaptchaServiceUrlResolverProvider = mCaptchaServiceUrlResolverProvider;
    this.mCaptchaApiVerificationServiceProxyProvider = mCaptchaApiVerificationServiceProxyProvider;
  }

  public static MembersInjector<ForgotPasswordDialog> create(
      Provider<Picasso> mPicassoProvider,
      Provider<CaptchaServiceUrlResolver> mCaptchaServiceUrlResolverProvider,
      Provider<CaptchaApiVerificationServiceProxy> mCaptchaApiVerificationServiceProxyProvider) {
    return new ForgotPasswordDialog_MembersInjector(
        mPicassoProvider,
        mCaptchaServiceUrlResolverProvider,
        mCaptchaApiVerificationServiceProxyProvider);
  }

  /**
   * A null instance is rejected with NullPointerException before any provider is queried; each
   * call invokes every provider's get() again, so whether the dialog receives a shared or a new
   * object depends on how that provider was built.
   */
  @Override
  public void injectMembers(ForgotPasswordDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPicasso = mPicassoProvider.get();
    instance.mCaptchaServiceUrlResolver = mCaptchaServiceUrlResolverProvider.get();
    instance.mCaptchaApiVerificationServiceProxy = mCaptchaApiVerificationServiceProxyProvider.get();
  }
}
