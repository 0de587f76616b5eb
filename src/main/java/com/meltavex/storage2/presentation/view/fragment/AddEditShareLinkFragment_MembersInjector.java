/*
 * Fills the fragment's presenter field from a Provider; create is a static factory, and
 * injectMembers rejects a null fragment before assigning.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.presentation.presenter.AddEditShareLinkPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddEditShareLinkFragment_MembersInjector implements MembersInjector<AddEditShareLinkFragment> {
    private final Provider<AddEditShareLinkPresenter> mAddEditShareLinkPresenterProvider;

    public AddEditShareLinkFragment_MembersInjector(Provider<AddEditShareLinkPresenter> mAddEditShareLinkPresenterProvider) {
        this.mAddEditShareLinkPresenterProvider = mAddEditShareLinkPresenterProvider;
    }

    public static MembersInjector<AddEditShareLinkFragment> create(Provider<AddEditShareLinkPresenter> mAddEditShareLinkPresenterProvider) {
        return new AddEditShareLinkFragment_MembersInjector(mAddEditShareLinkPresenterProvider);
    }

    @Override
    public void injectMembers(AddEditShareLinkFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Asks the provider for an instance on every injection; whether that is a new
            // presenter or a shared one depends on how the provider is scoped.
            instance.mAddEditShareLinkPresenter = this.mAddEditShareLinkPresenterProvider.get();
        }
    }
}
