/*
 * Sets SocialLoginFragment's three injected fields from Dagger providers. create builds the
 * injector from the three providers, and injectMembers assigns the config, the interactor and the
 * navigator from one provider call each.
 */
package com.meltavex.auth.presentation.fragment;

import com.meltavex.auth.domain.config.SocialConfig;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocialLoginFragment_MembersInjector implements MembersInjector<SocialLoginFragment> {
  private final Provider<SocialConfig> mServerConfigProvider;

  private final Provider<UserInteractor> mUserInteractorProvider;

  private final Provider<AuthModuleNavigator> mAuthModuleNavigatorProvider;

  public SocialLoginFragment_MembersInjector(
      Provider<SocialConfig> mServerConfigProvider,
      Provider<UserInteractor> mUserInteractorProvider,
      Provider<AuthModuleNavigator> mAuthModuleNavigatorProvider) {
    // These assert statements run only when the JVM has assertions enabled; otherwise a null
    // provider is stored without complaint.
    assert mServerConfigProvider != null;
    this.mServerConfigProvider = mServerConfigProvider;
    assert mUserInteractorProvider != null;
    this.mUserInteractorProvider = mUserInteractorProvider;
    assert mAuthModuleNavigatorProvider != null;
    this.mAuthModuleNavigatorProvider = mAuthModuleNavigatorProvider;
  }

  public static MembersInjector<SocialLoginFragment> create(
      Provider<SocialConfig> mServerConfigProvider,
      Provider<UserInteractor> mUserInteractorProvider,
      Provider<AuthModuleNavigator> mAuthModuleNavigatorProvider) {
    return new SocialLoginFragment_MembersInjector(
        mServerConfigProvider, mUserInteractorProvider, mAuthModuleNavigatorProvider);
  }

  @Override
  public void injectMembers(SocialLoginFragment instance) {
    // A null target is rejected before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the providers anew, so repeated injections get whatever instance each
    // provider's scope returns.
    instance.mServerConfig = mServerConfigProvider.get();
    instance.mUserInteractor = mUserInteractorProvider.get();
    instance.mAuthModuleNavigator = mAuthModuleNavigatorProvider.get();
  }
}
