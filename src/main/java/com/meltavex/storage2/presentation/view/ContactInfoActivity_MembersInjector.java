/*
 * Fills ContactInfoActivity's @Inject fields from two Dagger providers. Each injectMembers call
 * asks each provider once and assigns the result, so whether instances are shared depends on how
 * those providers are bound.
 */
package com.meltavex.storage2.presentation.view;

import com.squareup.picasso.Picasso;
import com.meltavex.storage2.domain.interactor.ContactInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactInfoActivity_MembersInjector implements MembersInjector<ContactInfoActivity> {
  private final Provider<ContactInteractor> mInteractorProvider;

  private final Provider<Picasso> mPicassoProvider;

  public ContactInfoActivity_MembersInjector(Provider<ContactInteractor> mInteractorProvider, Provider<Picasso> mPicassoProvider) {  
    this.mInteractorProvider = mInteractorProvider;
    this.mPicassoProvider = mPicassoProvider;
  }

  public static MembersInjector<ContactInfoActivity> create(Provider<ContactInteractor> mInteractorProvider, Provider<Picasso> mPicassoProvider) {  
      return new ContactInfoActivity_MembersInjector(mInteractorProvider, mPicassoProvider);
  }

  @Override
  public void injectMembers(ContactInfoActivity instance) {  
    // A null activity is rejected before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mInteractor = mInteractorProvider.get();
    instance.mPicasso = mPicassoProvider.get();
  }

}
