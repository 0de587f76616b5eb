package com.meltavex.storage2.presentation.manager;

import android.content.Context;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger factory of ShareLinkManager: builds a new one from its providers on each get().
 */
public final class ShareLinkManager_Factory implements Factory<ShareLinkManager> {
  private final MembersInjector<ShareLinkManager> shareLinkManagerMembersInjector;

  private final Provider<Context> contextProvider;

  public ShareLinkManager_Factory(
      MembersInjector<ShareLinkManager> shareLinkManagerMembersInjector,
      Provider<Context> contextProvider) {
    this.shareLinkManagerMembersInjector = shareLinkManagerMembersInjector;
    this.contextProvider = contextProvider;
  }

  @Override
  public ShareLinkManager get() {
    return MembersInjectors.injectMembers(
        shareLinkManagerMembersInjector,
        new ShareLinkManager(
        contextProvider.get()));
  }

  public static Factory<ShareLinkManager> create(
      MembersInjector<ShareLinkManager> shareLinkManagerMembersInjector,
      Provider<Context> contextProvider) {
    return new ShareLinkManager_Factory(shareLinkManagerMembersInjector, contextProvider);
  }
}
