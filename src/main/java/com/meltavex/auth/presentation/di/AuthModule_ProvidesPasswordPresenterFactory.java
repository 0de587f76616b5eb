package com.meltavex.auth.presentation.di;

import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.ui.signin.SignInContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the sign-in presenter binding; each get() calls providesPasswordPresenter.
 */
public final class AuthModule_ProvidesPasswordPresenterFactory implements Factory<SignInContract.Presenter> {
  private final AuthModule module;

  private final Provider<UserInteractor> userInteractorProvider;

  public AuthModule_ProvidesPasswordPresenterFactory(
      AuthModule module, Provider<UserInteractor> userInteractorProvider) {
    assert module != null;
    this.module = module;
    assert userInteractorProvider != null;
    this.userInteractorProvider = userInteractorProvider;
  }

  @Override
  public SignInContract.Presenter get() {
    return Preconditions.checkNotNull(
        module.providesPasswordPresenter(userInteractorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SignInContract.Presenter> create(
      AuthModule module, Provider<UserInteractor> userInteractorProvider) {
    return new AuthModule_ProvidesPasswordPresenterFactory(module, userInteractorProvider);
  }
}
