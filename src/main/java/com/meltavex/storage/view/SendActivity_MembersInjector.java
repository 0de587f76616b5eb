/*
 * Fills SendActivity's two injected fields, the preferences helper and the share-link manager,
 * from providers given at construction. injectMembers checks the activity for null, then asks each
 * provider once and assigns both fields. The static methods set one field each, and create builds
 * an injector just as the constructor does.
 */
package com.meltavex.storage.view;

import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage2.presentation.manager.ShareLinkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendActivity_MembersInjector implements MembersInjector<SendActivity> {
  private final Provider<SharedPreferencesHelper> mPreferencesHelperProvider;

  private final Provider<ShareLinkManager> mShareLinkManagerProvider;

  public SendActivity_MembersInjector(
      Provider<SharedPreferencesHelper> mPreferencesHelperProvider,
      Provider<ShareLinkManager> mShareLinkManagerProvider) {
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mShareLinkManagerProvider = mShareLinkManagerProvider;
  }

  @Override
  public void injectMembers(SendActivity instance) {
    // A null activity fails here, before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so injecting the same activity twice gets new get()
    // results.
    instance.mPreferencesHelper = mPreferencesHelperProvider.get();
    instance.mShareLinkManager = mShareLinkManagerProvider.get();
  }

  public static MembersInjector<SendActivity> create(
      Provider<SharedPreferencesHelper> mPreferencesHelperProvider,
      Provider<ShareLinkManager> mShareLinkManagerProvider) {
    return new SendActivity_MembersInjector(
        mPreferencesHelperProvider, mShareLinkManagerProvider);
  }

  /**
   * There is no null check here; a null instance ends in a NullPointerException on the field
   * write.
   */
  public static void injectMPreferencesHelper(
      SendActivity instance, Provider<SharedPreferencesHelper> mPreferencesHelperProvider) {
    instance.mPreferencesHelper = mPreferencesHelperProvider.get();
  }

  public static void injectMShareLinkManager(
      SendActivity instance, Provider<ShareLinkManager> mShareLinkManagerProvider) {
    instance.mShareLinkManager = mShareLinkManagerProvider.get();
  }
}
