package com.meltavex.auth.presentation.ui.login;

import com.meltavex.auth.domain.config.SocialConfig;
import com.meltavex.auth.domain.config.TermsOfUseConfig;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;
import com.meltavex.common.util.prefs.StringPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a LoginFragment from the providers handed in at construction.
 */
public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<TermsOfUseConfig> mTermsOfUseConfigProvider;

  private final Provider<AuthModuleNavigator> mAuthModuleNavigatorProvider;

  private final Provider<SocialConfig> mSocialConfigProvider;

  private final Provider<UserInteractor> mUserInteractorProvider;

  private final Provider<StringPreference> mDefaultServerConfigNameProvider;

  public LoginFragment_MembersInjector(
      Provider<TermsOfUseConfig> mTermsOfUseConfigProvider,
      Provider<AuthModuleNavigator> mAuthModuleNavigatorProvider,
      Provider<SocialConfig> mSocialConfigProvider,
      Provider<UserInteractor> mUserInteractorProvider,
      Provider<StringPreference> mDefaultServerConfigNameProvider) {
    assert mTermsOfUseConfigProvider != null;
    this.mTermsOfUseConfigProvider = mTermsOfUseConfigProvider;
    assert mAuthModuleNavigatorProvider != null;
    this.mAuthModuleNavigatorProvider = mAuthModuleNavigatorProvider;
    assert mSocialConfigProvider != null;
    this.mSocialConfigProvider = mSocialConfigProvider;
    assert mUserInteractorProvider != null;
    this.mUserInteractorProvider = mUserInteractorProvider;
    assert mDefaultServerConfigNameProvider != null;
    this.mDefaultServerConfigNameProvider = mDefaultServerConfigNameProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<TermsOfUseConfig> mTermsOfUseConfigProvider,
      Provider<AuthModuleNavigator> mAuthModuleNavigatorProvider,
      Provider<SocialConfig> mSocialConfigProvider,
      Provider<UserInteractor> mUserInteractorProvider,
      Provider<StringPreference> mDefaultServerConfigNameProvider) {
    return new LoginFragment_MembersInjector(
        mTermsOfUseConfigProvider,
        mAuthModuleNavigatorProvider,
        mSocialConfigProvider,
        mUserInteractorProvider,
        mDefaultServerConfigNameProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mTermsOfUseConfig = mTermsOfUseConfigProvider.get();
    instance.mAuthModuleNavigator = mAuthModuleNavigatorProvider.get();
    instance.mSocialConfig = mSocialConfigProvider.get();
    instance.mUserInteractor = mUserInteractorProvider.get();
    instance.mDefaultServerConfigName = mDefaultServerConfigNameProvider.get();
  }
}
