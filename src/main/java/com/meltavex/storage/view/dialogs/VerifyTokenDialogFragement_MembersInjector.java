/*
 * Fills the token dialog's three @Inject fields (the regular interactor, the shared interactor and
 * the RxBus) from Dagger providers. injectMembers sets all three in one call, and the static
 * helpers set each one separately. Every assignment calls the provider's get at that moment, so
 * whether the dialog receives an instance shared with other screens depends on how each binding is
 * scoped. This matters most for the RxBus, since open posts its success events there.
 */
package com.meltavex.storage.view.dialogs;

import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerifyTokenDialogFragement_MembersInjector implements MembersInjector<VerifyTokenDialogFragement> {
    private final Provider<NodeInteractor> mInteractorProvider;
    private final Provider<RxBus> rxBusProvider;
    private final Provider<SharedInteractor> mSharedInteractorProvider;

    public VerifyTokenDialogFragement_MembersInjector(Provider<NodeInteractor> mInteractorProvider,
                                                      Provider<RxBus> rxBusProvider,
                                                      Provider<SharedInteractor> mSharedInteractorProvider) {
        this.mInteractorProvider = mInteractorProvider;
        this.rxBusProvider = rxBusProvider;
        this.mSharedInteractorProvider = mSharedInteractorProvider;
    }

    /**
     * Factory that stores the three providers; none of them is asked for a value until injection.
     */
    public static MembersInjector<VerifyTokenDialogFragement> create(Provider<NodeInteractor> mInteractorProvider,
                                                                     Provider<RxBus> rxBusProvider,
                                                                     Provider<SharedInteractor> mSharedInteractorProvider) {
        return new VerifyTokenDialogFragement_MembersInjector(mInteractorProvider, rxBusProvider,
                mSharedInteractorProvider);
    }

    @Override
    public void injectMembers(VerifyTokenDialogFragement instance) {
        // A null target fails fast with a NullPointerException instead of injecting partially.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mInteractor = mInteractorProvider.get();
            instance.rxBus = rxBusProvider.get();
            instance.mSharedInteractor = mSharedInteractorProvider.get();
        }
    }

    /**
     * Each static helper sets one field and skips the null check done in injectMembers.
     */
    public static void injectMInteractor(VerifyTokenDialogFragement instance, Provider<NodeInteractor> mInteractorProvider) {
        instance.mInteractor = mInteractorProvider.get();
    }

    public static void injectRxBus(VerifyTokenDialogFragement instance, Provider<RxBus> rxBusProvider) {
        instance.rxBus = rxBusProvider.get();
    }

    public static void injectMSharedInteractor(VerifyTokenDialogFragement instance,
                                               Provider<SharedInteractor> mSharedInteractorProvider) {
        instance.mSharedInteractor = mSharedInteractorProvider.get();
    }
}
