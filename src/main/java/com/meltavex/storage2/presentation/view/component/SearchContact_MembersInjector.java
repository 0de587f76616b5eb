/*
 * Dagger members injector for SearchContact: it holds a provider of ContactInteractor and, on
 * injectMembers, assigns a value from that provider to the instance's contactInteractor field.
 */
package com.meltavex.storage2.presentation.view.component;

import com.meltavex.storage2.domain.interactor.ContactInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchContact_MembersInjector implements MembersInjector<SearchContact> {
    private final Provider<ContactInteractor> contactInteractorProvider;

    public SearchContact_MembersInjector(Provider<ContactInteractor> contactInteractorProvider) {
        this.contactInteractorProvider = contactInteractorProvider;
    }

    public static MembersInjector<SearchContact> create(Provider<ContactInteractor> contactInteractorProvider) {
        return new SearchContact_MembersInjector(contactInteractorProvider);
    }

    public void injectMembers(SearchContact instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on every call, so whether repeated injections share one instance
        // depends on the provider's scope.
        instance.contactInteractor = this.contactInteractorProvider.get();
    }
}
