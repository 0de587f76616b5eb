/*
 * Loads a storage's nodes page by page and turns them into list items for a file-browsing view,
 * then opens or shares chosen files. init maps each incoming storage id to a storage entity and,
 * when the id changes, sets mCurrentStorage and restarts paging from the view's paging observable.
 * Subclasses supply the items through getFilesItems, and the getFiles helpers record every emitted
 * node in mNodeEntities. openFile and shareFiles later look nodes up by id in that list.
 * mCurrentStorage must be set before getFiles runs, since it reads the storage id.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.meltavex.common.ui.BaseLcePresenter;
import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.CopyrightNoticeHelper;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.presentation.item.HeaderItem;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.mapper.ViewerItemMapper;
import com.meltavex.storage2.presentation.view.adapter.diffcallback.FileItemsDiffUtilCallback;
import com.meltavex.storage2.presentation.view.contract.BaseViewFilesContract;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseViewFilesPresenter<V extends BaseViewFilesContract.View>
        extends BaseLcePresenter<V, List<ListItem>> {
    /**
     * Every node emitted through getFiles, in arrival order. Its indexes are the positions
     * openFile hands to the viewer. A copy-on-write list tolerates appends while another thread
     * iterates it.
     */
    protected final List<NodeEntity> mNodeEntities = new CopyOnWriteArrayList<>();
    protected final CloudStoragesInteractor mCloudStoragesInteractor;
    protected final NodeInteractor mNodeInteractor;
    protected final ViewerItemMapper mViewerItemMapper;

    /**
     * Kept so that switching storage can dispose the old paging stream before a new one starts.
     */
    private Disposable mPagingDisposable;
    /**
     * Set only by init and null until the first storage id arrives. getFiles must not run while it
     * is null, because it reads its id.
     */
    protected CloudStorageEntity mCurrentStorage;

    public BaseViewFilesPresenter(@NonNull CloudStoragesInteractor cloudStoragesInteractor,
                                  @NonNull NodeInteractor nodeInteractor,
                                  @NonNull ViewerItemMapper viewerItemMapper) {
        mCloudStoragesInteractor = cloudStoragesInteractor;
        mNodeInteractor = nodeInteractor;

        mViewerItemMapper = viewerItemMapper;
    }

    /**
     * distinctUntilChanged compares by storage id, so ids "a", "a", "b" restart paging twice, not
     * three times. An error ends this subscription through handleError.
     */
    public void init(@NonNull final Observable<String> storageIdObservable) {
        addSubscription(storageIdObservable.map(mCloudStoragesInteractor::findStorageById)
                .distinctUntilChanged(CloudStorageEntity::getId)
                .subscribe(cloudStorageEntity -> {
                    mCurrentStorage = cloudStorageEntity;
                    subscribePagingObservable();
                }, this::handleError));
    }

    @Override
    protected boolean useDiffUtil() {
        return true;
    }

    @Override
    protected DiffUtil.Callback getDiffUtilCallback(List<ListItem> old,
                                                    List<ListItem> nev) {
        return new FileItemsDiffUtilCallback(old, nev);
    }

    /**
     * Resets all list state before paging again, so nodes of the old storage never mix with the
     * new ones. An attached view is required, since the paging observable comes from getView().
     */
    protected void subscribePagingObservable() {
        if (isViewAttached()) {
            getView().removeItems();
        }

        mNodeEntities.clear();
        mData.clear();

        // Disposing a live stream first keeps two storages from paging at once.
        if (mPagingDisposable != null && !mPagingDisposable.isDisposed()) {
            mPagingDisposable.dispose();
        }

        mPagingDisposable = subscribe(getView().getPagingObservable(), false);
    }

    /**
     * Reloads from the start with the current item count as the page size. For example, 40 shown
     * items are fetched again as one page of 40, with lastModified 0 and callRefresh true. With no
     * storage yet, it only asks the view to show content.
     */
    public void refreshFiles() {
        if (mCurrentStorage != null) {
            subscribe(getFilesItems(0, mData.size(), true), true);

            mData.clear();
        } else {
            if (isViewAttached()) {
                getView().showContent();
            }
        }
    }

    /**
     * Implemented by subclasses. refreshFiles is the caller shown here, and it passes lastModified
     * 0.
     */
    @NonNull
    public abstract Observable<List<ListItem>> getFilesItems(final long lastModified,
                                                             final int limit,
                                                             final boolean callRefresh);

    /**
     * Nodes reach mNodeEntities only through this doOnNext, and only once the stream is
     * subscribed. That list is emptied only in subscribePagingObservable.
     */
    @NonNull
    protected Observable<NodeEntity> getFiles(final int type,
                                              @Nullable final String query,
                                              final int sort,
                                              @Nullable final String order,
                                              @NonNull final NodeRepository.Pagination pagination) {
        return mNodeInteractor
                .loadAllItems(mCurrentStorage.getId(), type, query, sort, order, pagination)
                .doOnNext(mNodeEntities::add);
    }

    /**
     * Same as the full overload, but with no query, sort code 2 and order "desc".
     */
    @NonNull
    protected Observable<NodeEntity> getFiles(final int type,
                                              @NonNull final NodeRepository.Pagination pagination) {
        return mNodeInteractor
                .loadAllItems(mCurrentStorage.getId(), type, null,
                        2, "desc", pagination)
                .doOnNext(mNodeEntities::add);
    }

    /**
     * Removes the first incoming item when its created value equals that of the last header
     * already in mData, so a header split across two pages shows once. The first item is cast to
     * HeaderItem unchecked, so a non-empty page must start with a header.
     */
    protected void deleteDuplicateHeader(@NonNull List<ListItem> items) {
        if (!items.isEmpty()) {
            HeaderItem headerItem = (HeaderItem) items.get(0).getItem();

            for (int i = mData.size() - 1; i >= 0; i--) {
                // type 0 is a header item
                if (mData.get(i).getType() == ListItem.TYPE_HEADER) {
                    HeaderItem item = (HeaderItem) mData.get(i).getItem();

                    if (item.getCreated().equals(headerItem.getCreated())) {
                        items.remove(0);
                    }

                    // Only the nearest header from the end of mData is compared, whether it
                    // matches or not.
                    break;
                }
            }
        }
    }

    /**
     * Linear search by id. When no loaded node matches, it throws IllegalStateException instead of
     * returning null.
     */
    @NonNull
    protected NodeDescriptor getNode(@NonNull String id) {
        for (int i = 0; i < mNodeEntities.size(); i++) {
            NodeEntity nodeEntity = mNodeEntities.get(i);
            if (TextUtils.equals(nodeEntity.getId(), id)) {
                return nodeEntity;
            }
        }

        throw new IllegalStateException("Node not found for itemId = " + id);
    }

    /**
     * The returned index lines up with the list openFile builds, because both come from
     * mNodeEntities in the same order.
     */
    protected int getFilePosition(@NonNull String id) {
        for (int i = 0; i < mNodeEntities.size(); i++) {
            if (TextUtils.equals(mNodeEntities.get(i).getId(), id)) {
                return i;
            }
        }

        throw new IllegalStateException("File position not found for item id");
    }

    /**
     * An unknown id throws in getFilePosition before any mapping or view call happens. The whole
     * loaded list is mapped, and the position selects the chosen file within it.
     */
    public void openFile(@NonNull String id) {
        int filePosition = getFilePosition(id);
        List<ViewerItem> viewerItems = mViewerItemMapper.transform(mNodeEntities);
        if (isViewAttached()) {
            getView().showFile(viewerItems, filePosition);
        }
    }

    public void shareFiles(@NonNull List<String> files) {
        Single<Boolean> copyrightNoticeObservable = Single.just(
                CopyrightNoticeHelper.getInstance().getCopyrightNotice());
        Single<Boolean> shareConfirmedObservable = CopyrightNoticeHelper.getCopyrightConfirmed();

        // Each id is wrapped in a NodeEntity carrying only that id and located with indexOf, and
        // the result keeps the order of files. An id with no match gives -1, and get(-1) throws,
        // which reaches handleError. Nothing is looked up until a branch below subscribes.
        Maybe<List<NodeDescriptor>> shareNodes = Observable.fromIterable(files)
                .map(s -> {
                    NodeEntity nodeEntity = new NodeEntity();
                    nodeEntity.setId(s);
                    return nodeEntity;
                })
                .map(mNodeEntities::indexOf)
                .map(mNodeEntities::get)
                .map(ParcelableNodeDescriptor::fromNode)
                .cast(NodeDescriptor.class)
                .toList()
                .toMaybe();

        // getView() is read while the chain is built, so a view must be attached when shareFiles
        // is called. On decline the Maybe completes empty and no share dialog appears.
        Maybe<List<NodeDescriptor>> showCopyrightMaybe = getView().showCopyrightDialog()
                .flatMapMaybe(competedAndAccepted -> {
                    if (competedAndAccepted.isConfirmed()) {
                        // Stores consent in the same helper whose getCopyrightNotice value feeds
                        // the first check.
                        CopyrightNoticeHelper.getInstance().putCopyrightNotice(true);
                        Controller.getInstance().setShareConfirmed();
                        AnalyticsHelper.logEvent("Confirm", "Share Copyright Confirm popup");
                        return shareNodes;
                    } else {
                        return Maybe.empty();
                    }
                });

        // The two flags are emitted in order, and firstElement takes the first true one. For
        // example, notice false and confirmed true gives the nodes directly. If both are false the
        // chain is empty and switchIfEmpty falls back to the dialog. Analytics are logged only
        // when nodes are produced.
        addSubscription(Single.concat(copyrightNoticeObservable, shareConfirmedObservable)
                .compose(RxUtils.applyIOToMainThreadSchedulersForFlowable())
                .filter(confirmed -> confirmed)
                .firstElement()
                .flatMap(confirmed -> shareNodes)
                .switchIfEmpty(showCopyrightMaybe)
                .doOnSuccess(logShareAnalytics())
                .subscribe(nodes -> {
                    if (isViewAttached()) {
                        getView().showShareDialog(nodes);
                    }
                }, this::handleError));
    }

    @NonNull
    private Consumer<List<NodeDescriptor>> logShareAnalytics() {
        return nodes -> {
            if (nodes.size() == 1) {
                AnalyticsHelper.logEvent("press one file",
                        AnalyticsScope.getInstance().getContentCategoryByScope(),
                        "Share(View Tab)");
            } else {
                AnalyticsHelper.logEvent("press multiple files",
                        AnalyticsScope.getInstance().getContentCategoryByScope(),
                        "Share(View Tab)");
            }
        };
    }
}
