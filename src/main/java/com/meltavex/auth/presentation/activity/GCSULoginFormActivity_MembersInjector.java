package com.meltavex.auth.presentation.activity;

import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the navigator and interactor fields of a GCSULoginFormActivity from their providers.
 */
public final class GCSULoginFormActivity_MembersInjector
    implements MembersInjector<GCSULoginFormActivity> {
  private final Provider<AuthModuleNavigator> mAuthModuleNavigatorProvider;

  private final Provider<UserInteractor> mUserInteractorProvider;

  public GCSULoginFormActivity_MembersInjector(
      Provider<AuthModuleNavigator> mAuthModuleNavigatorProvider,
      Provider<UserInteractor> mUserInteractorProvider) {
    assert mAuthModuleNavigatorProvider != null;
    this.mAuthModuleNavigatorProvider = mAuthModuleNavigatorProvider;
    assert mUserInteractorProvider != null;
    this.mUserInteractorProvider = mUserInteractorProvider;
  }

  public static MembersInjector<GCSULoginFormActivity> create(
      Provider<AuthModuleNavigator> mAuthModuleNavigatorProvider,
      Provider<UserInteractor> mUserInteractorProvider) {
    return new GCSULoginFormActivity_MembersInjector(
        mAuthModuleNavigatorProvider, mUserInteractorProvider);
  }

  @Override
  public void injectMembers(GCSULoginFormActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthModuleNavigator = mAuthModuleNavigatorProvider.get();
    instance.mUserInteractor = mUserInteractorProvider.get();
  }
}
