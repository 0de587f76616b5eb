/*
 * Supplies the delete dialog's contact interactor and event bus from two providers. The factory
 * and the constructor only store the providers. injectMembers refuses a null dialog, then takes
 * one value from each provider and writes it into the dialog's package-visible fields: the
 * interactor first, then the bus.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactDeleteDialog_MembersInjector implements MembersInjector<ContactDeleteDialog> {
    private final Provider<ContactInteractor> contactInteractorProvider;

    private final Provider<RxBus> mRxBusProvider;

    public ContactDeleteDialog_MembersInjector(
            Provider<ContactInteractor> contactInteractorProvider,
            Provider<RxBus> mRxBusProvider) {
        this.contactInteractorProvider = contactInteractorProvider;
        this.mRxBusProvider = mRxBusProvider;
    }

    public static MembersInjector<ContactDeleteDialog> create(
            Provider<ContactInteractor> contactInteractorProvider,
            Provider<RxBus> mRxBusProvider) {
        return new ContactDeleteDialog_MembersInjector(
                contactInteractorProvider, mRxBusProvider);
    }

    @Override
    public void injectMembers(ContactDeleteDialog instance) {
        // The null check comes before any provider is asked, so a null call leaves both providers
        // untouched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.contactInteractor = contactInteractorProvider.get();
        instance.mRxBus = mRxBusProvider.get();
    }
}
