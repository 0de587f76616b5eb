/*
 * Keeps the storage selector's title and arrow in step with app state. getData subscribes to three
 * streams. Opened-storage updates set the title to the storage name and show the arrow, while the
 * TitleHolder streams push title text and arrow visibility directly. Each update reaches the view
 * only while one is attached.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;

import timber.log.Timber;

public class StorageSelectorPresenter extends MvpBasePresenter<StorageSelectorView> {
    private TitleHolder mTitleHolder;
    private CloudStoragesInteractor mStorageInteractor;
    /**
     * Id of the last storage applied; repeat emissions of the same storage are ignored.
     */
    private String mSelectedStorageId = null;
    public StorageSelectorPresenter(CloudStoragesInteractor mStorageInteractor, TitleHolder mTitleHolder) {
        this.mStorageInteractor = mStorageInteractor;
        this.mTitleHolder = mTitleHolder;
    }

    public  void getData(){
        mStorageInteractor.updatedCloudStorageObservable().subscribe(this::setSelectedStorage, this::logError);
        mTitleHolder.titleObservable().subscribe(this::showTitle, this::logError);
        mTitleHolder.isSelectorObservable().subscribe(this::showSelector, this::logError);
    }
    private void showTitle(String name) {
        StorageSelectorView view = getView();
        if (view != null) view.setTitle(name);
    }

    private void showSelector(boolean isSelector) {
        StorageSelectorView view = getView();
        if (view != null) view.showArrow(isSelector);
    }

    private void setSelectedStorage(final CloudStorageEntity storage) {
        // With a repeated id nothing happens, so a title pushed through TitleHolder is not
        // replaced by the same storage's name.
        if (storage != null && !storage.getId().equals(mSelectedStorageId)) {
            mSelectedStorageId = storage.getId();
            showTitle(storage.getName());
            showSelector(true);
        }
    }
    private void logError(@NonNull final Throwable throwable) {
        Timber.e(throwable, "failed to title");
    }
}
