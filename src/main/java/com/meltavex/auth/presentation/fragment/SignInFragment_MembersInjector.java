/*
 * Sets SignInFragment's two injected fields, the UserInteractor and the AuthModuleNavigator, from
 * Dagger Providers held since construction. create is only a factory over the constructor.
 * injectMembers rejects a null fragment with NullPointerException before touching any field. It
 * then pulls one value from each provider on every call.
 */
package com.meltavex.auth.presentation.fragment;

import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignInFragment_MembersInjector implements MembersInjector<SignInFragment> {
  private final Provider<UserInteractor> mUserInteractorProvider;

  private final Provider<AuthModuleNavigator> mAuthModuleNavigatorProvider;

  public SignInFragment_MembersInjector(
      Provider<UserInteractor> mUserInteractorProvider,
      Provider<AuthModuleNavigator> mAuthModuleNavigatorProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored and throws only later, when injectMembers calls get() on it.
    assert mUserInteractorProvider != null;
    this.mUserInteractorProvider = mUserInteractorProvider;
    assert mAuthModuleNavigatorProvider != null;
    this.mAuthModuleNavigatorProvider = mAuthModuleNavigatorProvider;
  }

  public static MembersInjector<SignInFragment> create(
      Provider<UserInteractor> mUserInteractorProvider,
      Provider<AuthModuleNavigator> mAuthModuleNavigatorProvider) {
    return new SignInFragment_MembersInjector(
        mUserInteractorProvider, mAuthModuleNavigatorProvider);
  }

  @Override
  public void injectMembers(SignInFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mUserInteractor = mUserInteractorProvider.get();
    instance.mAuthModuleNavigator = mAuthModuleNavigatorProvider.get();
  }
}
