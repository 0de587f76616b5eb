/*
 * Tracks which cloud storage the file view shows. getDefaultStorage waits for initialization,
 * refreshes the storage list, and picks the first storage whose type is "online storage".
 * selectStorage lets the user choose another storage through a dialog. Both paths store the chosen
 * id and push the item to the view if it is still attached.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.BaseMvpPresenter;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.misc.InitializationHelper;
import com.meltavex.storage2.presentation.view.contract.ViewFilesContract;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

public class ViewFilesPresenter extends BaseMvpPresenter<ViewFilesContract.View> {

    private final CloudStoragesInteractor mStoragesInteractor;
    private final InitializationHelper mInitializationHelper;

    /**
     * Null until one of the two paths succeeds; selectStorage hands it to the dialog even while it
     * is null.
     */
    private String mSelectedStorageId;

    public ViewFilesPresenter(@NonNull CloudStoragesInteractor storagesInteractor,
                              @NonNull InitializationHelper initializationHelper) {
        mStoragesInteractor = storagesInteractor;
        mInitializationHelper = initializationHelper;
    }

    public void getDefaultStorage() {
        // Only the first initialization emission is taken and its boolean is ignored, so any
        // emission starts the refresh. If no storage has the matching type, the second
        // firstOrError fails and the error goes to showError instead of setStorage.
        mInitializationHelper.isInitializationCompleted()
                .firstOrError()
                .flatMapCompletable(b -> mStoragesInteractor.updateStoragesCompletable())
                .andThen(mStoragesInteractor.getAllStorages())
                .compose(RxUtils.applyIOToMainThreadSchedulers())
                .filter(entity -> "online storage".equals(entity.getType()))
                .firstOrError()
                .map(StorageSelectorItem::new)
                .subscribe(item -> {
                            mSelectedStorageId = item.getCloudStorageId();
                            if (isViewAttached()) getView().setStorage(item);
                        },
                        this::showError);
    }

    public void selectStorage() {
        // getView() is called here without an attachment check, so this must run while the view is
        // attached. Items that are not enabled are dropped and leave the selection unchanged.
        getView().showStorageSelectorDialog(mSelectedStorageId)
                .filter(StorageSelectorItem::isEnabled)
                .subscribe(
                        item -> {
                            mSelectedStorageId = item.getCloudStorageId();
                            if (isViewAttached()) getView().setStorage(item);
                        },
                        this::showError);
    }
}
