/*
 * Loads the nodes chosen for sharing, maps them to file items with a mapper picked by file type,
 * and creates share links that are copied, shared or shown as a QR code. init must run first: it
 * resolves the storage from the first descriptor, and createShareLink reads that storage's id and
 * type. Each link action logs an analytics event, runs through the loading transformer, and
 * dismisses the dialog after it succeeds. handleError dismisses it after a failure.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.BaseLcePresenter;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage2.data.network.manager.ShareFilesRestManager;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.BaseFileItem;
import com.meltavex.storage2.presentation.manager.ShareLinkManager;
import com.meltavex.storage2.presentation.mapper.BaseItemMapper;
import com.meltavex.storage2.presentation.mapper.PhotoItemMapper;
import com.meltavex.storage2.presentation.mapper.TrackItemMapper;
import com.meltavex.storage2.presentation.mapper.VideoItemMapper;
import com.meltavex.storage2.presentation.view.contract.ShareFilesDialogContract;
import com.meltavex.storage2.presentation.view.fragment.ShareFilesDialog;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public class ShareFilesDialogPresenter extends BaseLcePresenter<ShareFilesDialogContract.View, List<BaseFileItem>> {

    private final NodeInteractor mNodeInteractor;
    private final CloudStoragesInteractor mStoragesInteractor;
    private final ShareFilesRestManager mShareFilesRestManager;
    private final BaseItemMapper mPhotoItemMapper;
    private final BaseItemMapper mVideoItemMapper;
    private final BaseItemMapper mTrackItemMapper;
    private final ShareLinkManager mShareLinkManager;

    /**
     * Set only by init and read by createShareLink, so init must run before any link action.
     */
    private CloudStorageEntity mStorage;

    public ShareFilesDialogPresenter(@NonNull NodeInteractor nodeInteractor,
                                     @NonNull CloudStoragesInteractor storagesInteractor,
                                     @NonNull ShareFilesRestManager shareFilesRestManager,
                                     @NonNull ShareLinkManager shareLinkManager,
                                     @NonNull PhotoItemMapper photoItemMapper,
                                     @NonNull VideoItemMapper videoItemMapper,
                                     @NonNull TrackItemMapper trackItemMapper) {
        super();
        mNodeInteractor = nodeInteractor;
        mStoragesInteractor = storagesInteractor;
        mShareFilesRestManager = shareFilesRestManager;
        mShareLinkManager = shareLinkManager;
        mPhotoItemMapper = photoItemMapper;
        mVideoItemMapper = videoItemMapper;
        mTrackItemMapper = trackItemMapper;
    }

    public void init(@NonNull final List<NodeDescriptor> nodeDescriptors,
                     @NonNull final ShareFilesDialog.FilesType type) {
        // The descriptor list must be non-empty. The storage of the first descriptor stands for
        // the storage of every node in the list.
        mStorage = mStoragesInteractor.findStorageById(nodeDescriptors.get(0).getStorageId());

        // The mapper is resolved before any loading, so an unsupported type throws here and no
        // request starts.
        BaseItemMapper<BaseFileItem, NodeEntity, Void> itemMapper = getItemMapper(type);

        Observable<NodeEntity> observable = mNodeInteractor.getNodeEntitiesByNodeDescriptors(nodeDescriptors)
                .compose(RxUtils.applyIOToMainThreadSchedulers());
        // Every node is mapped and collected by toList, so the view gets all the items at once
        // when the source completes and none at all if it fails.
        subscribe(observable
                .map(itemMapper::transform)
                .toList()
                .compose(applyLoadingTransformerForSingle())
                .toObservable(), false);
    }

    public void copyShareLink(@NonNull List<String> nodeIds) {
        // The event name differs per action ("Copy Link", "Share through", "QR code"); the
        // category comes from the current analytics scope.
        AnalyticsHelper.logEvent(
                "Copy Link",
                AnalyticsScope.getInstance().getContentCategoryByScope(),
                "Share(View Tab)"
        );
        // The clipboard copy and the dismiss happen only while a view is attached. A link that
        // arrives after detach is dropped.
        addSubscription(createShareLink(nodeIds)
                .subscribe(url -> {
                    if (isViewAttached()) {
                        getView().copyShareLinkToClipboard(url);
                        getView().dismiss();
                    }
                }, this::handleError));
    }

    public void shareLinkThrough(@NonNull List<String> nodeIds) {
        AnalyticsHelper.logEvent(
                "Share through",
                AnalyticsScope.getInstance().getContentCategoryByScope(),
                "Share(View Tab)"
        );
        addSubscription(createShareLink(nodeIds)
                .subscribe(url -> {
                    if (isViewAttached()) {
                        // The share goes through the share link manager rather than the view, but
                        // it still requires an attached view, so nothing is shared after detach.
                        mShareLinkManager.share(url);
                        getView().dismiss();
                    }
                }, this::handleError));
    }

    public void shareLinkThroughQRCode(@NonNull List<String> nodeIds) {
        AnalyticsHelper.logEvent(
                "QR code",
                AnalyticsScope.getInstance().getContentCategoryByScope(),
                "Share(View Tab)"
        );
        addSubscription(createShareLink(nodeIds)
                .subscribe(url -> {
                    if (isViewAttached()) {
                        getView().showQRCode(url);
                        getView().dismiss();
                    }
                }, this::handleError));
    }

    @Override
    protected void handleError(Throwable throwable) {
        // The base handling runs first, then the dialog closes, so a failure reported here leaves
        // no dialog stuck open.
        super.handleError(throwable);
        if (isViewAttached()) {
            getView().dismiss();
        }
    }

    private Single<String> createShareLink(@NonNull List<String> nodeIds) {
        // Tackapp storages (local or remote device) are shared as tack files
        final boolean tackFile = "AndroidLocalTackapp".equals(mStorage.getType())
                || "AndroidRemoteTackapp".equals(mStorage.getType());

        // The node ids, the storage id and the tack flag go to the request. Its result is moved
        // from IO to the main thread, then wrapped by the loading transformer.
        return mShareFilesRestManager.createShareLink(nodeIds, mStorage.getId(), tackFile)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .compose(applyLoadingTransformerForSingle());
    }

    private BaseItemMapper<BaseFileItem, NodeEntity, Void> getItemMapper(@NonNull ShareFilesDialog.FilesType type) {
        // PHOTOS, VIDEOS and MUSIC map to the photo, video and track mappers; any other value
        // throws IllegalStateException.
        switch (type) {
            case PHOTOS:
                return mPhotoItemMapper;
            case VIDEOS:
                return mVideoItemMapper;
            case MUSIC:
                return mTrackItemMapper;
            default:
                throw new IllegalStateException("unsupported file type");
        }
    }

}
