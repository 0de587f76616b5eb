package com.meltavex.auth.presentation.activity;

import com.meltavex.auth.domain.interactor.UserInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector that fills LoginFormActivity.mUserInteractor from a provider.
 */
public final class LoginFormActivity_MembersInjector implements MembersInjector<LoginFormActivity> {
  private final Provider<UserInteractor> mUserInteractorProvider;

  public LoginFormActivity_MembersInjector(Provider<UserInteractor> mUserInteractorProvider) {
    assert mUserInteractorProvider != null;
    this.mUserInteractorProvider = mUserInteractorProvider;
  }

  public static MembersInjector<LoginFormActivity> create(
      Provider<UserInteractor> mUserInteractorProvider) {
    return new LoginFormActivity_MembersInjector(mUserInteractorProvider);
  }

  @Override
  public void injectMembers(LoginFormActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mUserInteractor = mUserInteractorProvider.get();
  }
}
