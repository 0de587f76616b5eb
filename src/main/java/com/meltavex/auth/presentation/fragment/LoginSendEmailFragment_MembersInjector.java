/*
 * Dagger member injector for LoginSendEmailFragment. create wraps a Provider, and injectMembers
 * copies one Provider.get() result into the fragment's package-private mUserInteractor.
 */
package com.meltavex.auth.presentation.fragment;

import com.meltavex.auth.domain.interactor.UserInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginSendEmailFragment_MembersInjector
    implements MembersInjector<LoginSendEmailFragment> {
  private final Provider<UserInteractor> mUserInteractorProvider;

  public LoginSendEmailFragment_MembersInjector(Provider<UserInteractor> mUserInteractorProvider) {
    // The assert runs only when assertions are enabled. Otherwise a null provider is stored and
    // fails later, at get().
    assert mUserInteractorProvider != null;
    this.mUserInteractorProvider = mUserInteractorProvider;
  }

  public static MembersInjector<LoginSendEmailFragment> create(
      Provider<UserInteractor> mUserInteractorProvider) {
    return new LoginSendEmailFragment_MembersInjector(mUserInteractorProvider);
  }

  @Override
  public void injectMembers(LoginSendEmailFragment instance) {
    // A null fragment fails here with NullPointerException before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mUserInteractor = mUserInteractorProvider.get();
  }
}
