/*
 * Drives a screen that lists the share links of one node. init() stores the node descriptor and
 * starts two independent loads, the node's details and its links, both fetched on IO and delivered
 * on the main thread. Link data arrives as parallel lists that mapIntoAdapterItems() zips by index
 * into ShareLinkItem rows with a localized permission label. Removing a link first asks the view
 * for confirmation, then deletes the link through the node interactor. Every subscription is
 * registered with the base presenter through addSubscription().
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meltavex.common.ui.BaseMvpPresenter;
import com.meltavex.common.util.RxUtils;
import com.meltavex.common.util.Utils;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.ShareLinkItem;
import com.meltavex.storage2.presentation.manager.ShareLinkManager;
import com.meltavex.storage2.presentation.manager.StringManager;
import com.meltavex.storage2.presentation.view.contract.ManageShareLinksContract;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ManageShareLinksPresenter extends BaseMvpPresenter<ManageShareLinksContract.View> {

    @NonNull
    private final NodeInteractor mNodeInteractor;

    @NonNull
    private final ShareLinkManager mShareLinkManager;

    private final StringManager mStringManager;

    /**
     * Set by init(). showNodeInfo, showLinks and removeLink all read it, so init() must run before
     * removeLink() is called.
     */
    private NodeDescriptor mNodeDescriptor;

    public ManageShareLinksPresenter(@NonNull NodeInteractor interactor,
                                     @NonNull ShareLinkManager shareLinkManager,
                                     @NonNull StringManager stringManager) {
        mNodeInteractor = interactor;
        mShareLinkManager = shareLinkManager;
        mStringManager = stringManager;
    }

    public void init(@NonNull NodeDescriptor nodeDescriptor) {
        Utils.checkNotNull(nodeDescriptor);
        mNodeDescriptor = nodeDescriptor;

        // The two loads run independently and may complete in either order.
        showNodeInfo();
        showLinks();
    }

    public void shareLinkThrough(@NonNull String link) {
        mShareLinkManager.share(link);
    }

    public void removeLink(@NonNull String linkId) {
        // Deletion runs only after the user confirms in the dialog. A cancelled dialog yields an
        // empty result, so the success callback, log line and linkRemoved() fire only after a
        // deletion.
        addSubscription(getView().showRemoveLinkDialog()
                .flatMapMaybe(dialogResultParam -> {
                    if (dialogResultParam.isConfirmed()) {
                        return mNodeInteractor.deleteUrlLink(mNodeDescriptor, linkId)
                                .compose(applyLoadingTransformerForCompletable())
                                .compose(RxUtils.applyIOToMainThreadSchedulersForCompletable())
                                .andThen(Maybe.just(linkId));
                    } else {
                        return Maybe.<String>empty();
                    }
                })
                .subscribe(ignored -> {
                    Timber.d("Share link with id %s was removed", linkId);
                    // The dialog and the deletion are asynchronous, so the view may have detached
                    // before this runs; linkRemoved() is skipped in that case.
                    if (isViewAttached()) {
                        getView().linkRemoved();
                    }
                }, this::showError));
    }

    private void showNodeInfo() {
        addSubscription(mNodeInteractor.getNodeEntityByNodeDescriptor(mNodeDescriptor)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(nodeEntity -> {
                    if (isViewAttached()) {
                        getView().showNodeInfo(nodeEntity);
                    }
                }, this::showError));
    }

    private void showLinks() {
        // The loading transformer is applied after the switch to the main thread, so the mapping
        // into items also runs on the main thread. If the Maybe completes empty, neither showLinks
        // nor showError is called.
        addSubscription(mNodeInteractor.getMultipleUrlLink(mNodeDescriptor)
                .compose(RxUtils.applyIOToMainThreadSchedulersForMaybe())
                .compose(applyLoadingTransformerForMaybe())
                .map(this::mapIntoAdapterItems)
                .subscribe(shareLinkItems -> runIsViewAttached(() -> getView().showLinks(shareLinkItems)),
                        this::showError));
    }

    @NonNull
    private List<ShareLinkItem> mapIntoAdapterItems(@NonNull POJO.MultipleUrlLinkItem multipleUrlLinkItem) {
        List<ShareLinkItem> adapterItems = new ArrayList<>();
        List<String> ids = multipleUrlLinkItem.getIds();
        if (ids != null && !ids.isEmpty()) {
            Map<String, String> publicUrls = multipleUrlLinkItem.getPublicUrls();
            List<Integer> permissions = multipleUrlLinkItem.getPermissionbitmasks();
            List<String> endDates = multipleUrlLinkItem.getEnd_dates();
            List<String> comments = multipleUrlLinkItem.getMessages();
            List<String> ttlPlusEnabledList = multipleUrlLinkItem.getTtlplus_enableds();

            for (int i = 0; i < ids.size(); i++) {
                // permission bit 4 marks a downloadable link
                boolean isDownloadable = Constant.hasPermission(permissions.get(i), Constant.PERMISSION_DOWNLOAD);

                // A link has a time-to-live when its end date string is non-empty. TTL-plus needs
                // the exact flag "Y", so "y", "N" or null all count as off.
                boolean isTTLEnabled = !TextUtils.isEmpty(endDates.get(i));
                boolean isTTLPlusEnabled = TextUtils.equals(ttlPlusEnabledList.get(i), "Y");

                // End dates come in seconds and are scaled to milliseconds, so "1500" becomes
                // 1500000. An empty or null end date gives 0. A non-numeric one throws
                // NumberFormatException, which the Rx map step turns into an error routed to
                // showError.
                long expirationDate = !TextUtils.isEmpty(endDates.get(i)) ? Long.parseLong(endDates.get(i)) * 1000L : 0;
                String permissionText;
                // The label has at most two parts. A downloadable link with a plain TTL gets the
                // download string, a comma and a space, then the time-to-live string, and TTL-plus
                // swaps in its own string. A link with neither becomes view-only.
                if (isDownloadable && isTTLEnabled) {
                    permissionText = mStringManager.getDownloadString() + ", ";
                    permissionText += isTTLPlusEnabled
                            ? mStringManager.getTime2LivePlusString()
                            : mStringManager.getTime2LiveString();
                } else if (isDownloadable) {
                    permissionText = mStringManager.getDownloadString();
                } else if (isTTLEnabled) {
                    permissionText = isTTLPlusEnabled
                            ? mStringManager.getTime2LivePlusString()
                            : mStringManager.getTime2LiveString();
                } else {
                    permissionText = mStringManager.getViewOnlyString();
                }

                adapterItems.add(ShareLinkItem.builder()
                        .id(ids.get(i))
                        .mirrorStorageId(multipleUrlLinkItem.getMirrorstorage_id())
                        .isDownloadable(isDownloadable)
                        .isTTLEnabled(isTTLEnabled)
                        .isTTLPlusEnabled(isTTLPlusEnabled)
                        .expirationDate(expirationDate)
                        .link(publicUrls.get(ids.get(i)))
                        .description(comments.get(i))
                        .permissions(permissionText)
                        .build());
            }
        }

        return adapterItems;
    }
}
