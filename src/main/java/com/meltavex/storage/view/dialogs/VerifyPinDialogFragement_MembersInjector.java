/*
 * Fills the PIN dialog's two @Inject interactor fields from Dagger providers. injectMembers sets
 * both at once, and the static helpers set each one separately. Every assignment calls the
 * provider's get at that moment, so whether repeated injections share an instance depends on the
 * binding's scope.
 */
package com.meltavex.storage.view.dialogs;

import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerifyPinDialogFragement_MembersInjector implements MembersInjector<VerifyPinDialogFragement> {
    private final Provider<NodeInteractor> mInteractorProvider;
    private final Provider<SharedInteractor> mSharedInteractorProvider;

    public VerifyPinDialogFragement_MembersInjector(Provider<NodeInteractor> mInteractorProvider,
                                                    Provider<SharedInteractor> mSharedInteractorProvider) {
        this.mInteractorProvider = mInteractorProvider;
        this.mSharedInteractorProvider = mSharedInteractorProvider;
    }

    /**
     * Factory that just wraps the two providers; it does not read them until injection.
     */
    public static MembersInjector<VerifyPinDialogFragement> create(Provider<NodeInteractor> mInteractorProvider,
                                                                   Provider<SharedInteractor> mSharedInteractorProvider) {
        return new VerifyPinDialogFragement_MembersInjector(mInteractorProvider, mSharedInteractorProvider);
    }

    @Override
    public void injectMembers(VerifyPinDialogFragement instance) {
        // A null target fails fast with a NullPointerException instead of injecting partially.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mInteractor = mInteractorProvider.get();
            instance.mSharedInteractor = mSharedInteractorProvider.get();
        }
    }

    /**
     * Sets one field without the null check done in injectMembers.
     */
    public static void injectMInteractor(VerifyPinDialogFragement instance, Provider<NodeInteractor> mInteractorProvider) {
        instance.mInteractor = mInteractorProvider.get();
    }

    public static void injectMSharedInteractor(VerifyPinDialogFragement instance,
                                               Provider<SharedInteractor> mSharedInteractorProvider) {
        instance.mSharedInteractor = mSharedInteractorProvider.get();
    }
}
