/*
 * Dagger member injector that sets LoginEmailFragment.mUserInteractor from a Provider. It writes
 * the package-private field directly, which works because it lives in the fragment's package.
 */
package com.meltavex.auth.presentation.fragment;

import com.meltavex.auth.domain.interactor.UserInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginEmailFragment_MembersInjector implements MembersInjector<LoginEmailFragment> {
  private final Provider<UserInteractor> mUserInteractorProvider;

  public LoginEmailFragment_MembersInjector(Provider<UserInteractor> mUserInteractorProvider) {
    assert mUserInteractorProvider != null;
    this.mUserInteractorProvider = mUserInteractorProvider;
  }

  public static MembersInjector<LoginEmailFragment> create(
      Provider<UserInteractor> mUserInteractorProvider) {
    return new LoginEmailFragment_MembersInjector(mUserInteractorProvider);
  }

  @Override
  public void injectMembers(LoginEmailFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls Provider.get() on every injectMembers call. Each inject() in the fragment therefore
    // gets whatever instance the binding provides at that moment.
    instance.mUserInteractor = mUserInteractorProvider.get();
  }
}
