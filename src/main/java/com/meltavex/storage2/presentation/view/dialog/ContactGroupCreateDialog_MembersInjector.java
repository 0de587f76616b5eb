/*
 * Supplies the group-create dialog's interactor and event bus from two providers. create() and the
 * constructor only keep the providers. injectMembers rejects a null dialog and then sets the
 * interactor and the bus from one get() on each provider.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactGroupCreateDialog_MembersInjector implements MembersInjector<ContactGroupCreateDialog> {
    private final Provider<ContactInteractor> interactorProvider;

    private final Provider<RxBus> mRxBusProvider;

    public ContactGroupCreateDialog_MembersInjector(Provider<ContactInteractor> interactorProvider, Provider<RxBus> mRxBusProvider) {
        this.interactorProvider = interactorProvider;
        this.mRxBusProvider = mRxBusProvider;
    }

    public static MembersInjector<ContactGroupCreateDialog> create(
            Provider<ContactInteractor> interactorProvider,
            Provider<RxBus> mRxBusProvider) {
        return new ContactGroupCreateDialog_MembersInjector(
                interactorProvider, mRxBusProvider);
    }

    @Override
    public void injectMembers(ContactGroupCreateDialog instance) {
        // Failing before any get() keeps a null call from asking the providers for values it would
        // only discard.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.interactor = interactorProvider.get();
        instance.mRxBus = mRxBusProvider.get();
    }
}
