/*
 * Drives a screen that either creates a share link for a node or edits one existing link of that
 * node, and lets the user choose a mirror storage for it. init stores the node, the mode and the
 * edited link, and on recreation preselects a mirror. save then picks addLink or editLink by mode.
 * Both paths combine the view's switch, date and description streams into a request, run it with a
 * loading transformer, and finish the view on success and on error. mSelectedMirrorStorageItem is
 * the shared state: the dialog, the preselection and both save paths read or write it.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.meltavex.common.ui.BaseMvpPresenter;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.ShareLinkItem;
import com.meltavex.storage2.presentation.view.contract.AddEditShareLinkContract;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AddEditShareLinkPresenter extends BaseMvpPresenter<AddEditShareLinkContract.View> {

    @NonNull
    private final NodeInteractor mNodeInteractor;
    @NonNull
    private final CloudStoragesInteractor mCloudStoragesInteractor;

    /**
     * Set by init; save reads it to choose editLink over addLink.
     */
    private boolean mIsEditMode;
    private NodeDescriptor mNodeDescriptor;
    /**
     * The link being edited. Its id selects the entry in the fetched multiple-link data, and in
     * edit mode its mirror storage id seeds the preselection.
     */
    private ShareLinkItem mShareLinkItem;
    /**
     * Null until the preselection or the dialog sets it. While null, addLink sends a null mirror
     * id and editLink keeps the mirror id from the fetched data.
     */
    @Nullable
    private StorageSelectorItem mSelectedMirrorStorageItem;

    public AddEditShareLinkPresenter(@NonNull NodeInteractor nodeInteractor,
                                     @NonNull CloudStoragesInteractor cloudStoragesInteractor) {
        mNodeInteractor = nodeInteractor;
        mCloudStoragesInteractor = cloudStoragesInteractor;
    }

    public void init(@NonNull NodeDescriptor nodeDescriptor,
                     boolean isEditMode,
                     boolean isRecreated,
                     @Nullable ShareLinkItem shareLinkItem) {
        mNodeDescriptor = nodeDescriptor;
        mIsEditMode = isEditMode;
        mShareLinkItem = shareLinkItem;
        // Preselection runs only on recreation. In add mode it passes null, so the id filter in
        // setMirrorStorage matches nothing (equals(null) is false) and the HA stage decides.
        if (isRecreated) {
            setMirrorStorage(mIsEditMode ? mShareLinkItem.getMirrorStorageId() : null);
        }
    }

    public void save() {
        if (mIsEditMode) {
            editLink();
        } else {
            addLink();
        }
    }

    /**
     * Shows a picker of storages of type "online storage", "HA", "HA_USB" or "MIRROR", then stores
     * the confirmed choice and shows its name.
     */
    public void selectMirrorStorage() {
        // cache() lets the items list and the names list share one storage fetch. Both lists are
        // therefore built from the same emissions in the same order, so name i labels item i.
        final Observable<StorageSelectorItem> source = getStoragesItems()
                .filter(item -> TextUtils
                        .equals(item.getType(), "online storage") ||
                        TextUtils.equals(item.getType(), "HA") ||
                        TextUtils.equals(item.getType(), "HA_USB") ||
                        TextUtils.equals(item.getType(), "MIRROR"))
                .cache();

        final Single<List<StorageSelectorItem>> items = source.toList();
        final Single<List<String>> names = source
                .map(StorageSelectorItem::getName)
                .toList();

        addSubscription(Single
                .zip(items, names, Pair::create)
                .flatMap(pair -> {
                    final List<StorageSelectorItem> itemsList = pair.first;
                    final List<String> namesList = pair.second;
                    // Preselects the current choice in the dialog, or the first entry when there
                    // is none. If the stored item is not among the fresh items, indexOf gives -1,
                    // and that value is passed on unchanged.
                    final int index = mSelectedMirrorStorageItem != null
                            ? itemsList.indexOf(mSelectedMirrorStorageItem) : 0;
                    return getView().showMirrorStoragesDialog(namesList, itemsList, index);
                })
                .subscribe(result -> {
                    if (result.isConfirmed()) {
                        // The chosen item comes back in the result's cookies under
                        // "key_selected_item". An unconfirmed result leaves the previous choice
                        // untouched.
                        mSelectedMirrorStorageItem = result.getCookies()
                                .getParcelable("key_selected_item");
                        if (isViewAttached() && mSelectedMirrorStorageItem != null) {
                            getView().setMirrorStorage(mSelectedMirrorStorageItem.getName());
                        }
                    }
                }, this::showError));
    }

    /**
     * Picks the default mirror in this order: the storage whose id equals mirrorStorageId, else HA
     * or HA_USB storages, else "online storage". firstOrError() takes the first item of the chosen
     * stage; a stage with no items becomes an error shown through showError instead of a choice.
     */
    private void setMirrorStorage(@Nullable String mirrorStorageId) {
        // cache() makes the three fallback stages below reuse one fetch instead of querying
        // storages up to three times.
        final Observable<StorageSelectorItem> source = getStoragesItems().cache();

        addSubscription(source
                .filter(item -> item.getCloudStorageId().equals(mirrorStorageId))
                .switchIfEmpty(source.filter(item -> TextUtils
                        .equals(item.getType(), "HA") ||
                        TextUtils.equals(item.getType(), "HA_USB"))
                        .switchIfEmpty(source
                                .filter(item -> TextUtils
                                        .equals(item.getType(), "online storage"))))
                .firstOrError()
                .subscribe(item -> {
                    mSelectedMirrorStorageItem = item;
                    if (isViewAttached()) {
                        getView().setMirrorStorage(mSelectedMirrorStorageItem.getName());
                    }
                }, this::showError));
    }

    /**
     * zip pairs the n-th value of each of the four view streams. Each tuple yields a not-yet-run
     * create request, which flatMapSingle then subscribes to. Expiration off maps to 0 ms and so
     * to 0 s. A date of 90500 ms becomes 90 s, because toSeconds truncates.
     */
    private void addLink() {
        final Observable<Boolean> allowDownloadChange = getView().getAllowDownloadSwitchObservable();
        final Observable<Boolean> ttlPlusChange = getView().getTtlPlusEnabledSwitchObservable();
        final Observable<Long> expirationChange = getView()
                .getExpirationSwitchObservable()
                .flatMap(expires -> expires
                        ? getView().getExpirationDateObservable()
                        : Observable.just(0L))
                .map(TimeUnit.MILLISECONDS::toSeconds);
        final Observable<String> descriptionChange = getView().getDescriptionObservable();
        final Observable<Single<String>> linkSources = Observable.zip(
                allowDownloadChange,
                ttlPlusChange,
                expirationChange,
                descriptionChange,
                (allowDownload, ttlPlusEnabled, timeout, description) -> {
                    // The mirror id is read when the tuple is combined, so a mirror picked before
                    // the switches emit is the one sent.
                    final String mirrorId = mSelectedMirrorStorageItem != null
                            ? mSelectedMirrorStorageItem.getCloudStorageId() : null;
                    return mNodeInteractor
                            .createUrlLink(
                                    mNodeDescriptor,
                                    allowDownload,
                                    ttlPlusEnabled,
                                    timeout,
                                    mirrorId,
                                    description)
                            .compose(applyLoadingTransformerForSingle())
                            .compose(RxUtils.applyIOToMainThreadSchedulersForSingle());
                });

        // On success the new link is only logged and the view finished; nothing is passed back to
        // the view.
        addSubscription(linkSources
                .flatMapSingle(source -> source)
                .subscribe(item -> {
                    Timber.d("Created new share link %s", item);
                    if (isViewAttached()) {
                        getView().finish();
                    }
                }, error -> runIsViewAttached(() -> {
                    showError(error);
                    getView().finish();
                })));
    }

    /**
     * Fetches the node's multiple-link record on the IO scheduler. It then merges the current view
     * values into a copy that holds only the edited link, and sends that copy through editUrlLink.
     */
    private void editLink() {
        final Single<POJO.MultipleUrlLinkItem> multipleLink = mNodeInteractor
                .getMultipleUrlLink(mNodeDescriptor)
                .toSingle()
                .subscribeOn(Schedulers.io());

        final Observable<POJO.MultipleUrlLinkItem> editedLinkSource = multipleLink
                .flatMapObservable(item -> Observable
                        .zip(
                                getView().getAllowDownloadSwitchObservable(),
                                getView().getTtlPlusEnabledSwitchObservable(),
                                getView()
                                        .getExpirationSwitchObservable()
                                        .flatMap(expires -> expires
                                                ? getView().getExpirationDateObservable()
                                                : Observable.just(0L))
                                        .map(TimeUnit.MILLISECONDS::toSeconds)
                                        .map(seconds -> seconds > 0
                                                ? String.valueOf(seconds)
                                                : ""),
                                getView().getDescriptionObservable(),
                                (allowDownload, ttlPlusEnabled, timeoutEnabled, description) -> {
                                    // Throwing inside the zip function turns the stream into an
                                    // error. That error reaches the handler below, which shows it
                                    // and finishes the view.
                                    if (!item.getIds().contains(mShareLinkItem.getId())) {
                                        throw new Exception("Share link wasn't found by id in MultipleUrlLinkItem#getIds()");
                                    }
                                    // The record keeps one entry per link in parallel lists. This
                                    // index is used only to carry over the link type of the edited
                                    // link.
                                    final int index = item.getIds().indexOf(mShareLinkItem.getId());
                                    // Each per-link list of the copy is cleared and refilled with
                                    // exactly one value, so the request describes only the edited
                                    // link.
                                    final POJO.MultipleUrlLinkItem editedItem = item.clone();
                                    editedItem.ids.clear();
                                    editedItem.ids.add(mShareLinkItem.getId());
                                    editedItem.messages.clear();
                                    editedItem.messages.add(description);
                                    editedItem.end_dates.clear();
                                    editedItem.end_dates.add(timeoutEnabled);
                                    editedItem.permissionbitmasks.clear();
                                    // The download switch chooses between the download permission
                                    // bitmask and the default URL permission.
                                    editedItem.permissionbitmasks.add(
                                            allowDownload
                                            ? Constant.getDownloadPermission()
                                            : Constant.getURLDefaultPermission());
                                    editedItem.ttlplus_enableds.clear();
                                    // TTL plus is encoded as "Y" or "N".
                                    editedItem.ttlplus_enableds.add(ttlPlusEnabled ? "Y" : "N");
                                    editedItem.link_types.clear();
                                    editedItem.link_types.add(item.link_types.get(index));
                                    // The mirror storage id is set only when TTL plus is on and a
                                    // storage is selected; otherwise the clone keeps the mirror id
                                    // that came with the fetched data.
                                    if (ttlPlusEnabled && mSelectedMirrorStorageItem != null) {
                                        editedItem.setMirrorstorage_id(mSelectedMirrorStorageItem.getCloudStorageId());
                                    }
                                    return editedItem;
                                })
                        .subscribeOn(AndroidSchedulers.mainThread()));

        // firstOrError keeps only the first combined value, so at most one edit request is sent.
        // The request runs on IO and the result is observed on the main thread, where the view is
        // finished.
        addSubscription(editedLinkSource
                .firstOrError()
                .flatMapCompletable(editedItem -> mNodeInteractor.editUrlLink(mNodeDescriptor, editedItem)
                        .compose(applyLoadingTransformerForCompletable())
                        .subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> runIsViewAttached(() -> getView().finish()),
                        error -> runIsViewAttached(() -> {
                            showError(error);
                            getView().finish();
                        })));
    }

    /**
     * Wraps every storage in a selector item. For MIRROR storages the shown name becomes "name
     * (description)", for example "Backup (rack 2)".
     */
    private Observable<StorageSelectorItem> getStoragesItems() {
        return mCloudStoragesInteractor.getAllStorages()
                .map(cloudStorage -> {
                    final StorageSelectorItem item = new StorageSelectorItem(cloudStorage);
                    if (cloudStorage.getType().equals("MIRROR")) {
                        item.setName(String.format(
                                "%s (%s)",
                                cloudStorage.getName(), cloudStorage.getDescription()));
                    }
                    return item;
                })
                .compose(RxUtils.applyIOToMainThreadSchedulers());
    }

}
