/*
 * Builds the expandable storages entry of the navigation drawer and keeps its sub-items in step
 * with the interactor's storage list and selected storage. The constructor starts two
 * subscriptions. One feeds setSelectedStorageItemId. The other maps storages to
 * StorageSelectorItem and hands them to showData, which turns each known type string into a
 * PrimaryDrawerItem with a numeric identifier and the storage id as its tag. setItem merges these
 * into the shared storages list, and updateStorages regroups that list by identifier with dividers
 * and pushes it to the drawer. mSelectedItemId decides which tagged sub-item is highlighted,
 * isClickToExpanded decides whether a selection change repaints at once, and owners call dispose
 * to stop both subscriptions.
 */
package com.meltavex.storage2.presentation.view.home.navigationview;

import android.support.v4.app.FragmentManager;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ExpandableBadgeDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.analytics.event.Events;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.presentation.view.dialog.CheckPurchaseDialog;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDriveDialog;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDropboxDialog;
import com.meltavex.storage2.presentation.view.dialog.FakeDtaDialog;
import com.meltavex.storage2.presentation.view.home.HomeActivity;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class StoragesDrawerItem extends ExpandableBadgeDrawerItem {

    /**
     * Storage id of the currently selected storage, compared against each sub-item's tag to decide
     * highlighting; it stays null until the first selection update arrives.
     */
    private String mSelectedItemId = null;
    private HomeActivity activity;
    CloudStoragesInteractor interactor;
    private Drawer drawer;
    /**
     * Sub-item list that showData rebuilds and updateStorages regroups; after regrouping it also
     * holds the dividers and is passed to withSubItems.
     */
    private ArrayList<IDrawerItem> storages = new ArrayList<>();
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Holds the expanded state recorded by onExpand; it starts true so selection updates repaint
     * even before the user has touched the item.
     */
    private boolean isClickToExpanded = true;

    public StoragesDrawerItem(HomeActivity activity, CloudStoragesInteractor interactor, Drawer drawer) {
        super();

        this.activity = activity;
        this.interactor = interactor;
        this.drawer = drawer;

        withName(R.string.navigation_item_storages);
        withIcon(R.drawable.ic_blank_24dp);
        // onExpand and mOnDrawerItemClickListener are field initializers, which run before this
        // constructor body, so the listener is already non-null here.
        withOnDrawerItemClickListener(onExpand);

        // Results arrive later on the main thread, so the sub-items stay empty until showData
        // first runs.
        loadData();
    }


    /**
     * Shared click handler for every storage sub-item; it branches on the identifier assigned in
     * showData (1, 4, 5, 6, 7, 8, 9, 10) and reads the storage id from the tag.
     */
    private final Drawer.OnDrawerItemClickListener mOnDrawerItemClickListener = (view, position, drawerItem) -> {
        // Pops the whole back stack, including the root entry, and switches to tab 0, so the
        // chosen storage opens from a clean state.
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        activity.openTab(0);

        // Only identifiers 1, 6, 7, 8 and 10 set an analytics scope here; 4 and 5 set theirs after
        // the account check below, and 9 sets none.
        switch ((int) drawerItem.getIdentifier()) {
            case 1: {
                AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_ONLINE_STORAGE);
                AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.NAVIGATION_DRAWER, "Online Storage"));
                break;
            }
            case 6: {
                AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_ATA);
                AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.NAVIGATION_DRAWER, "ATA"));
                break;
            }
            case 7: {
                AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_DTA);
                AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.NAVIGATION_DRAWER, "DTA"));
                break;
            }
            case 8: {
                AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_TRASH);
                AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.NAVIGATION_DRAWER, "Trash"));
                break;
            }
            case 10: {
                AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_CLOUDLOCKER);
                AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.NAVIGATION_DRAWER, "PCD"));
                break;
            }
        }
        // Identifier 9 is the "FAKE_DTA" item; it shows a dialog and never opens a storage.
        if (((int) drawerItem.getIdentifier()) == 9) {
            FakeDtaDialog.show(activity);
            AnalyticsHelper.logEvent("via navigation drawer", "FAKE DTA", "switch storage");
        } else {
            String id = (String) drawerItem.getTag();
            // A sub-item without a tag does nothing beyond the back-stack pop and the tab switch
            // above.
            if (id != null) {
                int identifier = (int) drawerItem.getIdentifier();
                // For identifiers 4 and 5 the account check runs on the io scheduler and its
                // result is handled on the main thread, so the storage opens asynchronously after
                // this listener has returned.
                if (identifier == 4 || identifier == 5) {
                    // check if account exist, if not - then ask user to connect
                    interactor.isOpenAccount(id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(b -> {
                                if (b) {
                                    if (identifier == 4) {
                                        AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_DROPBOX);
                                        AnalyticsHelper.logEvent("via navigation drawer", AnalyticsScope.getInstance().getContentCategoryByScope(), "switch storage");
                                        AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.NAVIGATION_DRAWER, "Dropbox"));
                                    } else if (identifier == 5) {
                                        AnalyticsScope.getInstance().setManageTabScope(AnalyticsScope.CATEGORY_GOOGLE_DRIVE);
                                        AnalyticsHelper.logEvent("via navigation drawer", AnalyticsScope.getInstance().getContentCategoryByScope(), "switch storage");
                                        AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.NAVIGATION_DRAWER, "Google Drive"));
                                    }
                                    interactor.openStorage(id);
                                } else {
                                    if (identifier == 4) {
                                        AnalyticsHelper.logEvent("via navigation drawer", "Dropbox", "switch storage");
                                        if (interactor.isDropboxAvailable()) {
                                            Timber.d("isDropboxAvailable ");
                                            ConnectToDropboxDialog.show(activity);
                                        } else {
                                            Timber.d("show dropbox plan");
                                            CheckPurchaseDialog.show(activity, CheckPurchaseDialog.FEATURE.CLOUD);
                                        }
                                    } else {
                                        AnalyticsHelper.logEvent("via navigation drawer", "Google Drive", "switch storage");
                                        if (interactor.isDriveAvailable()) {
                                            Timber.d("isDriveAvailable ");
                                            ConnectToDriveDialog.show(activity);
                                        } else {
                                            Timber.d("show drive plan");
                                            CheckPurchaseDialog.show(activity, CheckPurchaseDialog.FEATURE.CLOUD);
                                        }
                                    }
                                }
                            });
                } else {
                    // The category logged here comes from the scope that the switch above just set
                    // for this identifier.
                    AnalyticsHelper.logEvent("via navigation drawer", AnalyticsScope.getInstance().getContentCategoryByScope(), "switch storage");
                    interactor.openStorage(id);
                }
            }
        }
        // Returning false leaves the drawer's default click handling to run after this listener.
        return false;
    };

    /**
     * Toggle handler for the parent item. When it reports expanded, the selection is repainted and
     * the flag set true. Otherwise the flag goes false, so later storage updates skip repainting.
     */
    private Drawer.OnDrawerItemClickListener onExpand = (view, position, drawerItem) -> {
        AnalyticsHelper.logEvent("All files", "Main Menu");
        if (isExpanded()) {
            selectItemUpdated();
            isClickToExpanded = true;
        } else {
            isClickToExpanded = false;
        }
        // Returning true tells the drawer the click was handled.
        return true;
    };

    /**
     * Disposes both subscriptions started in loadData.
     */
    public void dispose() {
        disposable.dispose();
    }

    private void loadData() {

        // Each emission is a storage that became selected; an error only reaches logError, which
        // ends this subscription.
        disposable.add(interactor.updatedCloudStorageObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setSelectedStorageItemId, this::logError));

        // convertList sits before observeOn, so the mapping runs off the main thread and only
        // showData runs on it.
        disposable.add(interactor.getStorages()
                .map(this::convertList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showData, this::logError));
    }

    private void setSelectedStorageItemId(CloudStorageEntity storageEntity) {
        // Ignores null entities, null ids and repeats of the current id, so a duplicate emission
        // causes no redraw.
        if (storageEntity != null && storageEntity.getId() != null && !storageEntity.getId().equals(mSelectedItemId)) {
            mSelectedItemId = storageEntity.getId();
            // While the flag is false only the id is stored; the highlight is applied on the next
            // expand through onExpand, or when showData rebuilds the items.
            if (isClickToExpanded) {
                selectItemUpdated();
            }
        }
    }

    /**
     * Builds one StorageSelectorItem per entity, in the same order; an empty list yields an empty
     * list, which showData then ignores.
     */
    private List<StorageSelectorItem> convertList(List<CloudStorageEntity> list) {
        List<StorageSelectorItem> items = new ArrayList<>();
        for (CloudStorageEntity entity : list) {
            items.add(new StorageSelectorItem(entity));
        }
        return items;
    }

    private void showData(List<StorageSelectorItem> items) {
        // A null or empty result keeps the sub-items shown before instead of clearing the drawer.
        if (items == null || items.size() == 0) {
            return;
        }

        // Because the list is cleared first, setItem only finds duplicates within this batch. Two
        // storages with the same id keep one entry, at the first one's position, holding the later
        // one's data.
        storages.clear();

        for (StorageSelectorItem storageItem : items) {

            // Type strings map to identifiers: "online storage" 1, "HA" and "HA_USB" 10, "Dropbox"
            // 4, "Drive" 5, "AndroidLocalTackapp" and "AndroidRemoteTackapp" 6, "Tackapp" 7,
            // "FAKE_DTA" 9, "Trash" 8; any other type gets no sub-item.
            if ("online storage".equals(storageItem.getType())) {

                setItem(new PrimaryDrawerItem()
                        .withIdentifier(1)
                        .withTag(storageItem.getCloudStorageId())
                        .withName(storageItem.getName())
                        .withIcon(R.drawable.ic_online_cloud_24dp)
                        .withOnDrawerItemClickListener(mOnDrawerItemClickListener));

            } else if ("HA".equals(storageItem.getType())) {

                setItem(new PrimaryDrawerItem()
                        .withIdentifier(10)
                        .withTag(storageItem.getCloudStorageId())
                        .withName(storageItem.getName())
                        .withIcon(R.drawable.ic_cloudlocker)
                        .withOnDrawerItemClickListener(mOnDrawerItemClickListener));

            } else if ("HA_USB".equals(storageItem.getType())) {

                setItem(new PrimaryDrawerItem()
                        .withIdentifier(10)
                        .withTag(storageItem.getCloudStorageId())
                        .withName(storageItem.getName())
                        .withIcon(R.drawable.ic_usb_24_px)
                        .withOnDrawerItemClickListener(mOnDrawerItemClickListener));

            } else if ("Dropbox".equals(storageItem.getType())) {

                setItem(new PrimaryDrawerItem()
                        .withIdentifier(4)
                        .withTag(storageItem.getCloudStorageId())
                        .withName(storageItem.getName())
                        .withIcon(R.drawable.ic_dropbox_24_px)
                        .withOnDrawerItemClickListener(mOnDrawerItemClickListener));

            } else if ("Drive".equals(storageItem.getType())) {

                setItem(new PrimaryDrawerItem()
                        .withIdentifier(5)
                        .withTag(storageItem.getCloudStorageId())
                        .withName(storageItem.getName())
                        .withIcon(R.drawable.ic_google_drive_logo)
                        .withOnDrawerItemClickListener(mOnDrawerItemClickListener));

            } else if ("AndroidLocalTackapp".equals(storageItem.getType()) || "AndroidRemoteTackapp".equals(storageItem.getType())) {

                setItem(new PrimaryDrawerItem()
                        .withIdentifier(6)
                        .withTag(storageItem.getCloudStorageId())
                        .withName(storageItem.getName())
                        .withIcon(R.drawable.ic_phone_android_black_24dp)
                        .withOnDrawerItemClickListener(mOnDrawerItemClickListener));

            } else if ("Tackapp".equals(storageItem.getType())) {

                setItem(new PrimaryDrawerItem()
                        .withIdentifier(7)
                        .withTag(storageItem.getCloudStorageId())
                        .withName(storageItem.getName())
                        .withIcon(R.drawable.ic_computer_black_24_px)
                        .withOnDrawerItemClickListener(mOnDrawerItemClickListener));

                // fake DTA
            } else if ("FAKE_DTA".equals(storageItem.getType())) {

                // Not selectable, so a tap only runs the dialog branch of the click handler and
                // never takes the highlight.
                setItem(new PrimaryDrawerItem()
                        .withIdentifier(9)
                        .withTag(storageItem.getCloudStorageId())
                        .withName(storageItem.getName())
                        .withSelectable(false)
                        .withIcon(R.drawable.ic_computer_black_24_px)
                        .withOnDrawerItemClickListener(mOnDrawerItemClickListener));

            } else if ("Trash".equals(storageItem.getType())) {
                setItem(new PrimaryDrawerItem()
                        .withIdentifier(8)
                        .withTag(storageItem.getCloudStorageId())
                        .withName(storageItem.getName())
                        .withIcon(R.drawable.ic_trash_24_px)
                        .withOnDrawerItemClickListener(mOnDrawerItemClickListener));
            }
        }
        // Regroups the rebuilt list and pushes it to the drawer.
        updateStorages();
    }

    /**
     * Reapplies the last state recorded by onExpand through the drawer adapter.
     */
    public void expandOrCollapse() {
        if (isClickToExpanded) {
            drawer.getAdapter().expand(true);
        } else {
            drawer.getAdapter().collapse(true);
        }
    }

    /**
     * Collapses through the adapter without touching isClickToExpanded, so a later
     * expandOrCollapse can still expand again.
     */
    public void collapseItem() {
        drawer.getAdapter().collapse(true);
    }

    /**
     * set/update item in list: replace the item with the same tag,
     * else add new item
     */
    private void setItem(IDrawerItem item) {
        // The highlight is set on the fresh item before it is stored, so a rebuilt list keeps the
        // current selection.
        selectItem(item);
        // An item with a null tag never matches and is always appended.
        int index = getStorageItemIndex(item.getTag());
        if (index == -1) {
            storages.add(item);
        } else {
            storages.set(index, item);
        }
    }

    /**
     * compare item id with mSelectedItemId and if equal activate this item
     */
    private void selectItem(IDrawerItem item) {
        String itemTag = (String) item.getTag();
        if (itemTag != null && itemTag.equals(mSelectedItemId)) {
            item.withSetSelected(true);
        }
    }

    public void selectItemUpdated() {

        // Before showData has run there are no sub-items, so there is nothing to mark.
        if (getSubItems() == null) {
            return;
        }

        for (IDrawerItem item : getSubItems()) {
            // Dividers carry no tag and are skipped.
            if (item.getTag() == null) {
                continue;
            }

            // Exactly the sub-items whose tag equals mSelectedItemId end up selected and every
            // other tagged item is cleared; with a null mSelectedItemId none are selected.
            if (item.getTag().equals(mSelectedItemId)) {
                item.withSetSelected(true);
            } else {
                item.withSetSelected(false);
            }
        }

        // withSetSelected only changes the item models, so the adapter is told here to redraw
        // them.
        drawer.getAdapter().notifyAdapterDataSetChanged(); // notify drawer
    }


    /**
     * search item in storages list and return it position
     *
     * @param tag item
     * @return item position, -1 if item not found
     */
    private int getStorageItemIndex(Object tag) {
        // Matches tags with equals; a null tag always yields -1.
        if (tag != null) {
            int index = 0;
            for (IDrawerItem drawerItem : storages) {
                if (tag.equals(drawerItem.getTag())) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }


    /**
     * reorder storages into groups: online and HA storages, tack devices,
     * Dropbox and Drive accounts, then trash, separated by dividers
     */
    private void updateStorages() {
        // Buckets items by the identifiers set in showData; any other identifier is dropped here.
        ArrayList<IDrawerItem> localList = new ArrayList<>();
        ArrayList<IDrawerItem> dropboxStorage = new ArrayList<>();
        ArrayList<IDrawerItem> driveStorage = new ArrayList<>();
        ArrayList<IDrawerItem> tackLocal = new ArrayList<>();
        // There is only one trash slot, so if several Trash items exist the last one in the list
        // wins.
        IDrawerItem trashStorage = null;

        // The count is taken before regrouping and before dividers are added, and it bounds the
        // range refreshed at the end.
        int size = storages.size();

        for (IDrawerItem drawerItem : storages) {
            if (drawerItem != null) {
                if (1 == drawerItem.getIdentifier() || 10 == drawerItem.getIdentifier()) {
                    localList.add(drawerItem);
                } else if (4 == drawerItem.getIdentifier()) {
                    dropboxStorage.add(drawerItem);
                } else if (5 == drawerItem.getIdentifier()) {
                    driveStorage.add(drawerItem);
                } else if (7 == drawerItem.getIdentifier() || 6 == drawerItem.getIdentifier() || 9 == drawerItem.getIdentifier()) {
                    tackLocal.add(drawerItem);
                } else if (8 == drawerItem.getIdentifier()) {
                    trashStorage = drawerItem;
                }
            }
        }

        storages.clear();

        // Example of the resulting order for online, Trash and Drive items: online, divider,
        // divider, Drive, divider, Trash, divider.
        storages.addAll(localList);
        storages.add(new DividerDrawerItem());

        storages.addAll(tackLocal);
        storages.add(new DividerDrawerItem());

        storages.addAll(dropboxStorage);
        storages.addAll(driveStorage);

        // The cloud-account divider appears only when at least one such account exists; the two
        // earlier dividers are always added, even for empty groups.
        if (dropboxStorage.size() > 0 || driveStorage.size() > 0) {
            storages.add(new DividerDrawerItem());
        }
        if (trashStorage != null) {
            storages.add(trashStorage);
        }
        storages.add(new DividerDrawerItem());
        // Sets the regrouped list as sub-items, then asks the drawer to redraw this parent item
        // and the first size adapter positions.
        withSubItems(storages);
        drawer.updateItem(this);
        drawer.getItemAdapter().notifyItemRangeChanged(0, size);
    }

    // error
    private void logError(Throwable throwable) {
        // Shared error sink for both loadData streams; it only logs, so the drawer keeps whatever
        // it last showed.
        Timber.e(throwable, "StoragesDrawerItem: failed to load cloud storages");
    }
}
