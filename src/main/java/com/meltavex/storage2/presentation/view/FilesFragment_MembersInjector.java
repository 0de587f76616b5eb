/*
 * Dagger members injector for FilesFragment. It holds one Provider for each injected field. On
 * injectMembers it takes a value from each provider and writes it straight into the matching field
 * of the fragment. Because the fields are assigned directly, they must be visible to this package
 * rather than private. One injector instance can be applied to any number of fragments.
 */
package com.meltavex.storage2.presentation.view;

import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilesFragment_MembersInjector implements MembersInjector<FilesFragment> {
    private final Provider<NodeInteractor> mNodeInteractorProvider;
    private final Provider<RxBus> rxBusProvider;
    private final Provider<Helper> helperProvider;
    private final Provider<PasteNodeHolder> pasteNodeHolderProvider;
    private final Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;
    private final Provider<TitleHolder> mTitleHolderProvider;

    public FilesFragment_MembersInjector(Provider<NodeInteractor> mNodeInteractorProvider, Provider<RxBus> rxBusProvider, Provider<Helper> helperProvider, Provider<PasteNodeHolder> pasteNodeHolderProvider, Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider, Provider<TitleHolder> mTitleHolderProvider) {
        this.mNodeInteractorProvider = mNodeInteractorProvider;
        this.rxBusProvider = rxBusProvider;
        this.helperProvider = helperProvider;
        this.pasteNodeHolderProvider = pasteNodeHolderProvider;
        this.cloudStoragesInteractorProvider = cloudStoragesInteractorProvider;
        this.mTitleHolderProvider = mTitleHolderProvider;
    }

    /**
     * Static factory that does the same as the constructor. The arguments map to fields by
     * position, so the providers must be passed in exactly this order.
     */
    public static MembersInjector<FilesFragment> create(Provider<NodeInteractor> mNodeInteractorProvider, Provider<RxBus> rxBusProvider, Provider<Helper> helperProvider, Provider<PasteNodeHolder> pasteNodeHolderProvider, Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider, Provider<TitleHolder> mTitleHolderProvider) {
        return new FilesFragment_MembersInjector(mNodeInteractorProvider, rxBusProvider, helperProvider, pasteNodeHolderProvider, cloudStoragesInteractorProvider, mTitleHolderProvider);
    }

    @Override
    public void injectMembers(FilesFragment instance) {
        // A null fragment is rejected before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // get() is called again on every injection, so each fragment receives whatever its
            // provider hands out at that moment. Whether that is a shared or a new object depends
            // on the provider's binding.
            instance.mNodeInteractor = mNodeInteractorProvider.get();
            instance.rxBus = rxBusProvider.get();
            instance.helper = helperProvider.get();
            instance.pasteNodeHolder = pasteNodeHolderProvider.get();
            instance.cloudStoragesInteractor = cloudStoragesInteractorProvider.get();
            instance.mTitleHolder = mTitleHolderProvider.get();
        }
    }
}
