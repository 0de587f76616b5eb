package com.meltavex.storage2.presentation.presenter;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.manager.ShareLinkManager;
import com.meltavex.storage2.presentation.manager.StringManager;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger factory of ManageShareLinksPresenter: builds a new one from its providers on each get().
 */
public final class ManageShareLinksPresenter_Factory implements Factory<ManageShareLinksPresenter> {
  private final MembersInjector<ManageShareLinksPresenter> manageShareLinksPresenterMembersInjector;

  private final Provider<NodeInteractor> interactorProvider;

  private final Provider<ShareLinkManager> shareLinkManagerProvider;

  private final Provider<StringManager> stringManagerProvider;

  public ManageShareLinksPresenter_Factory(
      MembersInjector<ManageShareLinksPresenter> manageShareLinksPresenterMembersInjector,
      Provider<NodeInteractor> interactorProvider,
      Provider<ShareLinkManager> shareLinkManagerProvider,
      Provider<StringManager> stringManagerProvider) {
    this.manageShareLinksPresenterMembersInjector = manageShareLinksPresenterMembersInjector;
    this.interactorProvider = interactorProvider;
    this.shareLinkManagerProvider = shareLinkManagerProvider;
    this.stringManagerProvider = stringManagerProvider;
  }

  @Override
  public ManageShareLinksPresenter get() {
    return MembersInjectors.injectMembers(
        manageShareLinksPresenterMembersInjector,
        new ManageShareLinksPresenter(
        interactorProvider.get(),
        shareLinkManagerProvider.get(),
        stringManagerProvider.get()));
  }

  public static Factory<ManageShareLinksPresenter> create(
      MembersInjector<ManageShareLinksPresenter> manageShareLinksPresenterMembersInjector,
      Provider<NodeInteractor> interactorProvider,
      Provider<ShareLinkManager> shareLinkManagerProvider,
      Provider<StringManager> stringManagerProvider) {
    return new ManageShareLinksPresenter_Factory(manageShareLinksPresenterMembersInjector, interactorProvider, shareLinkManagerProvider, stringManagerProvider);
  }
}
