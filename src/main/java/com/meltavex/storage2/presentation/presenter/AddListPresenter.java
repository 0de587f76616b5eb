/*
 * Lets the user tick which lists a node belongs to, then sends the additions and removals.
 * loadData fetches the node entity to learn its current list ids, storage id and share user id,
 * then calls loadListData, which loads the lists under the root node and marks those already
 * holding the node. Ticks are kept as pending add and remove sets measured against mListItems, the
 * lists the node was already in. doAddToListAction sends each non-empty set. Success closes the
 * screen and posts an AddToListEvent; failure rolls the checkboxes back. convert reads mListIds,
 * so the marks depend on loadData having run first.
 */
package com.meltavex.storage2.presentation.presenter;

import com.meltavex.common.ui.BasePresenter;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DAddListItem;
import com.meltavex.storage2.presentation.item.Displayable;
import com.meltavex.storage2.presentation.view.home.AddListActivity;
import com.meltavex.storage2.presentation.view.home.IAddListView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class AddListPresenter extends BasePresenter<IAddListView> {

    @Inject
    NodeInteractor mNodeInteractor;
    @Inject
    RxBus mRxBus;
    private NodeDescriptor rootNode;
    private NodeDescriptor currentNode;
    /**
     * Ids of lists that already contain the node. convert reads them to mark items, and every add
     * or remove request sends them.
     */
    private ArrayList<Long> mListIds = new ArrayList<>();
    private String shareUserId, storageId;
    /**
     * Baseline of lists that already hold the node, filled by convert. The pending sets are always
     * judged against it.
     */
    private ArrayList<DAddListItem> mListItems = new ArrayList<>();
    /**
     * Lists newly ticked that the node is not yet in. Its size is the count shown to the user.
     */
    private ArrayList<DAddListItem> mNewAddToListItems = new ArrayList<>();
    /**
     * Lists the node is in that were unticked and are waiting to be removed.
     */
    private ArrayList<DAddListItem> mNewRemoveFromListItems = new ArrayList<>();
    /**
     * Every item loaded by loadListData. selectAllAction and updateData walk it to change checkbox
     * state.
     */
    private ArrayList<Displayable> mListData = new ArrayList<>();

    /**
     * Injection must come first because mRxBus is used just below. A successful node creation
     * reaches the view one second after the event. A failed one is only logged.
     */
    public AddListPresenter(final NodeDescriptor root, final NodeDescriptor node) {
        MeltaVexApplication.getApp()
                .appComponent()
                .inject(AddListPresenter.this);
        this.rootNode = root;
        this.currentNode = node;
        mRxBus.subscribeOnUi(Event.CreateNodeEvent.class)
                .delay(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    final IAddListView view = getView();
                    if (view != null) {
                        if (event.isSuccess()) {
                            view.onCreateNodeEvent(event.getParent(), event.getTarget());
                        } else {
                            Timber.w(event.getError(), "Rename failed with error");
                        }
                    }
                });

    }

    /**
     * Only injects. rootNode and currentNode stay null and no event subscription is made, so
     * loadData and loadListData need the two-argument constructor.
     */
    public AddListPresenter() {
        MeltaVexApplication.getApp()
                .appComponent()
                .inject(AddListPresenter.this);
    }

    /**
     * Subscribed on IO with no observeOn, so the callback and its call to loadListData run off the
     * main thread. loadListData switches to the main thread itself.
     */
    public void loadData() {
        mNodeInteractor.getNodeEntityByNodeDescriptor(currentNode)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<NodeEntity>() {
                    @Override
                    public void accept(NodeEntity nodeEntity) throws Exception {
                        // Without a viewer entity, the list ids and storage id keep their earlier
                        // values, by default an empty list and null.
                        if (nodeEntity.getViewerEntity() != null) {
                            mListIds = nodeEntity.getViewerEntity().getListIds();
                            storageId = nodeEntity.getViewerEntity().getStorageId();
                        }
                        shareUserId = nodeEntity.getShareuserId();
                        Timber.d("nodeEntity =" + nodeEntity + " ids=" + mListIds + " storageId =" + storageId + " shareUserId=" + shareUserId);
                        loadListData();
                    }
                }, e -> Timber.e(e, "Failed to load node entity"));
    }

    /**
     * map runs convert on the IO thread, filling mListItems there. The view is updated on the main
     * thread: the list and the pending-add count when there are items, the empty screen otherwise.
     */
    public void loadListData() {
        mNodeInteractor.getItems(rootNode)
                .map(this::convert)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    if (items != null && items.size() > 0) {
                        mListData.addAll(items);
                    }
                    IAddListView view = getView();
                    if (view != null) {
                        if (items.size() > 0) {
                            view.setData(items);
                            view.showAddToListNum(mNewAddToListItems.size());
                            view.showContent();
                        } else {
                            view.showEmptyScreen(R.string.empty_screen_message_for_list);
                        }
                    }
                }, e -> {
                    IAddListView view = getView();
                    if (view != null) {
                        view.showError(e, false);
                    }
                });
    }

    /**
     * Keeps the pending sets minimal. Ticking a list the node is not in queues it once for adding.
     * Ticking one it is in cancels a queued removal. Unticking mirrors both rules. Example: list A
     * not yet holding the node, tick gives add set {A}, untick gives {} again. Membership uses
     * DAddListItem equality.
     */
    public void addOrRemoveList(DAddListItem node, boolean isChecked) {
        if (isChecked) {
            if (!mListItems.contains(node) && !mNewAddToListItems.contains(node)) {
                mNewAddToListItems.add(node);
            } else if (mListItems.contains(node) && mNewRemoveFromListItems.contains(node)) {
                mNewRemoveFromListItems.remove(node);
            }
        } else {
            if (mListItems.contains(node) && !mNewRemoveFromListItems.contains(node)) {//已经在的下面，就加到移除队列
                mNewRemoveFromListItems.add(node);
            } else if (!mListItems.contains(node) && mNewAddToListItems.contains(node)) {//不在下面，而且在加入队列，就取消加入,这里只是更新页面显示
                mNewAddToListItems.remove(node);
            }
        }
        IAddListView view = getView();
        if (view != null) {
            view.showAddToListNum(mNewAddToListItems.size());
        }
    }

    /**
     * The add and remove requests are started independently, so both may run. Either success
     * closes the screen and posts the event, and each failure rolls back only its own set.
     */
    public void doAddToListAction() {
        if (mNewAddToListItems != null && mNewAddToListItems.size() > 0) {
            Timber.d("add item size=" + mNewAddToListItems.size());
            ArrayList<String> ids = new ArrayList<>();
            for (DAddListItem item : mNewAddToListItems) {
                ids.add(item.getId());
            }
            mNodeInteractor.addOrRemoveList((AddListActivity) getView(), currentNode, ids, mListIds, shareUserId, storageId, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {
                        if (success) {
                            doAfterActionSuccess();
                        } else {
                            updateData(mNewAddToListItems, true);
                        }
                    }, error -> {
                        updateData(mNewAddToListItems, true);
                    });
        }

        if (mNewRemoveFromListItems != null && mNewRemoveFromListItems.size() > 0) {
            ArrayList<String> ids = new ArrayList<>();
            for (DAddListItem item : mNewRemoveFromListItems) {
                ids.add(item.getId());
            }
            mNodeInteractor.addOrRemoveList((AddListActivity) getView(), currentNode, ids, mListIds, shareUserId, storageId, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {
                        if (success) {
                            doAfterActionSuccess();
                        } else {
                            updateData(mNewRemoveFromListItems, false);
                        }
                    }, error -> {
                        updateData(mNewRemoveFromListItems, false);
                    });
        }

        // A toast tells the user nothing was changed when both pending sets are empty.
        if (mNewAddToListItems.size() == 0 && mNewRemoveFromListItems.size() == 0) {
            IAddListView view = getView();
            if (view != null) {
                view.showToastInfo(R.string.no_select_item);
            }
        }
    }

    /**
     * Undoes the optimistic checkbox state after a failed request. Failed additions are unticked
     * and failed removals re-ticked, matched by id ignoring case. The pending set is then cleared
     * and the content redrawn.
     */
    private void updateData(ArrayList<DAddListItem> items, boolean isAdd) {
        if (isAdd) {//加入队列，已经失败，预选框选为false
            for (Displayable item : mListData) {
                for (DAddListItem addItem : items) {
                    if (((DAddListItem) item).getId().equalsIgnoreCase(addItem.getId())) {
                        ((DAddListItem) item).setChecked(false);
                    }
                }
            }
        } else {//移除队列失败
            for (Displayable item : mListData) {
                for (DAddListItem addItem : items) {
                    if (((DAddListItem) item).getId().equalsIgnoreCase(addItem.getId())) {
                        ((DAddListItem) item).setChecked(true);
                    }
                }
            }
        }
        items.clear();
        IAddListView view = getView();
        if (view != null) {
            view.showContent();
        }
    }

    /**
     * Closes the screen before posting AddToListEvent.success() on the bus.
     */
    private void doAfterActionSuccess() {
        IAddListView view = getView();
        if (view != null) {
            ((AddListActivity) view).finish();
        }
        mRxBus.post(Event.AddToListEvent.success());
    }

    /**
     * Parses each node id as a long and compares it with every known list id. Example: id "42"
     * with mListIds [7, 42] gives a checked item, and a copy is added to mListItems. A non-numeric
     * id throws NumberFormatException, which reaches loadListData's error handler.
     */
    private List<Displayable> convert(List<NodeEntity> nodeEntities) {
        List<Displayable> displayableItems = new ArrayList<>();
        for (NodeEntity nodeEntity : nodeEntities) {
            long id = Long.valueOf(nodeEntity.getId());
            boolean isChecked = false;
            if (mListIds != null && mListIds.size() > 0) {
                for (Long listid : mListIds) {
                    if (id == listid) {
                        mListItems.add(DAddListItem.fromNode(nodeEntity, true));
                        isChecked = true;
                    }
                }
            }
            displayableItems.add(convert(nodeEntity, isChecked));
        }
        return displayableItems;
    }

    private Displayable convert(NodeEntity nodeEntity, boolean isChecked) {
        return DAddListItem.fromNode(nodeEntity, isChecked);
    }

    /**
     * Rebuilds both pending sets from scratch. Select all queues every loaded list not already
     * holding the node; clear all queues every list that does. Example: three lists with the node
     * in one, select all gives two pending adds.
     */
    public void selectAllAction(boolean isChecked) {
        mNewAddToListItems.clear();
        mNewRemoveFromListItems.clear();
        for (Displayable item : mListData) {
            ((DAddListItem) item).setChecked(isChecked);
            if (isChecked) {
                mNewAddToListItems.add((DAddListItem) item);
            }
        }
        if (isChecked) {//已经选中，清空移除队列，留下差集
            mNewRemoveFromListItems.clear();
            mNewAddToListItems.removeAll(mListItems);
        } else {
            mNewAddToListItems.clear();
            mNewRemoveFromListItems.addAll(mListItems);
        }
        IAddListView view = getView();
        if (view != null) {
            view.showAddToListNum(mNewAddToListItems.size());
            view.showContent();
        }
    }

    /**
     * A null query or items is rejected at once. An item is kept when its name contains the query,
     * ignoring case.
     */
    public void filtration(final String query, final List<Displayable> items) {
        if (query == null) {
            throw new NullPointerException("query");
        }
        if (items == null) {
            throw new NullPointerException("items");
        }
        // Filtering runs on the caller's thread; only the view update is moved to the main thread.
        // An empty result shows the no-match screen instead of an empty list.
        Observable.just(items)
                .flatMapIterable(it -> it)
                .filter(item -> item.getName().toLowerCase().contains(query.toLowerCase()))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filteredItem -> {
                    final IAddListView view = getView();
                    if (view != null) {
                        if (filteredItem.size() > 0) {
                            view.setData(filteredItem);
                            view.showContent();
                        } else {
                            view.showEmptyScreen(R.string.search_screen_no_items_match_your_search);
                        }
                    }
                }, e -> {
                    final IAddListView view = getView();
                    if (view != null) {
                        view.showError(e, false);
                    }
                });
    }

}
