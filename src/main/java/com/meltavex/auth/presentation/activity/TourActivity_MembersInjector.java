package com.meltavex.auth.presentation.activity;

import com.meltavex.auth.domain.config.TermsOfUseConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector that fills TourActivity.mTermsOfUseConfig from a provider.
 */
public final class TourActivity_MembersInjector implements MembersInjector<TourActivity> {
  private final Provider<TermsOfUseConfig> mTermsOfUseConfigProvider;

  public TourActivity_MembersInjector(Provider<TermsOfUseConfig> mTermsOfUseConfigProvider) {
    assert mTermsOfUseConfigProvider != null;
    this.mTermsOfUseConfigProvider = mTermsOfUseConfigProvider;
  }

  public static MembersInjector<TourActivity> create(
      Provider<TermsOfUseConfig> mTermsOfUseConfigProvider) {
    return new TourActivity_MembersInjector(mTermsOfUseConfigProvider);
  }

  @Override
  public void injectMembers(TourActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mTermsOfUseConfig = mTermsOfUseConfigProvider.get();
  }
}
