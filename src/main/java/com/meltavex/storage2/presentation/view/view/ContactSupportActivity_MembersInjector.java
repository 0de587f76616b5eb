/*
 * Supplies ContactSupportActivity with its presenter. create wraps a Provider, and injectMembers
 * asks that provider for a presenter and writes it into the activity's package-visible mPresenter
 * field.
 */
package com.meltavex.storage2.presentation.view.view;

import com.meltavex.storage2.presentation.view.contract.ContactSupportContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactSupportActivity_MembersInjector implements MembersInjector<ContactSupportActivity> {
    private final Provider<ContactSupportContract.ContactSupportPresenter> mPresenterProvider;

    public ContactSupportActivity_MembersInjector(Provider<ContactSupportContract.ContactSupportPresenter> presenterProvider) {
        this.mPresenterProvider = presenterProvider;
    }

    public static MembersInjector<ContactSupportActivity> create(Provider<ContactSupportContract.ContactSupportPresenter> presenterProvider) {
        return new ContactSupportActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ContactSupportActivity instance) {
        // A null activity is rejected with a NullPointerException before the provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // get() is called again on each injection; whether the same presenter comes back
            // depends on the provider behind it.
            instance.mPresenter = this.mPresenterProvider.get();
        }
    }
}
