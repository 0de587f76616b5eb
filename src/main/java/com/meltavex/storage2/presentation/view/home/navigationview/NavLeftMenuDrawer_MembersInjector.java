/*
 * Dagger's members injector for NavLeftMenuDrawer. It keeps one Provider for each of the six
 * @Inject fields. injectMembers asks each provider for a value and writes it straight into the
 * matching package-visible field. That is why those fields can't be private and why the drawer's
 * constructor can use them right after inject(this).
 */
package com.meltavex.storage2.presentation.view.home.navigationview;

import com.squareup.picasso.Picasso;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage2.data.presentation.ui.cloudstorage.navigationview.NavLeftMenuMediator;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.domain.tackapp.TackappHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavLeftMenuDrawer_MembersInjector implements MembersInjector<NavLeftMenuDrawer> {
  private final Provider<NavLeftMenuMediator> leftMenuMediatorProvider;

  private final Provider<CloudStoragesInteractor> interactorProvider;

  private final Provider<TackappHelper> tackappHelperProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<RxBus> mRxBusProvider;

  private final Provider<TackServiceFacade> mTackServiceProvider;

  public NavLeftMenuDrawer_MembersInjector(
      Provider<NavLeftMenuMediator> leftMenuMediatorProvider,
      Provider<CloudStoragesInteractor> interactorProvider,
      Provider<TackappHelper> tackappHelperProvider,
      Provider<Picasso> picassoProvider,
      Provider<RxBus> mRxBusProvider,
      Provider<TackServiceFacade> mTackServiceProvider) {
    this.leftMenuMediatorProvider = leftMenuMediatorProvider;
    this.interactorProvider = interactorProvider;
    this.tackappHelperProvider = tackappHelperProvider;
    this.picassoProvider = picassoProvider;
    this.mRxBusProvider = mRxBusProvider;
    this.mTackServiceProvider = mTackServiceProvider;
  }

  /**
   * Static factory that only forwards the six providers to the constructor, in the same order.
   */
  public static MembersInjector<NavLeftMenuDrawer> create(
      Provider<NavLeftMenuMediator> leftMenuMediatorProvider,
      Provider<CloudStoragesInteractor> interactorProvider,
      Provider<TackappHelper> tackappHelperProvider,
      Provider<Picasso> picassoProvider,
      Provider<RxBus> mRxBusProvider,
      Provider<TackServiceFacade> mTackServiceProvider) {
    return new NavLeftMenuDrawer_MembersInjector(
        leftMenuMediatorProvider,
        interactorProvider,
        tackappHelperProvider,
        picassoProvider,
        mRxBusProvider,
        mTackServiceProvider);
  }

  @Override
  public void injectMembers(NavLeftMenuDrawer instance) {
    // A null instance fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get() is called once per injection. Whether it returns a new object or a
    // shared one depends on how that type is bound.
    instance.leftMenuMediator = leftMenuMediatorProvider.get();
    instance.interactor = interactorProvider.get();
    instance.tackappHelper = tackappHelperProvider.get();
    instance.picasso = picassoProvider.get();
    instance.mRxBus = mRxBusProvider.get();
    instance.mTackService = mTackServiceProvider.get();
  }
}
