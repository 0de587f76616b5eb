/*
 * Fills AddListPresenter's two injected fields with Dagger. Each injectMembers call takes a fresh
 * get() from both providers, and a null target is rejected.
 */
package com.meltavex.storage2.presentation.presenter;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddListPresenter_MembersInjector implements MembersInjector<AddListPresenter> {

    private final Provider<NodeInteractor> mNodeInteractorProvider;
    private final Provider<RxBus> mRxBusProvider;

    public AddListPresenter_MembersInjector(Provider<NodeInteractor> mNodeInteractorProvider,
                                            Provider<RxBus> mRxBusProvider) {
        this.mNodeInteractorProvider = mNodeInteractorProvider;
        this.mRxBusProvider = mRxBusProvider;
    }

    /**
     * Factory that builds an injector holding the two providers.
     */
    public static MembersInjector<AddListPresenter> create(Provider<NodeInteractor> mNodeInteractorProvider, Provider<RxBus> mRxBusProvider) {
        return new AddListPresenter_MembersInjector(mNodeInteractorProvider, mRxBusProvider);
    }

    @Override
    public void injectMembers(AddListPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Writes the package-visible fields directly, which is why the presenter declares them
        // without private.
        instance.mNodeInteractor = mNodeInteractorProvider.get();
        instance.mRxBus = mRxBusProvider.get();
    }

}
