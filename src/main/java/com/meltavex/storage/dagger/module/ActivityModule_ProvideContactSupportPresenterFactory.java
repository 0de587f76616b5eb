package com.meltavex.storage.dagger.module;

import com.meltavex.storage2.presentation.view.contract.ContactSupportContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the ContactSupportPresenter binding that ActivityModule.provideContactSupportPresenter provides.
 */
public final class ActivityModule_ProvideContactSupportPresenterFactory implements Factory<ContactSupportContract.ContactSupportPresenter> {
  private final ActivityModule module;

  public ActivityModule_ProvideContactSupportPresenterFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public ContactSupportContract.ContactSupportPresenter get() {
    return Preconditions.checkNotNull(
        module.provideContactSupportPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactSupportContract.ContactSupportPresenter> create(ActivityModule module) {
    return new ActivityModule_ProvideContactSupportPresenterFactory(module);
  }
}
