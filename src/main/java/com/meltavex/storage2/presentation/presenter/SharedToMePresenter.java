/*
 * Drives the shared-to-me screen: it loads the root, a shared list or a shared folder through
 * SharedInteractor on an io thread, wraps each NodeEntity in a DSharedNodeItem and hands the
 * result to ISharedToMeView on the main thread. Navigation state is a folder stack plus a
 * separately held open list. getOpenedItem reads that state, and it sets the title, the FAB and
 * action menu, the destination of copy and move, the target of uploads, and which bus events
 * change the visible list. initEvents must be called to subscribe to the RxBus events that keep
 * the screen current after downloads, uploads, creates, deletes, renames and transfers.
 */
package com.meltavex.storage2.presentation.presenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.meltavex.common.ui.BasePresenter;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.event.FileTransferEvent;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.model.server.ListProxy;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.xmpp.vo.SharedMessageVO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.notification.NotificationTask;
import com.meltavex.storage2.presentation.item.DSharedNodeItem;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.utils.CameraFileHelper;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.utils.Utils;
import com.meltavex.storage2.presentation.view.fragment.ISharedToMeView;
import com.meltavex.storage2.presentation.view.fragment.SharedToMeFragment;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SharedToMePresenter extends BasePresenter<ISharedToMeView> {

    /**
     * Holds the load subscriptions started by loadData, openFolder and openList; the bus handlers
     * go through addSubscription instead.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private SharedInteractor mInteractor;
    private NodeInteractor mNodeInteractor;

    private RxBus rxBus;

    private Helper mHelper;
    private TitleHolder mTitleHolder;

    /**
     * Only stores its collaborators; navigation state starts empty, so the first loadData pushes
     * the root marker.
     */
    public SharedToMePresenter(SharedInteractor interactor, NodeInteractor nodeInteractor, RxBus bus, Helper helper,
                               TitleHolder titleHolder) {
        mInteractor = interactor;
        mNodeInteractor = nodeInteractor;
        rxBus = bus;
        mHelper = helper;
        mTitleHolder = titleHolder;
    }

    /**
     * Reloads the open list, or else whatever the top of the folder stack points to; back() clears
     * the open list before calling.
     */
    public void loadData() {
        if (mOpenedList != null) {
            openList(mOpenedList);
            return;
        }
        // An empty stack gets a null root marker, so the top read below is always defined and a
        // fresh screen loads the root items.
        if (mOpenedFolders.size() == 0) {
            mOpenedFolders.add(null);
        }
        hideFAB();
        showLoading();
        DSharedNodeItem selectedFolder = mOpenedFolders.get(mOpenedFolders.size() - 1);
        // The top of the stack picks the request: null loads all items shared to the user, a list
        // loads that list's contents, and either folder type loads that folder. Any other type
        // starts no request.
        if (selectedFolder == null) {
            Timber.e("load main data");
            mCompositeDisposable.add(mInteractor
                    .loadSharedToMeItems()
                    .map(this::convert)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setSharedItems, e -> showError(e, "the owner")));
        } else if (selectedFolder.getType() == NodeDescriptor.Type.SHARED_LIST) {
            Timber.e("load open list data");
            mCompositeDisposable.add(mInteractor.loadSharedToMeByList(new NodeEntity(selectedFolder))
                    .map(this::convert)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setSharedItems, e -> showError(e, ""))
            );
        } else if (selectedFolder.getType() == NodeDescriptor.Type.SHARED_FOLDER ||
                selectedFolder.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
            Timber.e("load open folder data");
            mCompositeDisposable.add(mInteractor.loadSharedToMeByFolder(new NodeEntity(selectedFolder))
                    .map(this::convert)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setSharedItems, e -> showError(e, ""))
            );
        }
    }

    /**
     * Opens a node named by strings rather than by an item, accepting either a short type word or
     * the enum name, e.g. "folder" or "SHARED_FOLDER" both open a SHARED_FOLDER. "pinnedfolder" is
     * matched without regard to case, and unknown types do nothing.
     */
    public void openNode(String id, String parentId, String type, String name, int share) {
        if (type.equals(ListProxy.APP_NAME) || (type.equals(NodeDescriptor.Type.SHARED_LIST.name()))) {

            // A list is not pushed onto the stack; it only becomes mOpenedList, so back() from it
            // reloads whatever the stack top is.
            openList(new DSharedNodeItem(new NodeEntity(id, name, parentId, NodeDescriptor.Type.SHARED_LIST, share)));

        } else if (type.equals("folder") || (type.equals(NodeDescriptor.Type.SHARED_FOLDER.name()))) {

            // A null root marker goes below the folder, so back() from it pops the folder, removes
            // the marker and reloads the root. For example, [null] becomes [null, null, F], then
            // [null] again after back().
            mOpenedFolders.add(null);
            openFolder(new DSharedNodeItem(new NodeEntity(id, name, parentId, NodeDescriptor.Type.SHARED_FOLDER,
                    share)));

        } else if (type.equalsIgnoreCase("pinnedfolder") ||
                (type.equals(NodeDescriptor.Type.SHARED_PINNED_FOLDER.name()))) {
            // Same root marker as for a plain folder, so a pinned folder also returns to the root
            // on back().
            mOpenedFolders.add(null);
            openFolder(new DSharedNodeItem(
                    new NodeEntity(id, name, parentId, NodeDescriptor.Type.SHARED_PINNED_FOLDER, share)));
        }
    }

    public void openFolder(DSharedNodeItem item) {
        // A folder opened from an open list goes on the stack above that list, so Back returns to it.
        if (mOpenedList != null) {
            mOpenedFolders.add(mOpenedList);
            mOpenedList = null;
        }
        // The item is pushed before the request starts, so getOpenedItem already returns it when
        // setSharedItems runs and the title and FAB match this folder.
        mOpenedFolders.add(item);
        hideFAB();
        showLoading();
        // The folder's owner goes to showError so the view can name whose share failed to load.
        mCompositeDisposable.add(mInteractor.loadSharedToMeByFolder(new NodeEntity(item))
                .map(this::convert)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setSharedItems, e -> showError(e, item.getNodeEntity().getOwner()))
        );
    }

    public void openList(DSharedNodeItem item) {
        // Set before the load so the result and title refer to this list. It stays set until
        // back() or openFolder clears it, and while set it overrides the folder stack.
        mOpenedList = item;
        hideFAB();
        showLoading();
        mCompositeDisposable.add(
                mInteractor
                        .loadSharedToMeByList(new NodeEntity(item))
                        .map(this::convert)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setSharedItems, e -> showError(e, item.getNodeEntity().getOwner()))
        );
    }

    /**
     * The open list takes precedence over the stack top. Null is returned both when nothing is
     * open and when the top is the root marker, so null means "at the root" to every caller.
     */
    public DSharedNodeItem getOpenedItem() {
        if (mOpenedList != null) {
            return mOpenedList;
        }
        if (mOpenedFolders.size() > 0) {
            return mOpenedFolders.get((mOpenedFolders.size() - 1));
        }
        return null;
    }

    public NodeDescriptor getOpenedNode() {
        DSharedNodeItem item = getOpenedItem();
        if (item != null) {
            // A new NodeEntity is built on each call, so callers compare by id and share user id,
            // not by identity.
            return new NodeEntity(item);
        }
        return null;
    }

    public void copy(NodeDescriptor node) {
        if (null == node) {
            throw new NullPointerException("node");
        }
        // The currently opened list or folder is the destination; at the root it is null and
        // initTaskId throws before any copy starts.
        NodeDescriptor destination = getOpenedNode();
        // The returned Completable is subscribed here and not added to mCompositeDisposable.
        // Success reports a COPY transfer through Helper and logs the destination id; failure is
        // only logged.
        mNodeInteractor.copy(node, destination, initTaskId(node, destination))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                            mHelper.sendEventToCleverTap(FileTransferEvent.TransferTypeEnum.COPY, destination, node);
                            Timber.d("Node copy success, id = %s", destination.getId());
                        }, e -> Timber.d("Node copy failed, id = %s", destination.getId())
                );
    }

    public void move(NodeDescriptor node) {
        if (null == node) {
            throw new NullPointerException("node");
        }
        // Same destination rule as copy: moving is only possible while a list or folder is open.
        NodeDescriptor destination = getOpenedNode();
        // Success reports a MOVE transfer through Helper; failure is only logged, and the view is
        // updated later by the MoveNodeEvent handler.
        mNodeInteractor.move(node, destination, initTaskId(node, destination))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    mHelper.sendEventToCleverTap(FileTransferEvent.TransferTypeEnum.MOVE, destination, node);
                            Timber.d("Node move success, id = %s", destination.getId());
                        }, e -> Timber.d("Node move failed, id = %s", destination.getId())
                );
    }

    /**
     * Derives the task id from both endpoints, so repeating a copy or move of the same node to the
     * same place yields the same id. For example, tags "a" and "b" give md5("ab").
     */
    private String initTaskId(NodeDescriptor node, NodeDescriptor destination) {
        if (null == node) {
            throw new NullPointerException("node");
        }
        if (null == destination) {
            throw new NullPointerException("destination");
        }
        Timber.e("source Tag =" + node.getTag() + " des tag =" + destination.getTag());
        return Utils.md5(node.getTag() + destination.getTag());
    }

    /**
     * Returns the open list's name, else the top folder's name. If the stack is empty or its top
     * is the root marker, it falls back to the storage name.
     */
    public String getParentNodeName(Context context) {

        if (mOpenedList != null) {
            return mOpenedList.getName();
        }

        if (mOpenedFolders.size() > 0) {
            DSharedNodeItem folder = mOpenedFolders.get(mOpenedFolders.size() - 1);

            if (folder != null) {
                return folder.getName();
            }
        }

        return getStorageName(context);
    }

    public String getStorageName(Context context) {
        return context.getString(R.string.contacts_selector_shares_to_me);
    }

    // Navigation stack of opened folders; a null entry stands for the shared-to-me root.
    private List<DSharedNodeItem> mOpenedFolders = new ArrayList<>();

    /**
     * The open list, kept outside the stack. openFolder pushes it under a folder opened from it,
     * so back() can reopen it.
     */
    private DSharedNodeItem mOpenedList;

    /**
     * Handles a back press. An open list is closed first and the screen reloads from the folder
     * stack. Otherwise the top folder is popped and the entry below it is also removed, because
     * openFolder pushes its item again. A null entry below reloads the root; a list below reopens
     * it. Returns false when there is nothing left to pop, so the caller can handle the press itself.
     */
    public boolean back() {
        if (mOpenedList != null) {
            mOpenedList = null;
            loadData();
            return true;
        } else {
            ISharedToMeView view = getView();
            // Needs a live view because the title update below casts it to SharedToMeFragment to
            // get a Context.
            if (mOpenedFolders.size() > 0 && view != null) {
                int index = mOpenedFolders.size() - 1;
                DSharedNodeItem prevFolder = mOpenedFolders.get(index);
                // A root marker on top means nothing is left to go back to; the stack is emptied
                // so the next loadData starts again from a fresh marker.
                if (prevFolder == null) {
                    mOpenedFolders.clear();
                    return false;
                }
                mOpenedFolders.remove(index);
                if (mOpenedFolders.size() > 0) {
                    // After the pop, index - 1 is the new top. It is removed too because openList
                    // and openFolder handle it again, and openFolder pushes its item.
                    DSharedNodeItem item = mOpenedFolders.get(index - 1);
                    mOpenedFolders.remove(index - 1);
                    if (item == null) {
                        loadData();
                        updateTitle(((SharedToMeFragment) view).getContext());
                    } else if (item.getType() == NodeDescriptor.Type.SHARED_LIST) {
                        openList(item);
                    } else {
                        openFolder(item);
                    }
                    return true;
                } else if (mOpenedFolders.size() == 0) {
                    loadData();
                    updateTitle(((SharedToMeFragment) view).getContext());
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Lets a delete event through only when its parent has both a share user id and an id, and
     * both equal the opened node's. Any null on either side rejects the event, including at the
     * root.
     */
    private Predicate<Event.DeleteNodeEvent> TEST_PARENT_NODE_IS_SAME_FOR_DELETE_EVENT = new Predicate<Event.DeleteNodeEvent>() {
        @Override
        public boolean test(Event.DeleteNodeEvent event) throws Exception {
            NodeDescriptor parent = event.getParent();
            NodeDescriptor destination = getOpenedNode();
            return parent != null && parent.getShareuserId() != null &&
                    parent.getId() != null && destination != null &&
                    parent.getShareuserId().equals(destination.getShareuserId()) &&
                    parent.getId().equals(destination.getId());
        }
    };

    /**
     * Has no observeOn, so the handler does not move to the main thread. Only successful uploads
     * aimed at the SHARED destination are handled; every other event logs an error.
     */
    private Disposable subscribeUploadFilesEvent() {
        return rxBus.subscribe(Event.UploadFilesEvent.class)
                .subscribeOn(Schedulers.io())
                .subscribe(event -> {
                    if (event.isSuccess() && event.getDestinationEnum() ==
                            FileTransferEvent.FileDestinationEnum.SHARED) {
                        Timber.d("upload files =" + event.getUploadedFiles()
                                + " size =" + (event.getUploadedFiles() != null
                                ? event.getUploadedFiles().size() : 0));
                        // The opened list or folder is the upload target; its id, name, share user
                        // id and owner are passed along. At the root nothing is uploaded, but the
                        // event is still tracked.
                        DSharedNodeItem item = getOpenedItem();

                        mHelper.trackUploadEvent(event);

                        if (item != null) {
                            // The upload Completable is subscribed here, not kept in any
                            // disposable container; completion and failure are only logged.
                            mInteractor.upload(
                                    MeltaVexApplication.getAppContext(),
                                    item.getId(),
                                    item.getName(),
                                    item.getShareuserId(),
                                    item.getNodeEntity().getOwner(),
                                    event.getUploadedFiles())
                                    .subscribeOn(Schedulers.io())
                                    .doOnError(e -> e.printStackTrace())
                                    .subscribe(() -> Timber.d("finish upload"), e -> Timber.e(e, "upload failed"));
                        }

                    } else {
                        Timber.e("Error.Upload.Files");
                    }
                }, e -> Timber.d(e.getMessage()));
    }

    private Disposable subscribeCameraUploadEvent() {
        return rxBus.subscribe(Event.CameraUploadEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    Timber.d("camera isStart =" + event.isStartUpload() + " requestCode =" + event.getRequestCode());
                    // Reacts only when the event is not a start and its request code is one of the
                    // two camera-into-shared codes; the code is passed on so CameraFileHelper
                    // knows which capture to start.
                    if (!event.isStartUpload() && (event.getRequestCode() == LocalConstant.PERMISSION_REQUEST_CAMERA_IMAGE_INTO_SHARED ||
                            event.getRequestCode() == LocalConstant.PERMISSION_REQUEST_CAMERA_VIDEO_INTO_SHARED)) {

                        // Requires the view to be a live SharedToMeFragment; its activity launches
                        // the camera.
                        FragmentActivity act = ((SharedToMeFragment) getView()).getActivity();
                        CameraFileHelper.startCamera(event.getRequestCode(), act);
                    }
                });
    }

    private Disposable subscribeCancelTaskEvent() {
        // The 500 ms delay runs before the handler. A task counts as cancelled, and is removed
        // from the view, only when it neither succeeded nor carries an error.
        return rxBus.subscribe(Event.TaskCancelEvent.class)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    INotificationMessage message = event.getNotificationMessage();
                    ISharedToMeView view = getView();
                    if (view != null && !event.isSuccess() && event.getError() == null) {
                        view.cancelTask(message);
                    }
                });
    }

    private Disposable subscribeNotificationEvent() {
        return rxBus.subscribe(Event.NotificationEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    ISharedToMeView view = getView();
                    if (view != null) {
                        Timber.e("event =" + event + " subscribe notification  isSuccess =" + event.isSuccess());
                        if (event.isSuccess()) {
                            NotificationTask task = event.getTask();
                            DSharedNodeItem openedItem = getOpenedItem();
                            // Only a notification whose parent id equals the opened item's id adds
                            // a node, so a task finishing in another folder leaves the visible
                            // list unchanged.
                            if (openedItem != null && openedItem.getId().equals(task.getNodeParentId())) {

                                // The entity is built from the task fields alone; a share user id
                                // on the task marks it SHARED_FILE, otherwise the constructor's
                                // default type stays.
                                NodeEntity nodeEntity = new NodeEntity(task.getNodeId(),
                                        task.getNodeParentId(),
                                        task.getNodeStorageId(),
                                        task.getNodeName());

                                if (task.getShareuserId() != null) {
                                    nodeEntity.setType(NodeDescriptor.Type.SHARED_FILE);
                                }

                                // addNode resolves this descriptor to a full entity before the
                                // view sees it.
                                NodeDescriptor descriptor = ParcelableNodeDescriptor.fromNode(nodeEntity);
                                Timber.e(" add Node nodeId =" + descriptor.getId() + " name =" + descriptor.getName());
                                addNode(descriptor);
                            }
                        } else {
                            Timber.w(event.getError(), "Update failed with error");
                        }
                    }
                });
    }

    private Disposable subscribeNotificationSharedMessageEvent() {
        return rxBus.subscribe(Event.NotificationSharedMessageEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    ISharedToMeView view = getView();
                    if (view != null) {
                        Timber.d("event =" + event + " subscribe notification  isSuccess =" + event.isSuccess());
                        if (event.isSuccess()) {
                            SharedMessageVO messageVO = event.getMessageVO();
                            DSharedNodeItem openedItem = getOpenedItem();
                            // A shared message is shown only when its objectId equals the opened
                            // item's id; the entity is built straight from the message.
                            if (openedItem != null && openedItem.getId().equals(messageVO.objectId)) {
                                NodeDescriptor descriptor = ParcelableNodeDescriptor.fromNode(new NodeEntity(messageVO));
                                Timber.d(" add new item in shared object, id =" + descriptor.getId() +
                                        " name =" + descriptor.getName());
                                addNode(descriptor);
                            }
                        } else {
                            Timber.w(event.getError(), "Update failed with error");
                        }
                    }
                });
    }

    private Disposable subscribeCreateNodeEvent() {
        // Uses the bus's subscribeOnUi, then waits one second before checking. The new node is
        // added only when its parent id equals the opened item's id, and at the root nothing is
        // added.
        return rxBus.subscribeOnUi(Event.CreateNodeEvent.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event.isSuccess()) {
                        DSharedNodeItem item = getOpenedItem();
                        NodeDescriptor descriptor = event.getTarget();
                        if (item != null && item.getId() != null && descriptor != null &&
                                item.getId().equals(descriptor.getParentId()))
                            addNode(descriptor);

                    } else {
                        Timber.w(event.getError(), "Rename failed with error");
                    }
                });
    }

    private Disposable subscribeCopyNodeEvent() {
        // Copy results are forwarded with their destination and task id whatever list or folder is
        // open; the view decides what to change.
        return rxBus.subscribe(Event.CopyNodeEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    ISharedToMeView view = getView();
                    if (view != null) {
                        if (event.isSuccess()) {
                            view.onNodeCopyEvent(event.getNode(), event.getDestination(), event.getTaskId());
                        } else {
                            Timber.w(event.getError(), "Copy failed with error");
                        }
                    }
                });
    }

    private Disposable subscribeMoveNodeEvent() {
        return rxBus.subscribe(Event.MoveNodeEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    ISharedToMeView view = getView();
                    if (view != null) {
                        if (event.isSuccess()) {
                            view.onNodeMoveEvent(event.getNode(), event.getDestination(), event.getTaskId());
                        } else {
                            Timber.w(event.getError(), "Move failed with error");
                        }
                    }
                });
    }

    private Disposable subscribeDeleteNodeEvent() {
        // The one second delay comes first and the filter runs after observeOn, so the parent is
        // compared on the main thread with the folder open when the delay ends.
        return rxBus.subscribe(Event.DeleteNodeEvent.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(TEST_PARENT_NODE_IS_SAME_FOR_DELETE_EVENT)
                .subscribe(event -> {
                    Timber.e("delete event =" + event);
                    ISharedToMeView view = getView();
                    Timber.e("view  =" + view);
                    if (view != null) {
                        if (event.isSuccess()) {
                            view.onNodeDeleteEvent(event.getTarget());
                        } else {
                            Timber.w(event.getError(), "Rename failed with error");
                        }
                    }
                });
    }

    private Disposable subscribeNodeOnDeviceEvent() {
        // A start event marks the node queued when it is not yet on the device, and on-device when
        // it already is. A finished event marks it on-device only on success; a failed finish
        // changes nothing in the view.
        return rxBus.subscribe(Event.OnDeviceEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    Timber.d("onDevice onDevice? =" + event.isOnDevice() + " node =" + event.getNodeDescriptor() +
                            " isStart =" + event.isStart());
                    NodeDescriptor nodeDescriptor = event.getNodeDescriptor();
                    if (event.isStart()) {
                        if (!event.isOnDevice()) {
                            ISharedToMeView view = getView();
                            if (view != null) {
                                view.onNodeUnqued(nodeDescriptor);
                            }
                        } else {
                            ISharedToMeView view = getView();
                            if (view != null) {
                                view.onNodeOnDevice(nodeDescriptor);
                            }
                        }

                    } else if (event.isSuccess()) {
                        ISharedToMeView view = getView();
                        if (view != null) {
                            view.onNodeOnDevice(nodeDescriptor);
                        }
                    }
                });
    }

    /**
     * Used by every loader to turn the interactor's entities into view items, keeping their order;
     * an empty input gives an empty list.
     */
    private List<DSharedNodeItem> convert(List<NodeEntity> items) {
        List<DSharedNodeItem> result = new ArrayList<>();
        for (NodeEntity item : items)
            result.add(new DSharedNodeItem(item));

        return result;
    }

    /**
     * Single-item form used by addNode.
     */
    private DSharedNodeItem convert(NodeEntity entity) {
        return new DSharedNodeItem(entity);
    }

    private void setSharedItems(List<DSharedNodeItem> items) {
        ISharedToMeView view = getView();
        if (view != null) {

            DSharedNodeItem openedItem = getOpenedItem();

            // The opened item goes along with the items, so the view knows which list or folder
            // they belong to; null means the root.
            view.showContent(items, getOpenedItem());
            updateTitle(((SharedToMeFragment) view).getContext());

            // At the root no FAB or menu change is made, so the FAB stays hidden from the hideFAB
            // call made before loading.
            if (openedItem != null) {
                // Upload or edit rights show the FAB, and edit rights also refresh the action
                // menu. Without either right the FAB is hidden and the menu is still refreshed.
                if (openedItem.canUpload() || openedItem.canEdit()) {
                    view.showFAB();
                    if (openedItem.canEdit()) {
                        view.updateActionMenu();
                    }
                } else {
                    view.hideFAB();
                    view.updateActionMenu();
                }
            }
        }
    }

    /**
     * Every view call below checks the view first, so a result arriving after the view is detached
     * is dropped.
     */
    private void showError(Throwable throwable, String owner) {
        ISharedToMeView view = getView();
        if (view != null) {
            view.showError(throwable, owner);
        }
    }

    private void showLoading() {
        ISharedToMeView view = getView();
        if (view != null) {
            view.showLoading();
        }
    }

    private void hideFAB() {
        ISharedToMeView view = getView();
        if (view != null) {
            view.hideFAB();
        }
    }

    /**
     * The title is the opened item's name. At the root it uses the same string resource as
     * getStorageName.
     */
    private void updateTitle(Context context) {
        DSharedNodeItem openedItem = getOpenedItem();
        if (openedItem != null) {
            mTitleHolder.setTitleSharedToMe(openedItem.getName());
        } else {
            mTitleHolder
                    .setTitleSharedToMe(context.getString(R.string.contacts_selector_shares_to_me));
        }
    }

    /**
     * Clears earlier subscriptions first, then registers the thirteen bus handlers below.
     */
    public void initEvents() {
        clearSubscriptions();
        addSubscription(subscribeDownloadEvent());
        addSubscription(subscribeActionMenuEvent());
        addSubscription(subscribeUploadFilesEvent());
        addSubscription(subscribeCameraUploadEvent());
        addSubscription(subscribeCancelTaskEvent());
        addSubscription(subscribeNotificationEvent());
        addSubscription(subscribeCreateNodeEvent());
        addSubscription(subscribeCopyNodeEvent());
        addSubscription(subscribeMoveNodeEvent());
        addSubscription(subscribeDeleteNodeEvent());
        addSubscription(subscribeRenameEvent());
        addSubscription(subscribeNotificationSharedMessageEvent());
        addSubscription(subscribeNodeOnDeviceEvent());
    }

    /**
     * Looks up the full entity for the descriptor and hands the view one item. Lookup errors are
     * only logged with the node id, and the subscription is not kept.
     */
    public void addNode(NodeDescriptor node) {
        if (null == node) {
            throw new NullPointerException("node");
        }

        Timber.d("add node =" + node);
        mNodeInteractor.getNodeEntityByNodeDescriptor(node)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::convert)
                .subscribe(item -> {
                    Timber.e("add Node item =" + item);
                    ISharedToMeView view = getView();
                    Timber.e("add Node view =" + view);
                    if (view != null) {
                        view.onNodeAddEvent(item);
                    }
                }, e -> Timber.e("Update node: " + e, node.getId()));
    }

    private Disposable subscribeDownloadEvent() {
        // The handler runs on the main thread and reacts only to nodes with a share user id. The
        // event's node is assumed to be non-null.
        return rxBus.subscribe(Event.DownloadEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    Timber.d("downloadEvent =" + event + " isStart =" + event.isStart());
                    ISharedToMeView view = getView();
                    NodeDescriptor descriptor = event.getNode();

                    if (view != null && descriptor.getShareuserId() != null) {
                        if (event.isStart()) {
                            view.onDownloadStart(descriptor);
                        } else if (event.isSuccess()) {
                            view.onDownloadComplete(descriptor, event.getDistFile(), event.isOpenFile());
                        }
                    }
                }, e -> Timber.e("Update node: subscribe share file DownloadEvent" + e));
    }

    private Disposable subscribeRenameEvent() {
        // The one second delay comes before the handler. Rename results go to the view with the
        // old and new descriptors whatever is open, and failures are only logged.
        return rxBus.subscribe(Event.RenameEvent.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    ISharedToMeView view = getView();
                    if (view != null) {
                        if (event.isSuccess()) {
                            view.onNodeRenameEvent(event.getOriginal(), event.getTarget());
                        } else {
                            Timber.w(event.getError(), "Rename failed with error");
                        }
                    }
                });
    }

    private Disposable subscribeActionMenuEvent() {
        // Forwards each action-menu event to a live view unchanged; events arriving without a view
        // are dropped.
        return rxBus.subscribe(Event.ActionMenuEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    ISharedToMeView view = getView();
                    if (view != null) {
                        view.onActionMenuAction(event);
                    }
                });
    }
}
