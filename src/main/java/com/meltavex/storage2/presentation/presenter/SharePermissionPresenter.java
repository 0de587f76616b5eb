/*
 * Tracks which storage a share is tied to and lets the user change it through a dialog, reporting
 * the storage id to the view and giving its display name on request. setMirrorStorage sets the
 * starting choice from an id, selectMirrorStorage replaces it with the row the user confirms, and
 * getMirrorStorageName reads the same field. Storage lists are built by getStoragesItems, which
 * loads all storages and renames MIRROR entries, and a separate call reports whether two-factor
 * protection is available for sharing.
 */
package com.meltavex.storage2.presentation.presenter;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.meltavex.common.ui.BaseMvpPresenter;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.presentation.view.contract.SharePermissionContract;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public class SharePermissionPresenter extends BaseMvpPresenter<SharePermissionContract.View>
        implements SharePermissionContract.Presenter {

    private final CloudStoragesInteractor mCloudStoragesInteractor;

    /**
     * Null until a storage is chosen, and getMirrorStorageName then returns an empty string.
     */
    private StorageSelectorItem mSelectedMirrorStorageItem;

    public SharePermissionPresenter(@NonNull CloudStoragesInteractor cloudStoragesInteractor) {
        mCloudStoragesInteractor = cloudStoragesInteractor;
    }

    @Override
    public void setMirrorStorage(String cloudStorageId) {

        // An empty id selects online storage. Each matching item overwrites the selection and is
        // pushed to the view, so the last match wins. Load errors are passed to showError.
        if (StringHelper.isEmpty(cloudStorageId)) {
            addSubscription(getStoragesItems()
                    .filter(item -> TextUtils.equals(item.getType(), "online storage"))
                    .subscribe(item -> {
                        mSelectedMirrorStorageItem = item;
                        getView().setMirrorStorage(mSelectedMirrorStorageItem.getCloudStorageId());
                    }, this::showError));
        } else {
            addSubscription(getStoragesItems()
                    .filter(item -> TextUtils.equals(item.getCloudStorageId(), cloudStorageId))
                    .subscribe(item -> {
                        mSelectedMirrorStorageItem = item;
                        getView().setMirrorStorage(mSelectedMirrorStorageItem.getCloudStorageId());
                    }, this::showError));
        }
    }

    @Override
    public void selectMirrorStorage() {
        // Only the four listed types are offered. cache loads the list once, so the storage and
        // name lists below come from one load in the same order.
        Observable<StorageSelectorItem> cachedObservable = getStoragesItems()
                .filter(item -> TextUtils.equals(item.getType(), "online storage")
                        || TextUtils.equals(item.getType(), "HA")
                        || TextUtils.equals(item.getType(), "HA_USB")
                        || TextUtils.equals(item.getType(), "MIRROR"))
                .cache();

        Single<List<String>> names = cachedObservable
                .map(StorageSelectorItem::getName)
                .toList();

        addSubscription(Single.zip(cachedObservable.toList(), names,
                (storageList, nameList) -> Pair.create(storageList, nameList))
                .flatMap(items -> {
                    List<StorageSelectorItem> storages = items.first;
                    List<String> storageNames = items.second;
                    // The first row is checked when nothing is selected; indexOf gives -1 if the
                    // stored item is not in the list.
                    int checkedItemPosition = mSelectedMirrorStorageItem != null
                            ? storages.indexOf(mSelectedMirrorStorageItem)
                            : 0;
                    return getView().showMirrorStoragesDialog(storageNames, storages, checkedItemPosition);
                })
                .subscribe(result -> {
                    if (result.isConfirmed()) {
                        // Unlike the initial selection, this path reports the id only when the
                        // view is attached and the bundle held an item.
                        Parcelable item = result.getCookies().getParcelable("key_selected_item");
                        mSelectedMirrorStorageItem = (StorageSelectorItem) item;
                        if (mSelectedMirrorStorageItem != null && isViewAttached()) {
                            getView().setMirrorStorage(mSelectedMirrorStorageItem.getCloudStorageId());
                        }
                    }
                }, this::showError));
    }

    @Override
    public String getMirrorStorageName() {
        return mSelectedMirrorStorageItem == null ? "" : mSelectedMirrorStorageItem.getName();
    }

    /**
     * MIRROR storages get their description appended in parentheses. Loading runs on the IO
     * scheduler, and results arrive on the main thread.
     */
    private Observable<StorageSelectorItem> getStoragesItems() {
        return mCloudStoragesInteractor.getAllStorages()
                .map(item -> {
                    StorageSelectorItem selectorItem = new StorageSelectorItem(item);
                    if (item.getType().equals("MIRROR")) {
                        selectorItem.setName(String.format("%s (%s)", item.getName(), item.getDescription()));
                    }
                    return selectorItem;
                })
                .compose(RxUtils.applyIOToMainThreadSchedulers());
    }

    public Single<Boolean> isTwoFactorForShareAvailable() {
        // Returned without schedulers or a subscription, so the caller subscribes and chooses the
        // threads.
        return mCloudStoragesInteractor.isTwoFactorForShareAvailable();
    }
}
