/*
 * Dagger members injector that fills MeltaVexApplication's account-manager field from a Provider.
 * injectMembers throws NullPointerException for a null target, then calls get on the provider for
 * each injection, so the instance gets whatever the provider yields at that moment.
 */
package com.meltavex.storage;

import com.meltavex.common.account.UserAccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeltaVexApplication_MembersInjector implements MembersInjector<MeltaVexApplication> {
  private final Provider<UserAccountManager> mUserAccountManagerProvider;

  public MeltaVexApplication_MembersInjector(Provider<UserAccountManager> mUserAccountManagerProvider) {
    this.mUserAccountManagerProvider = mUserAccountManagerProvider;
  }

  public static MembersInjector<MeltaVexApplication> create(Provider<UserAccountManager> mUserAccountManagerProvider) {
    return new MeltaVexApplication_MembersInjector(mUserAccountManagerProvider);
  }

  @Override
  public void injectMembers(MeltaVexApplication instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mUserAccountManager = mUserAccountManagerProvider.get();
  }

  /**
   * Static form with no null check; a null instance fails on the field assignment instead.
   */
  public static void injectMUserAccountManager(MeltaVexApplication instance, Provider<UserAccountManager> mUserAccountManagerProvider) {
    instance.mUserAccountManager = mUserAccountManagerProvider.get();
  }
}
