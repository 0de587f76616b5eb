/*
 * Manages the share links of one node: it loads the node's existing links into view items, creates
 * a new link from the view's switch, date and description values, deletes a link after the user
 * confirms, and picks the storage a new link is tied to. init must run first, since it stores the
 * NodeDescriptor that the load, create and delete calls use. Each chain is registered through
 * addSubscription, and most callbacks check that the view is attached before touching it. The
 * selected mirror storage is kept in a field that initMirror, the selection dialog and link
 * creation share, and creation sends a null id when nothing was selected.
 */
package com.meltavex.storage2.presentation.presenter;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.meltavex.common.ui.BaseMvpPresenter;
import com.meltavex.common.util.RxUtils;
import com.meltavex.common.util.Utils;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.ShareLinkItem;
import com.meltavex.storage2.presentation.manager.ShareLinkManager;
import com.meltavex.storage2.presentation.manager.StringManager;
import com.meltavex.storage2.presentation.view.contract.ShareLinksContract;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ShareLinksPresenter extends BaseMvpPresenter<ShareLinksContract.View> {

    private final NodeInteractor mNodeInteractor;
    private final ShareLinkManager mShareLinkManager;
    private final StringManager mStringManager;
    private final CloudStoragesInteractor mCloudStoragesInteractor;

    /**
     * Set by init and null until then, so loading, creating or deleting links needs init to have
     * run.
     */
    private NodeDescriptor mNodeDescriptor;
    /**
     * Storage a new link is tied to. It is filled by setMirrorStorage or the selection dialog, and
     * read by addLink and as the checked row of the dialog.
     */
    private StorageSelectorItem mSelectedMirrorStorageItem;

    public ShareLinksPresenter(@NonNull NodeInteractor nodeInteractor,
                               @NonNull ShareLinkManager shareLinkManager,
                               @NonNull StringManager stringManager,
                               @NonNull CloudStoragesInteractor cloudStoragesInteractor) {
        mNodeInteractor = nodeInteractor;
        mShareLinkManager = shareLinkManager;
        mStringManager = stringManager;
        mCloudStoragesInteractor = cloudStoragesInteractor;
    }

    public void init(@NonNull NodeDescriptor nodeDescriptor) {
        Utils.checkNotNull(nodeDescriptor);

        mNodeDescriptor = nodeDescriptor;
        // Links are fetched as soon as the node is known, and the result reaches the view only if
        // it is attached when it arrives.
        showLinks();
    }

    public void initMirror(boolean isMirror) {
        // A null id matches no storage id, so the default choice falls to an HA or HA_USB storage,
        // then to online storage.
        if (isMirror) {
            setMirrorStorage(null);
        }
    }

    public void shareLinkThrough(@NonNull String link) {
        mShareLinkManager.share(link);
    }

    public void removeLink(@NonNull String id) {
        // The dialog result drives the chain: a confirmed result deletes the link on the IO
        // scheduler with the loading indicator, and a dismissed one ends the chain with an error
        // marked cancel.
        addSubscription(getView().showRemoveLinkDialog().flatMapCompletable(result -> {
            if(result.isConfirmed()) {
                return mNodeInteractor.deleteUrlLink(mNodeDescriptor, id)
                        .compose(applyLoadingTransformerForCompletable())
                        .compose(RxUtils.applyIOToMainThreadSchedulersForCompletable());
            } else {
                // "cancel" marks a dismissed dialog and is not reported as an error
                return Completable.error(new Throwable("cancel"));
            }
        }).subscribe(() -> {
            Timber.d("Share link with id %s was removed", id);
            if (isViewAttached()) {
                getView().linkRemoved();
            }
        }, throwable -> {
            String errorMessage = throwable.getMessage();
            Timber.e("errorMessage =" + errorMessage);
            // The comparison ignores case, and a null message never equals it, so such errors
            // still reach showError.
            if (!"cancel".equalsIgnoreCase(errorMessage)) {
                showError(throwable);
            }
        }));
    }

    private void showLinks() {
        // Results are moved to the main thread before the loading transformer and the mapping to
        // adapter items, and a failure goes to showError.
        addSubscription(mNodeInteractor.getMultipleUrlLink(mNodeDescriptor)
                .compose(RxUtils.applyIOToMainThreadSchedulersForMaybe())
                .compose(applyLoadingTransformerForMaybe())
                .map(this::mapIntoAdapterItems)
                .subscribe(items -> runIsViewAttached(() -> getView().showLinks(items)),
                        this::showError));

    }

    /**
     * Builds one item per id by reading the parallel lists at the same index, so each list must
     * hold at least as many entries as there are ids; a null or empty id list gives an empty
     * result. Expirations arrive as strings of seconds and become milliseconds, for example "120"
     * gives 120000, while an empty string means no expiry and gives 0.
     */
    @NonNull
    private List<ShareLinkItem> mapIntoAdapterItems(@NonNull POJO.MultipleUrlLinkItem multipleUrlLink) {
        List<ShareLinkItem> adapterItems = new ArrayList<>();

        List<String> ids = multipleUrlLink.getIds();
        if (ids != null && !ids.isEmpty()) {
            Map<String, String> urls = multipleUrlLink.getPublicUrls();
            List<Integer> permissions = multipleUrlLink.getPermissionbitmasks();
            List<String> expirations = multipleUrlLink.getEnd_dates();
            List<String> messages = multipleUrlLink.getMessages();
            List<String> ttlplusEnableds = multipleUrlLink.getTtlplus_enableds();

            for (int i = 0; i < ids.size(); i++) {

                boolean isDownloadable = Constant.hasPermission(permissions.get(i), Constant.PERMISSION_DOWNLOAD);
                boolean isTTLEnabled = !TextUtils.isEmpty(expirations.get(i));
                // Only the exact value Y enables the extended lifetime; any other value, null
                // included, leaves it off.
                boolean isTTLPlusEnabled = TextUtils.equals(ttlplusEnableds.get(i), "Y");
                long expirationDate = !TextUtils.isEmpty(expirations.get(i))
                        ? Long.parseLong(expirations.get(i)) * 1000L
                        : 0L;

                String permission;
                // Label example: a downloadable link with an expiry and Y as its flag gets the
                // download string, a comma and a space, then the extended lifetime string. A link
                // with neither download nor expiry is view only.
                if (isDownloadable && isTTLEnabled) {
                    permission = mStringManager.getDownloadString() + ", " + (isTTLPlusEnabled
                            ? mStringManager.getTime2LivePlusString()
                            : mStringManager.getTime2LiveString());
                } else if (isDownloadable) {
                    permission = mStringManager.getDownloadString();
                } else if (isTTLEnabled) {
                    permission = isTTLPlusEnabled
                            ? mStringManager.getTime2LivePlusString()
                            : mStringManager.getTime2LiveString();
                } else {
                    permission = mStringManager.getViewOnlyString();
                }

                adapterItems.add(ShareLinkItem.builder()
                        .id(ids.get(i))
                        .mirrorStorageId(multipleUrlLink.getMirrorstorage_id())
                        .isDownloadable(isDownloadable)
                        .isTTLEnabled(isTTLEnabled)
                        .isTTLPlusEnabled(isTTLPlusEnabled)
                        .expirationDate(expirationDate)
                        .link(urls.get(ids.get(i)))
                        .description(messages.get(i))
                        .permissions(permission)
                        .build());
            }
        }
        return adapterItems;
    }

    public void save() {
        AnalyticsHelper.logEvent("Share This Link", AnalyticsScope.getInstance().getContentCategoryByScope(), "Share Link");
        addLink();
    }

    private void addLink() {
        Observable<Boolean> allowDownload = getView().getAllowDownloadSwitchObservable();
        Observable<Boolean> ttlPlusEnabled = getView().getTtlPlusEnabledSwitchObservable();
        // With the switch off the expiry is 0, and with it on the chosen date is used. Either
        // value is then converted from milliseconds to seconds, so 90000 becomes 90 and 0 stays 0.
        Observable<Long> expirationDate = getView().getExpirationSwitchObservable()
                .flatMap(isEnabled -> {
                    return isEnabled
                            ? getView().getExpirationDateObservable()
                            : Observable.just(0L);
                })
                .map(TimeUnit.MILLISECONDS::toSeconds);
        Observable<String> description = getView().getDescriptionObservable();

        // zip pairs the n-th value of each of the four view streams, so a link is created only
        // once all four have emitted, and each further full set creates another link.
        addSubscription(Observable.zip(allowDownload, ttlPlusEnabled, expirationDate, description,
                (isAllowDownload, isTTLPlusEnabled, expiration, desc) -> {
                    Timber.e("expirationDate =" + String.valueOf(expiration) + " download=" + String.valueOf(isAllowDownload));
                    // With no storage selected, the link is created with a null mirror storage id.
                    String mirrorStorageId = mSelectedMirrorStorageItem != null
                            ? mSelectedMirrorStorageItem.getCloudStorageId()
                            : null;
                    return mNodeInteractor.createUrlLink(mNodeDescriptor, isAllowDownload, isTTLPlusEnabled, expiration, mirrorStorageId, desc)
                            .compose(applyLoadingTransformerForSingle())
                            .compose(RxUtils.applyIOToMainThreadSchedulersForSingle());
                })
                .flatMapSingle(single -> single)
                .subscribe(link -> {
                    Timber.d("Created new share link %s", link);
                    if (isViewAttached()) {
                        // The list is reloaded so the new link appears, and then the link is
                        // handed to the share manager.
                        showLinks();
                        shareLinkThrough(link);
                    }
                }, throwable -> runIsViewAttached(() -> {
                    Timber.e("share link error");
                    showError(throwable);
                })));
    }

    public void selectMirrorStorage() {
        // Only the four listed storage types are offered. cache loads the storage list once and
        // replays it to both lists below, which keeps storages and names in the same order, so a
        // row index points to the same storage in both.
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
                    // With nothing selected the first row is checked; indexOf returns -1 when the
                    // stored item is not in the list.
                    int checkedItemPosition = mSelectedMirrorStorageItem != null
                            ? storages.indexOf(mSelectedMirrorStorageItem)
                            : 0;
                    return getView().showMirrorStoragesDialog(storageNames, storages, checkedItemPosition);
                })
                .subscribe(result -> {
                    if(result.isConfirmed()) {
                        // The chosen storage comes back in the result's bundle under
                        // key_selected_item. A dismissed dialog leaves the selection as it was,
                        // and a missing entry sets it to null without updating the view.
                        Parcelable item = result.getCookies().getParcelable("key_selected_item");
                        mSelectedMirrorStorageItem = (StorageSelectorItem) item;
                        if (isViewAttached() && mSelectedMirrorStorageItem != null) {
                            getView().setMirrorStorage(mSelectedMirrorStorageItem.getName());
                        }
                    }
                }, this::showError));

    }

    /**
     * Wraps each storage in a selector item on the IO scheduler, with results on the main thread.
     * MIRROR storages are shown with their description in parentheses, so a name A with
     * description B reads A (B).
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

    /**
     * Selection order is the storage with this id, then any HA or HA_USB storage, then online
     * storage. firstOrError takes the first item of the chosen tier; a tier with no item fails,
     * and the error goes to showError.
     */
    private void setMirrorStorage(@Nullable String mirrorStorageId) {
        // cache lets all three selection tiers read one load of the storage list instead of
        // fetching it again for each switchIfEmpty.
        Observable<StorageSelectorItem> cachedObservable = getStoragesItems()
                .cache();

        addSubscription(cachedObservable
                .filter(item -> {
                        return item.getCloudStorageId().equals(mirrorStorageId);
                })
                .switchIfEmpty(cachedObservable
                        .filter(item -> TextUtils.equals(item.getType(), "HA")
                                || TextUtils.equals(item.getType(), "HA_USB"))
                        .switchIfEmpty(cachedObservable
                                .filter(item -> TextUtils.equals(item.getType(), "online storage")))
                )
                .firstOrError()
                .subscribe(item -> {
                    // This default replaces any earlier selection, and its name is shown in the
                    // view.
                    mSelectedMirrorStorageItem = item;
                    if (isViewAttached()) {
                        getView().setMirrorStorage(mSelectedMirrorStorageItem.getName());
                    }
                }, this::showError));
    }

}
