/*
 * Supplies the contact action sheet with its contact interactor on request. injectMembers rejects
 * a null instance with a NullPointerException. Otherwise it asks the provider for a value on each
 * call and stores it in the package-visible mInteractor field.
 */
package com.meltavex.storage2.presentation.view.bottom_menu;

import com.meltavex.storage2.domain.interactor.ContactInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactActionBottomMenu_MembersInjector
    implements MembersInjector<ContactActionBottomMenu> {
  /**
   * The provider is held rather than a value, so each injection asks it again.
   */
  private final Provider<ContactInteractor> mInteractorProvider;

  public ContactActionBottomMenu_MembersInjector(
      Provider<ContactInteractor> mInteractorProvider) {
    this.mInteractorProvider = mInteractorProvider;
  }

  public static MembersInjector<ContactActionBottomMenu> create(
      Provider<ContactInteractor> mInteractorProvider) {
    return new ContactActionBottomMenu_MembersInjector(mInteractorProvider);
  }

  @Override
  public void injectMembers(ContactActionBottomMenu instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mInteractor = mInteractorProvider.get();
  }
}
