/*
 * Assigns a ShareLinksFragment's five package-visible dependency fields from dependency-injection
 * providers. create and the constructor only store the providers. injectMembers calls each
 * provider's get once per injection and writes the result straight into the matching field. Each
 * fragment therefore receives whatever instance its provider hands out, which may or may not be
 * shared with other fragments. The fields must be filled before the fragment's createPresenter
 * uses them.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.manager.ShareLinkManager;
import com.meltavex.storage2.presentation.manager.StringManager;
import com.meltavex.storage2.presentation.view.adapter.ShareLinksAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareLinksFragment_MembersInjector implements MembersInjector<ShareLinksFragment> {
  /**
   * Providers are stored without being resolved, so nothing is fetched until injectMembers runs.
   */
  private final Provider<ShareLinksAdapter> mShareLinksAdapterProvider;
  private final Provider<NodeInteractor> mNodeInteractorProvider;
  private final Provider<ShareLinkManager> mShareLinkManagerProvider;
  private final Provider<StringManager> mStringManagerProvider;
  private final Provider<CloudStoragesInteractor> mCloudStoragesInteractorProvider;

  public ShareLinksFragment_MembersInjector(Provider<ShareLinksAdapter> mShareLinksAdapterProvider,
                                            Provider<NodeInteractor> mNodeInteractorProvider,
                                            Provider<ShareLinkManager> mShareLinkManagerProvider,
                                            Provider<StringManager> mStringManagerProvider,
                                            Provider<CloudStoragesInteractor> mCloudStoragesInteractorProvider) {
    this.mShareLinksAdapterProvider = mShareLinksAdapterProvider;
    this.mNodeInteractorProvider = mNodeInteractorProvider;
    this.mShareLinkManagerProvider = mShareLinkManagerProvider;
    this.mStringManagerProvider = mStringManagerProvider;
    this.mCloudStoragesInteractorProvider = mCloudStoragesInteractorProvider;
  }

  public static MembersInjector<ShareLinksFragment> create(Provider<ShareLinksAdapter> mShareLinksAdapterProvider,
                                                           Provider<NodeInteractor> mNodeInteractorProvider,
                                                           Provider<ShareLinkManager> mShareLinkManagerProvider,
                                                           Provider<StringManager> mStringManagerProvider,
                                                           Provider<CloudStoragesInteractor> mCloudStoragesInteractorProvider) {
      return new ShareLinksFragment_MembersInjector(mShareLinksAdapterProvider, mNodeInteractorProvider, mShareLinkManagerProvider, mStringManagerProvider, mCloudStoragesInteractorProvider);
  }

  @Override
  public void injectMembers(ShareLinksFragment instance) {
    // A null target fails with a NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per injection, in field order, and the fields are then used in
    // createPresenter.
    instance.mShareLinksAdapter = mShareLinksAdapterProvider.get();
    instance.mNodeInteractor = mNodeInteractorProvider.get();
    instance.mShareLinkManager = mShareLinkManagerProvider.get();
    instance.mStringManager = mStringManagerProvider.get();
    instance.mCloudStoragesInteractor = mCloudStoragesInteractorProvider.get();
  }
}
