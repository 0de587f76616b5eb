/*
 * Builds the rows of the storage picker and handles a pick. getData takes the first storage list
 * the interactor emits and wraps each entity in a StorageSelectorItem. In sort mode it marks some
 * items disabled and sorts the enabled ones first. It then turns the list into adapter rows and
 * hands them, with mSelectedStorageId, to the attached view. onItemSelected ignores the storage
 * already selected and records analytics scope and events by item type. It then either shows the
 * FAKE_DTA dialog, opens the storage at once, or, for Dropbox and Drive, checks the account first
 * and opens it or offers a connect or purchase dialog.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.analytics.event.Events;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.presentation.view.adapter.item.StorageListItem;
import com.meltavex.storage2.presentation.view.adapter.item.ViewModeHeaderListItem;
import com.meltavex.storage2.presentation.view.dialog.CheckPurchaseDialog;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDriveDialog;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDropboxDialog;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class StorageSelectorListPresenter extends MvpBasePresenter<StorageSelectorListView> {

    @NonNull
    CloudStoragesInteractor interactor;
    /**
     * Id of the storage currently open, or null until known. It is set only by
     * updatedCloudStorageObservable in the unsorted branch of getData or by setSelectedStorageId.
     * onItemSelected compares against it to skip a repeat pick, and showData passes it to the
     * view.
     */
    String mSelectedStorageId = null;

    public StorageSelectorListPresenter(@NonNull CloudStoragesInteractor interactor) {
        this.interactor = interactor;
    }

    public void getData(boolean sort) {
        // firstOrError keeps only the first list the interactor emits, so later updates do not
        // rebuild this list, and an empty stream becomes an error that reaches logError.
        // flatMapIterable then emits each entity on its own so it can be wrapped.
        Observable<StorageSelectorItem> storages = interactor.getStorages()
                .firstOrError()
                .toObservable()
                .flatMapIterable(v -> v)
                .map(StorageSelectorItem::new);
        Single<List<StorageSelectorItem>> single;

        if (sort) {
            // Only the types "online storage", "HA" and "AndroidLocalTackapp" stay enabled; every
            // other type is kept as a disabled row. The comparator compares value2's flag with
            // value1's, which puts true before false: flags [false, true, false] sort to [true,
            // false, false]. The sort is stable, so items with equal flags keep the interactor's
            // order.
            single = storages.map(item -> {
                String type = item.getType();
                item.setEnabled(type.equals("online storage") || type.equals("HA") || type.equals("AndroidLocalTackapp"));
                return item;
            }).toSortedList((value1, value2) -> Boolean.valueOf(value2.isEnabled()).compareTo(value1.isEnabled()));
        } else {
            // Unsorted mode keeps the interactor order and leaves each item's enabled flag as the
            // item carries it. It also tracks the opened storage so the view can mark it.
            single = storages.toList();
            interactor.updatedCloudStorageObservable().map(CloudStorageEntity::getId).subscribe(this::setSelectedStorageId, this::logError);
        }

        // Errors from any earlier step go to logError. convertIntoListItems and showData run on
        // whatever thread the RxUtils transform delivers to.
        single.compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .map(this::convertIntoListItems)
                .subscribe(this::showData, this::logError);

    }

    /**
     * A null item, an item without a storage id, or the storage already selected returns here, so
     * a repeat pick fires no analytics and no open call.
     */
    public void onItemSelected(final StorageSelectorItem item) {
        if (item == null || item.getCloudStorageId() == null || item.getCloudStorageId().equals(mSelectedStorageId)) {
            return;
        }

        // This chain only sets the analytics scope and logs an access event. Types not listed
        // here, such as Dropbox, Drive and FAKE_DTA, log nothing at this step.
        if ("AndroidLocalTackapp".equals(item.type)) {
            AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_ATA);
            AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.TOOLBAR, "ATA"));
        } else if ("Tackapp".equals(item.type)) {
            AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_DTA);
            AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.TOOLBAR, "DTA"));
        } else if ("online storage".equals(item.type)) {
            AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_ONLINE_STORAGE);
            AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.TOOLBAR, "Online Storage"));
        } else if ("Lists".equals(item.type)) {
            AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_LISTS);
            AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.TOOLBAR, "Lists"));
        } else if ("Trash".equals(item.type)) {
            AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_TRASH);
            AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.TOOLBAR, "Google Trash"));
        } else if ("HA".equals(item.type)) {
            AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_CLOUDLOCKER);
            AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.TOOLBAR, "PCD"));
        }

        // There are three outcomes. FAKE_DTA asks an attached view for a dialog and opens nothing.
        // Any type other than Dropbox and Drive is opened at once. Dropbox and Drive need an
        // account check first.
        if ("FAKE_DTA".equals(item.type)) {
            StorageSelectorListView view = getView();
            if (view != null) {
                view.showFakeDtaDialog();
            }
            AnalyticsHelper.logEvent("via toolbar", "FAKE DTA", "switch storage");
        } else if (!"Dropbox".equals(item.type) && !"Drive".equals(item.type)) {
            // getContentCategoryByScope reads the scope set by the chain above, so that chain must
            // run before this event.
            AnalyticsHelper.logEvent("via toolbar", AnalyticsScope.getInstance().getContentCategoryByScope(), "switch storage");
            interactor.openStorage(item.getCloudStorageId());
        } else {
            // The account check is subscribed on the io scheduler, and the result is handled on
            // the Android main thread, where the dialogs below are shown.
            interactor.isOpenAccount(item.getCloudStorageId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                is -> {
                    Timber.d("is open file =" + is + " item.type =" + item.type + " item.getStorageId =" + item.getCloudStorageId());
                    // An open account gets its Dropbox or Drive scope and events, and is then
                    // opened like any other storage.
                    if (is) {
                        if ("Dropbox".equals(item.type)) {
                            AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_DROPBOX);
                            AnalyticsHelper.logEvent("via toolbar", AnalyticsScope.getInstance().getContentCategoryByScope(), "switch storage");
                            AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.TOOLBAR, "Dropbox"));
                        } else if ("Drive".equals(item.type)) {
                            AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_GOOGLE_DRIVE);
                            AnalyticsHelper.logEvent("via toolbar", AnalyticsScope.getInstance().getContentCategoryByScope(), "switch storage");
                            AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.TOOLBAR, "Google Drive"));
                        }
                        interactor.openStorage(item.getCloudStorageId());
                    } else {
                        // For a closed account, the connect dialog appears when the interactor
                        // reports the service available, and the cloud purchase dialog appears
                        // otherwise. Every branch casts the view to StorageSelectorListDialog to
                        // reach its activity, so the attached view must be that dialog.
                        if ("Dropbox".equals(item.type)) {
                            AnalyticsHelper.logEvent("via toolbar", "Dropbox", "switch storage");
                            if (interactor.isDropboxAvailable()) {
                                Timber.d("isDropboxAvailable ");
                                ConnectToDropboxDialog.show(((StorageSelectorListDialog) getView()).getActivity());
                            } else {
                                Timber.d("show dropbox plan");
                                CheckPurchaseDialog.show(((StorageSelectorListDialog) getView()).getActivity(), CheckPurchaseDialog.FEATURE.CLOUD);
                            }
                        } else {
                            AnalyticsHelper.logEvent("via toolbar", "Dropbox", "switch storage");
                            if (interactor.isDriveAvailable()) {
                                Timber.d("isDriveAvailable ");
                                ConnectToDriveDialog.show(((StorageSelectorListDialog) getView()).getActivity());
                            } else {
                                Timber.d("show drive plan");
                                CheckPurchaseDialog.show(((StorageSelectorListDialog) getView()).getActivity(), CheckPurchaseDialog.FEATURE.CLOUD);
                            }
                        }
                    }
                }
            );
        }
    }

    /**
     * Sets the selection directly; a list already shown is not refreshed.
     */
    public void setSelectedStorageId(@NonNull final String id) {
        mSelectedStorageId = id;
    }

    /**
     * For example, enabled flags [true, true, false, false] give [storage, storage, header,
     * storage, storage], and with no disabled item no header appears. In unsorted mode disabled
     * items are not grouped, so rows after the header may be enabled.
     */
    private List<ListItem> convertIntoListItems(@NonNull final List<StorageSelectorItem> list) {
        List<ListItem> result = new ArrayList<>();
        boolean headerAdded = false;
        for (StorageSelectorItem item : list) {
            // a single header goes before the first disabled storage
            if (!item.isEnabled() && headerAdded == false) {
                headerAdded = true;
                result.add(new ViewModeHeaderListItem(null));
            }
            result.add(new StorageListItem(item));
        }
        return result;
    }

    /**
     * The rows are dropped when no view is attached; the id passed may still be null.
     */
    private void showData(final List<ListItem> list) {
        StorageSelectorListView view = getView();
        if (view != null) {
            view.setData(list, mSelectedStorageId);
        }
    }

    /**
     * Shared error sink for the list stream and the selection stream.
     */
    private void logError(@NonNull final Throwable throwable) {
        Timber.e(throwable, "StorageSelectorListPresenter: failed to load cloud storages");
    }
}
