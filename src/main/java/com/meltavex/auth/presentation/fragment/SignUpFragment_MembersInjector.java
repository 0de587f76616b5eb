/*
 * Fills SignUpFragment's mUserInteractor and mNavigator from two Dagger Providers kept since
 * construction or create. injectMembers throws NullPointerException for a null fragment before
 * writing anything. It then takes a fresh get() from each provider on every call, so sharing
 * between fragments depends on how the providers are scoped.
 */
package com.meltavex.auth.presentation.fragment;

import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpFragment_MembersInjector
    implements MembersInjector<SignUpFragment> {
  private final Provider<UserInteractor> mUserInteractorProvider;

  private final Provider<AuthModuleNavigator> mNavigatorProvider;

  public SignUpFragment_MembersInjector(
      Provider<UserInteractor> mUserInteractorProvider,
      Provider<AuthModuleNavigator> mNavigatorProvider) {
    // Checked only when assertions are enabled. Without them a null provider is kept until
    // injectMembers calls get() on it.
    assert mUserInteractorProvider != null;
    this.mUserInteractorProvider = mUserInteractorProvider;
    assert mNavigatorProvider != null;
    this.mNavigatorProvider = mNavigatorProvider;
  }

  public static MembersInjector<SignUpFragment> create(
      Provider<UserInteractor> mUserInteractorProvider,
      Provider<AuthModuleNavigator> mNavigatorProvider) {
    return new SignUpFragment_MembersInjector(
        mUserInteractorProvider, mNavigatorProvider);
  }

  @Override
  public void injectMembers(SignUpFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mUserInteractor = mUserInteractorProvider.get();
    instance.mNavigator = mNavigatorProvider.get();
  }
}
