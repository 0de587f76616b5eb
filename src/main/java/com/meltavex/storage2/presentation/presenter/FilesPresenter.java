/*
 * Presents one folder's contents to a FilesView. It loads the folder in pages through
 * NodeInteractor, turns each NodeEntity into a folder, list or file item, and hands the lists to
 * whichever view is attached when a result arrives. A private Paginator holds the paging state
 * that first-page and next-page loads share, and its generation counter lets a reload discard a
 * next page still in flight. After construction, initEvents subscribes to the RxBus events that
 * change the folder and maps each one to a view update or a fresh first-page load. Copy, move,
 * text filtering of shown items and the SD-card check before creating a folder are also started
 * from here.
 */
package com.meltavex.storage2.presentation.presenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.meltavex.common.ui.BasePresenter;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.event.FileTransferEvent;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import com.meltavex.storage2.notification.NotificationTask;
import com.meltavex.storage2.presentation.item.DFileItem;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.item.DListItem;
import com.meltavex.storage2.presentation.item.Displayable;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.utils.CameraFileHelper;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.utils.Utils;
import com.meltavex.storage2.presentation.view.FilesFragment;
import com.meltavex.storage2.presentation.view.FilesView;
import com.meltavex.storage2.presentation.view.home.HomeActivity;
import com.meltavex.tack.lib.helpers.DeviceHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;
import timber.log.Timber;

public class FilesPresenter extends BasePresenter<FilesView> {
    /**
     * The folder this presenter shows. First-page and next-page loads, uploads and the
     * delete-event filter all read it, and it is never reassigned after construction.
     */
    private NodeDescriptor node;
    private NodeInteractor interactor;
    /**
     * Used only by the mount event handler, to open a newly mounted storage.
     */
    private CloudStoragesInteractor cloudStoragesInteractor;
    private RxBus rxBus;
    /**
     * Paging state for this folder's list. It is created with a window of 100, which is passed
     * unchanged into every Pagination request.
     */
    private Paginator paginator;
    /**
     * Used only for analytics: the copy and move success events and upload tracking.
     */
    private Helper helper;

    public FilesPresenter(@NonNull NodeDescriptor node, @NonNull NodeInteractor interactor, @NonNull RxBus rxBus, @NonNull Helper helper, @NonNull CloudStoragesInteractor cloudStoragesInteractor) {
        this.node = node;
        this.interactor = interactor;
        this.rxBus = rxBus;
        this.helper = helper;
        this.cloudStoragesInteractor = cloudStoragesInteractor;
        paginator = new Paginator(100);
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    /**
     * Asks the interactor to refresh everything, then reloads the first page on completion. On
     * failure it only stops the view's refresh indicator and leaves the shown list as it was.
     */
    public void refreshAll(Context context) {
        interactor.refreshAll(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> loadFirstPage(false), e -> stopRefreshing());
    }

    /**
     * Reloads the folder from page zero and replaces the whole list in the view. If a view is
     * attached and the folder is pin-locked, it shows the two-factor message and the pin dialog
     * and returns without loading. The isLoading flag decides whether the loading state is shown,
     * and the same flag goes to showError on failure. With no view attached the load still runs,
     * and its result is dropped on arrival if there is still no view.
     */
    public void loadFirstPage(boolean isLoading) {
        Timber.d("loadFirstPage boolean =" + isLoading);
        if (isViewAttached()) {
            if (node != null && node.getPinLockStatus() == NodeDescriptor.PinLockStatus.LOCKED) {
                getView().showEmptyScreen(R.string.storage_two_factor_message);
                getView().showPinDialog(node);
                return;
            }
            getView().showLoading(isLoading);
            // The indicator is stopped when the reload begins, not when it completes.
            stopRefreshing();
        }
        Timber.e("node ="+node);
        // The folder is read after the wait, not before it, so the list that replaces the shown
        // one holds the rows added meanwhile (an uploaded file's row).
        interactor.loadPage(node, paginator.getFirstPage())
                .map(this::convert)
                .delaySubscription(1, TimeUnit.SECONDS, Schedulers.io())
                .toList()
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(items -> {
                    Timber.d("loadFirstPage items =" + items + " size =" + (items != null ? items.size() : 0));
                    FilesView filesView = getView();
                    // The view is read again on arrival because it may have detached during the
                    // one-second wait and the read.
                    if (filesView != null) {
                        filesView.setData(items);
                        filesView.showContent();
                    }
                }, e -> {
                    FilesView filesView = getView();
                    if (filesView != null) {
                        filesView.showError(e, isLoading);
                    }
                });
    }

    /**
     * Appends the page after the last one loaded. Only one next-page request runs at a time:
     * getNextPage sets the paginator's loading flag, every outcome clears it, and calls made in
     * between return at once. Example: with page 0 shown, this requests page 1. Success moves the
     * counter to 1; failure leaves it at 0, so the next call asks for page 1 again.
     */
    public void loadNextPage() {
        if (paginator.isLoadingNextPage()) return;
        Timber.d("Load next page");
        // The generation is captured before the request so the result can be checked against it.
        // Example: 3 is captured, an update event reloads the first page and makes it 4, so when
        // the old list's page 1 arrives, 3 != 4 and it is dropped.
        final int generation = paginator.getGeneration();
        // Here the one-second delay comes after the read, so the appended page reflects the folder
        // as it was when the page was requested.
        interactor.loadPage(node, paginator.getNextPage())
                .map(this::convert)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        items -> {
                            if (generation != paginator.getGeneration()) {
                                // A stale page clears the loading flag without advancing the
                                // counter, which getFirstPage has already reset to zero.
                                paginator.onNextPageLoadFailed();
                                return;
                            }
                            paginator.onNextPageLoadSuccess();
                            FilesView filesView = getView();
                            if (filesView != null) {
                                filesView.setNextPage(items);
                            }
                        },
                        e -> {
                            paginator.onNextPageLoadFailed();
                            FilesView filesView = getView();
                            if (filesView != null) {
                                filesView.showNextPageError(e);
                            }
                        }
                );
    }

    /**
     * Starts a copy of node into destination under a task id built from both nodes' tags, so
     * copying the same pair again yields the same id. On success it sends the analytics event and
     * logs; on failure it only logs. The view is never touched here.
     */
    public void copy(@NonNull NodeDescriptor node, @NonNull NodeDescriptor destination) {
        if (node == null) {
            throw new NullPointerException("node");
        }
        if (destination == null) {
            throw new NullPointerException("destination");
        }

        // The id is "copy_" followed by the md5 of the source tag plus the destination tag. move
        // hashes the same input with a "move_" prefix, so a copy and a move of one pair still get
        // different ids.
        interactor.copy(node, destination, "copy_" + initTaskId(node, destination))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                            helper.sendEventToCleverTap(FileTransferEvent.TransferTypeEnum.COPY, destination, node);
                            Timber.d("Node copy success, id = %s", destination.getId());
                        },
                        e -> Timber.d("Node copy failed, id = %s", destination.getId()));
    }

    /**
     * Same flow as copy, using the interactor's move and a "move_" task prefix. The outcome is
     * only logged and reported to analytics.
     */
    public void move(@NonNull NodeDescriptor node, @NonNull NodeDescriptor destination) {
        if (node == null) {
            throw new NullPointerException("node");
        }
        if (destination == null) {
            throw new NullPointerException("destination");
        }

        interactor.move(node, destination, "move_" + initTaskId(node, destination))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                            helper.sendEventToCleverTap(FileTransferEvent.TransferTypeEnum.MOVE, destination, node);
                            Timber.d("Node move success, id = %s", destination.getId());
                        },
                        e -> Timber.d("Node move failed, id = %s", destination.getId()));
    }

    /**
     * Filters the items passed in, not the loaded folder. It keeps the items whose name contains
     * the filter, ignoring case, and replaces the shown list with those matches. Example: filter
     * "Doc" keeps "my docs.pdf" and drops "Photo.jpg". An empty filter matches every name, since
     * every string contains the empty string. When nothing matches, the no-results empty screen is
     * shown instead of an empty list.
     */
    public void filtration(@NonNull String filter, @NonNull List<Displayable> items) {
        if (filter == null) {
            throw new NullPointerException("query");
        }
        if (items == null) {
            throw new NullPointerException("items");
        }

        // There is no subscribeOn, so the matching runs synchronously on the calling thread and
        // only delivery of the result moves to the main thread.
        Observable.just(items)
                .flatMapIterable(list -> list)
                .filter(displayable -> displayable.getName().toLowerCase().contains(filter.toLowerCase()))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            FilesView filesView = getView();
                            if (filesView != null) {
                                if (result.size() > 0) {
                                    filesView.setData(result);
                                    filesView.showContent();
                                } else {
                                    filesView.showEmptyScreen(R.string.search_screen_no_items_match_your_search);
                                }

                            }
                        },
                        e -> {
                            // Failures here, such as a null item name throwing inside the filter,
                            // are reported through the next-page error display.
                            FilesView filesView = getView();
                            if (filesView != null) {
                                filesView.showNextPageError(e);
                            }
                        }
                );
    }

    /**
     * Hashes the source tag followed by the destination tag with Utils.md5. The order of the pair
     * is part of the input, so copying A into B and B into A generally get different ids.
     */
    private String initTaskId(NodeDescriptor node, NodeDescriptor destination) {

        if (node == null) {
            throw new NullPointerException("node");
        }
        if (destination == null) {
            throw new NullPointerException("destination");
        }
        Timber.e("source Tag =" + node.getTag() + " des tag =" + destination.getTag());
        return Utils.md5(node.getTag() + destination.getTag());
    }

    /**
     * The folder check comes first, so a folder always becomes a DFolderItem whatever its type.
     * Among non-folders, the ONLINE_LIST type becomes a DListItem and everything else a DFileItem.
     */
    private Displayable convert(NodeEntity node) {
        return node.isFolder() ? DFolderItem.fromNode(node) : NodeDescriptor.Type.ONLINE_LIST == node.getType() ? DListItem.fromNode(node) : DFileItem.fromNode(node);
    }

    /**
     * Tracks the position within one folder list. All pages of a list share the time cursor taken
     * in getFirstPage, and currentPage is the last page that loaded successfully.
     */
    private static class Paginator {

        private boolean loadingNextPage = false;
        private int currentPage;
        private int paginationWindow;
        /**
         * Epoch milliseconds captured at the last first-page load. It is sent with every page
         * request of that list.
         */
        private long currentCursor;
        /**
         * Incremented by each getFirstPage. loadNextPage compares it before and after its request
         * to detect a reload in between.
         */
        private int generation;

        public Paginator(int paginationWindow) {
            this.paginationWindow = paginationWindow;
        }

        public NodeRepository.Pagination getFirstPage() {
            currentCursor = System.currentTimeMillis();
            currentPage = 0;
            generation++;
            return new NodeRepository.Pagination(currentCursor, paginationWindow, currentPage);
        }

        // The page counter only advances once the next page has actually loaded
        public NodeRepository.Pagination getNextPage() {
            // Only onNextPageLoadSuccess or onNextPageLoadFailed clears this flag. getFirstPage
            // leaves it alone, so a reload does not unblock a next-page request that is still in
            // flight.
            loadingNextPage = true;
            return new NodeRepository.Pagination(currentCursor, paginationWindow, currentPage + 1);
        }

        public void onNextPageLoadSuccess() {
            loadingNextPage = false;
            currentPage++;
        }

        public void onNextPageLoadFailed() {
            loadingNextPage = false;
        }

        public boolean isLoadingNextPage() {
            return loadingNextPage;
        }

        public int getGeneration() {
            return generation;
        }
    }

    /**
     * Used only by the link-created handler. Like the other view helpers here, it does nothing
     * when no view is attached.
     */
    private void showProgressBar() {
        FilesView filesView = getView();
        if (filesView != null) {
            filesView.showProgressBar();
        }
    }

    private void hideProgressBar() {
        FilesView filesView = getView();
        if (filesView != null) {
            filesView.hideProgressBar();
        }
    }

    /**
     * Called both from loadFirstPage and from refreshAll's error path, so the refresh indicator
     * ends whichever way a refresh goes.
     */
    private void stopRefreshing() {
        FilesView filesView = getView();
        if (filesView != null) {
            filesView.stopRefreshing();
        }
    }

    /**
     * Clears the held subscriptions, then subscribes to the 21 bus event types below and keeps
     * each disposable with the base presenter. Handlers get the main thread through observeOn,
     * with two exceptions: the upload handler stays on io, and the link-created handler has no
     * observeOn.
     */
    public void initEvents() {
        clearSubscriptions();
        addSubscription(subscribeRenameEvent());
        addSubscription(subscribeCreateNodeEvent());
        addSubscription(subscribeDeleteNodeEvent());
        addSubscription(subscribeDeleteListEvent());
        addSubscription(subscribeCopyNodeEvent());
        addSubscription(subscribeMoveNodeEvent());
        addSubscription(subscribeUploadFilesEvent());
        addSubscription(subscribeNotificationEvent());
        addSubscription(subscribeUpdateEvent());
        addSubscription(subscribeCreateULRLinkEvent());
        addSubscription(subscribeNodeOnDeviceEvent());
        addSubscription(subscribeCameraUploadEvent());
        addSubscription(subscribeDownloadEvent());
        addSubscription(subscribeShareEvent());
        addSubscription(subscribeRestoreFromTrashEvent());
        addSubscription(subscribeDeleteFromTrashEvent());
        addSubscription(subscribeMountEvent());
        addSubscription(subscribeAddToListEvent());
        addSubscription(subscribeCopyRightEvent());
        addSubscription(subscribeCancelTaskEvent());
        addSubscription(subscribeConvertEvent());
    }

    /**
     * In the delayed handlers, RxJava's delay emits on its computation scheduler. subscribeOn
     * therefore affects only the subscription, and observeOn moves the handler to the main thread.
     * With no error consumer, an exception in the handler ends the subscription and goes to
     * RxJavaPlugins' error handler.
     */
    private Disposable subscribeRenameEvent() {
        return rxBus.subscribe(Event.RenameEvent.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    FilesView filesView = getView();
                    if (filesView != null) {
                        if (event.isSuccess()) {
                            filesView.onNodeRenameEvent(event.getOriginal(), event.getTarget());
                        } else {
                            Timber.w(event.getError(), "Rename failed with error");
                        }
                    }
                });
    }

    /**
     * Uses the bus's subscribeOnUi rather than subscribe. After the delay, observeOn still
     * delivers on the main thread.
     */
    private Disposable subscribeCreateNodeEvent() {
        return rxBus.subscribeOnUi(Event.CreateNodeEvent.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    FilesView filesView = getView();
                    Timber.e("createNodeEvent ="+event);
                    if (filesView != null) {
                        if (event.isSuccess()) {
                            filesView.onCreateNodeEvent(event.getParent(), event.getTarget());
                        } else {
                            Timber.w(event.getError(), "Rename failed with error");
                        }
                    }
                });
    }

    /**
     * Only deletions whose parent is this presenter's folder reach the view. The filter runs on
     * the main thread, after the delay and the thread switch.
     */
    private Disposable subscribeDeleteNodeEvent() {
        return rxBus.subscribe(Event.DeleteNodeEvent.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(TEST_PARENT_NODE_IS_SAME_FOR_DELETE_EVENT)
                .subscribe(event -> {
                    Timber.e("delete event ="+event);
                    FilesView filesView = getView();
                    Timber.e("view  ="+filesView);
                    if (filesView != null) {
                        if (event.isSuccess()) {
                            filesView.onNodeDeleteEvent(event.getTarget());
                        } else {
                            Timber.w(event.getError(), "Rename failed with error");
                        }
                    }
                });
    }
    /**
     * Passes a restored node to the view after the one-second wait. A failed restore is only
     * logged.
     */
    private Disposable subscribeRestoreFromTrashEvent() {
        return rxBus.subscribe(Event.RestoreFromTrashEvent.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    FilesView filesView = getView();
                    if (filesView != null) {
                        if (event.isSuccess()) {
                            filesView.onRestoreFromTrashEvent(event.getNode());
                        } else {
                            Timber.w(event.getError(), "Restore from trash failed with error");
                        }
                    }
                });
    }
    /**
     * Passes an erased node to the view after the one-second wait. A failed erase is only logged.
     */
    private Disposable subscribeDeleteFromTrashEvent() {
        return rxBus.subscribe(Event.DeleteFromTrashEvent.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    FilesView filesView = getView();
                    if (filesView != null) {
                        if (event.isSuccess()) {
                            filesView.onDeleteFromTrashEvent(event.getNode());
                        } else {
                            Timber.w(event.getError(), "Erase from trash failed with error");
                        }
                    }
                });
    }

    /**
     * Matches an event's parent against this presenter's folder by storage id and node id. The
     * folder field is read each time test runs, not when the predicate is built. A null parent or
     * a null storage id rejects the event. Both ids must match, so a folder with the same id in
     * another storage does not count.
     */
    private Predicate<Event.DeleteNodeEvent> TEST_PARENT_NODE_IS_SAME_FOR_DELETE_EVENT = new Predicate<Event.DeleteNodeEvent>() {
        @Override
        public boolean test(Event.DeleteNodeEvent event) throws Exception {
            NodeDescriptor parent = event.getParent();

            Timber.e("parent ="+parent+" storageId ="+(parent != null ? parent.getStorageId() : null)+" node =" + node + "  id =" + (parent != null ? parent.getId() : null));
            return parent != null && parent.getStorageId() != null
                    && parent.getStorageId().equals(node.getStorageId())
                    && parent.getId().equals(node.getId());
        }
    };

    /**
     * Delete-list events are not filtered by folder: every successful one is passed to the view by
     * list id.
     */
    private Disposable subscribeDeleteListEvent() {
        return rxBus.subscribe(Event.DeleteListEvent.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    FilesView filesView = getView();
                    if (filesView != null) {
                        if (event.isSuccess()) {
                            filesView.onListDeleteEvent(event.getId());
                        } else {
                            Timber.w(event.getError(), "Rename failed with error");
                        }
                    }
                });
    }

    /**
     * Unlike rename or delete, copy results are not delayed. The view receives the node, the
     * destination and the task id as soon as the event is on the main thread.
     */
    private Disposable subscribeCopyNodeEvent() {
        return rxBus.subscribe(Event.CopyNodeEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    FilesView filesView = getView();
                    if (filesView != null) {
                        if (event.isSuccess()) {
                            filesView.onNodeCopyEvent(event.getNode(), event.getDestination(), event.getTaskId());
                        } else {
                            Timber.w(event.getError(), "Copy failed with error");
                        }
                    }
                });
    }

    /**
     * Handled like the copy event: there is no delay, and the task id is passed through for the
     * view.
     */
    private Disposable subscribeMoveNodeEvent() {
        return rxBus.subscribe(Event.MoveNodeEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    FilesView filesView = getView();
                    if (filesView != null) {
                        if (event.isSuccess()) {
                            filesView.onNodeMoveEvent(event.getNode(), event.getDestination(), event.getTaskId());
                        } else {
                            Timber.w(event.getError(), "Move failed with error");
                        }
                    }
                });
    }

    /**
     * A successful task is rebuilt into a descriptor from its node id, parent id, storage id and
     * name. addNode then fetches the full entity before inserting it. A stream error is logged by
     * the error consumer instead of going to RxJava's global handler.
     */
    private Disposable subscribeNotificationEvent() {
        return rxBus.subscribe(Event.NotificationEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    FilesView filesView = getView();
                    if (filesView != null) {
                        Timber.e("event =" + event + " subscribe notification  isSuccess =" + event.isSuccess());
                        if (event.isSuccess()) {
                            NotificationTask task = event.getTask();
                            NodeDescriptor descriptor = ParcelableNodeDescriptor.fromNode(new NodeEntity(task.getNodeId(), task.getNodeParentId(),
                                    task.getNodeStorageId(), task.getNodeName()));
                            Timber.e(" add Node nodeId =" + descriptor.getId() + " name =" + descriptor.getName());
                            addNode(descriptor);
                        } else {
                            Timber.w(event.getError(), "Update failed with error");
                        }
                    }
                }, e -> Timber.d("upload error:" + e.getMessage()));
    }

    /**
     * Any update event, whatever its content, reloads the first page.
     */
    private Disposable subscribeUpdateEvent() {

        return rxBus.subscribe(Event.UpdateEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    loadFirstPage(false);
                });
    }

    /**
     * Acts only when isStartUpload is false and the request code is the camera image or camera
     * video permission code. That same code is then passed to CameraFileHelper.startCamera
     * together with the fragment's activity.
     */
    private Disposable subscribeCameraUploadEvent() {
        return rxBus.subscribe(Event.CameraUploadEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    Timber.d("camera isStart =" + event.isStartUpload() + " requestCode =" + event.getRequestCode());
                    if (getView() != null && !event.isStartUpload() && (event.getRequestCode() == LocalConstant.PERMISSION_REQUEST_CAMERA_IMAGE
                            || event.getRequestCode() == LocalConstant.PERMISSION_REQUEST_CAMERA_VIDEO)) {
                        // Casts the view to FilesFragment to get its activity.
                        FragmentActivity activity = ((FilesFragment) getView()).getActivity();
                        CameraFileHelper.startCamera(event.getRequestCode(), activity);
                    }
                });
    }

    /**
     * Opens the share action menu for the confirmed node only when four things hold: the event
     * carries a node, its context is the HomeActivity, the confirmation succeeded and a view is
     * attached. Any other event is dropped silently.
     */
    private Disposable subscribeCopyRightEvent() {
        return rxBus.subscribe(Event.CopyrightConfirmedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                            if (event.getNodeDescriptor() != null) {
                                Context context = event.getContext();
                                if (context != null && context instanceof HomeActivity) {
                                    if (event.isSuccess() && getView() != null) {
                                        getView().showMenuBottomSheet(event.getNodeDescriptor(), 0, false, false, R.menu.share_action_menu);
                                    }
                                }
                            }
                        }
                );
    }
    /**
     * Looks up the full entity for the descriptor and inserts the converted item into the view.
     * Conversion runs on the main thread because observeOn comes before map. If the lookup fails,
     * the first page is reloaded instead of inserting a single row.
     */
    public void addNode(NodeDescriptor node) {
        if (node == null) {
            throw new NullPointerException("node");
        }
        Timber.d("add node =" + node);

        interactor.getNodeEntityByNodeDescriptor(node)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::convert)
                .subscribe(item -> {
                            Timber.e("add Node item =" + item);
                            FilesView view = getView();
                            Timber.e("add Node view =" + view);
                            if (view != null) {
                                view.onNodeAddEvent(item);
                            }
                        },
                        exception -> {
                            Timber.e("Update node: " + exception, node.getId());
                            loadFirstPage(false);
                        });
    }

    /**
     * Both subscribeOn and observeOn use io, so this handler never runs on the main thread and
     * never touches the view. Only successful events whose destination is OTHERS start an upload.
     * The upload goes into this presenter's folder using the application context, so it needs no
     * attached view. Any other event is only logged.
     */
    private Disposable subscribeUploadFilesEvent() {
        return rxBus.subscribe(Event.UploadFilesEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        event -> {
                            if (event.isSuccess() && event.getDestinationEnum() == FileTransferEvent.FileDestinationEnum.OTHERS) {
                                Timber.d(Thread.currentThread().getName() + ", upload files =" + event.getUploadedFiles() + " size =" + (event.getUploadedFiles() != null ? event.getUploadedFiles().size() : 0));
                                helper.trackUploadEvent(event);
                                interactor.upload(MeltaVexApplication.getAppContext(), node, event.getUploadedFiles())
                                        .subscribeOn(Schedulers.io())
                                        .doOnError(e -> e.printStackTrace())
                                        .subscribe(() -> {
                                            Timber.d("finish upload");
                                        }, e -> Timber.d("upload error:" + e.getMessage()));
                            } else {
                                Timber.e("Error.");
                            }
                        }, e -> Timber.d(e.getMessage()));
    }

    /**
     * On success the link goes to the view and the progress bar is hidden. An in-progress event
     * shows the progress bar. A failed event that is not in progress changes nothing.
     */
    private Disposable subscribeCreateULRLinkEvent() {
        return rxBus.subscribe(Event.CreateURLLink.class)
                .subscribeOn(Schedulers.io())
                .subscribe(event -> {
                    Timber.e("url =" + event.getUrl());
                    FilesView view = getView();
                    if (view != null) {
                        if (event.isSuccess()) {
                            view.onURLLinkCreatedEvent(event.getUrl());
                            hideProgressBar();
                        } else if (event.isProgress()) {
                            showProgressBar();
                        }
                    }
                }, e -> Timber.e("Update node: " + e, node.getId()));
    }


    /**
     * Unlike the link event, this switches to the main thread.
     */
    private Disposable subscribeNodeOnDeviceEvent() {
        // On a start event, if a view is attached, the interactor performs the change with the
        // fragment's activity. The view is updated at once: onNodeUnqued when isOnDevice is false,
        // onNodeOnDevice when it is true. A later successful non-start event marks the node on
        // device again, and a failed non-start event is ignored.
        return rxBus.subscribe(Event.OnDeviceEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    Timber.d("onDevice onDevice? =" + event.isOnDevice() + " node =" + event.getNodeDescriptor() + " isStart =" + event.isStart());
                    NodeDescriptor nodeDescriptor = event.getNodeDescriptor();
                    if (event.isStart()) {
                        // Casts the view to FilesFragment only when a view is attached.
                        if (getView() != null) {
                            interactor.onDevice(((FilesFragment) getView()).getActivity(),
                                    nodeDescriptor, event.isOnDevice());
                        }
                        if (!event.isOnDevice()) {
                            FilesView view = getView();
                            if (view != null) {
                                view.onNodeUnqued(nodeDescriptor);
                            }
                        } else {
                            FilesView view = getView();
                            if (view != null) {
                                view.onNodeOnDevice(nodeDescriptor);
                            }
                        }
                    } else if (event.isSuccess()) {
                        FilesView view = getView();
                        if (view != null) {
                            view.onNodeOnDevice(nodeDescriptor);
                        }
                    }
                });
    }

    /**
     * Events for nodes that carry a share user id are ignored here. For the rest, a start event
     * shows the download as started, and a successful one reports the destination file and whether
     * it should be opened.
     */
    private Disposable subscribeDownloadEvent() {
        return rxBus.subscribe(Event.DownloadEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    Timber.d("downloadEvent =" + event + " isStart =" + event.isStart());

                    FilesView view = getView();
                    NodeDescriptor nodeDescriptor = event.getNode();
                    if (view != null && nodeDescriptor.getShareuserId() == null) {
                        if (event.isStart()) {
                            view.onDownloadStart(nodeDescriptor);
                        } else if (event.isSuccess()) {
                            view.onDownloadComplete(nodeDescriptor, event.getDistFile(), event.isOpenFile());
                        }
                    }
                }, e -> Timber.e("Update node: subscribeDownloadEvent" + e, node.getId()));
    }

    /**
     * After one second, a successful share updates the view with the shared node; a failed share
     * is only logged.
     */
    private Disposable subscribeShareEvent() {
        return rxBus.subscribe(Event.ShareNodeEvent.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    FilesView filesView = getView();
                    if (filesView != null) {
                        if (event.isSuccess()) {
                            filesView.onNodeShareEvent(event.getNode());
                        } else {
                            Timber.w(event.getError(), "Share failed with error");
                        }
                    }
                });
    }

    /**
     * Waits half a second. A success without a storage id is treated like a failure and only
     * logged.
     */
    private Disposable subscribeMountEvent() {
        return rxBus.subscribe(Event.MountEvent.class)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    Timber.d("mount event storageId =" + event.getStorageId());
                    if (event.isSuccess() && event.getStorageId() != null) {
                        cloudStoragesInteractor.openStorage(event.getStorageId());
                    } else {
                        Timber.w(event.getError(), "Mount failed with error");
                    }
                });
    }

    /**
     * Waits half a second, then reloads the first page on success. There is no view check here
     * because loadFirstPage makes its own.
     */
    private Disposable subscribeAddToListEvent() {
        return rxBus.subscribe(Event.AddToListEvent.class)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event.isSuccess()) {
                        loadFirstPage(false);
                    }
                });
    }

    /**
     * The view cancels the task only for an event that is neither successful nor carries an error.
     * Any other TaskCancelEvent is ignored.
     */
    private Disposable subscribeCancelTaskEvent() {
        return rxBus.subscribe(Event.TaskCancelEvent.class)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    INotificationMessage notificationMessage = event.getNotificationMessage();
                    FilesView filesView = getView();
                    if (filesView != null && !event.isSuccess() && event.getError() == null) {
                        filesView.cancelTask(notificationMessage);
                    }
                });
    }

    /**
     * Chooses which popup to show before a folder is created in node. The node counts as on the
     * external card when its id starts with the storage id, a slash and "external sdcard".
     * Example: storage id "dev" with id "dev/external sdcard/Music" matches, and
     * "dev/internal/Music" does not. If the card is not writable and the node is on it, the
     * grant-permission popup is shown instead of the create-folder popup.
     */
    public void verfiyExternalSdCard(NodeDescriptor node) {
        String delimiter = "/";
        boolean isStartWith = (node.getId() != null && node.getId().startsWith(node.getStorageId() + delimiter + "external sdcard"));
        if (!DeviceHelper.getInstance().isSdCardWritable() && isStartWith) {
            FilesView view = getView();
            if (view != null) {
                view.showGrantSdCardPermissionPopup();
                // The return sits inside the view check. With no view attached, the method falls
                // through to the second check, which also finds no view, so nothing is shown.
                return;
            }
        }
        FilesView view = getView();
        if (view != null) {
            view.showCreateFolderPopup();
        }
    }

    /**
     * After a one-second wait, a successful conversion reloads the first page so the converted
     * file appears in the list.
     */
    private Disposable subscribeConvertEvent() {
        return rxBus.subscribe(Event.ConvertFileEvent.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event.isSuccess()) {
                        loadFirstPage(false);
                    }
                });
    }
}
