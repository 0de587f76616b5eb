package com.meltavex.auth.presentation.di;

import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.ui.signup.SignUpContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the sign-up presenter binding; each get() calls providesSignUPPresenter.
 */
public final class AuthModule_ProvidesSignUPPresenterFactory implements Factory<SignUpContract.Presenter> {
  private final AuthModule module;

  private final Provider<UserInteractor> userInteractorProvider;

  public AuthModule_ProvidesSignUPPresenterFactory(
      AuthModule module, Provider<UserInteractor> userInteractorProvider) {
    assert module != null;
    this.module = module;
    assert userInteractorProvider != null;
    this.userInteractorProvider = userInteractorProvider;
  }

  @Override
  public SignUpContract.Presenter get() {
    return Preconditions.checkNotNull(
        module.providesSignUPPresenter(userInteractorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SignUpContract.Presenter> create(
      AuthModule module, Provider<UserInteractor> userInteractorProvider) {
    return new AuthModule_ProvidesSignUPPresenterFactory(module, userInteractorProvider);
  }
}
