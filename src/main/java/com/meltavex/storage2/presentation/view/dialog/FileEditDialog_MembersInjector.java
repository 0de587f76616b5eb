/*
 * Dagger members injector that fills the two package-private dependency fields of a
 * FileEditDialog, the node interactor and the helper, from providers handed in at construction.
 * create is a static factory with the same effect as the constructor; injectMembers needs a
 * non-null dialog and asks each provider once per call.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.utils.Helper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FileEditDialog_MembersInjector implements MembersInjector<FileEditDialog> {
    private final Provider<NodeInteractor> mInteractorProvider;
    private final Provider<Helper> mHelperProvider;

    /**
     * Only keeps the providers; nothing is fetched until injectMembers runs.
     */
    public FileEditDialog_MembersInjector(Provider<NodeInteractor> mInteractorProvider, Provider<Helper> mHelperProvider) {
        this.mInteractorProvider = mInteractorProvider;
        this.mHelperProvider = mHelperProvider;
    }

    public static MembersInjector<FileEditDialog> create(Provider<NodeInteractor> mInteractorProvider, Provider<Helper> mHelperProvider) {
        return new FileEditDialog_MembersInjector(mInteractorProvider, mHelperProvider);
    }

    @Override
    public void injectMembers(FileEditDialog instance) {
        // A null dialog throws here before either provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mInteractor = this.mInteractorProvider.get();
            instance.mHelper = this.mHelperProvider.get();
        }
    }
}
