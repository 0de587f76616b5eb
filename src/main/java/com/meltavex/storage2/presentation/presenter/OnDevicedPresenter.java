package com.meltavex.storage2.presentation.presenter;

import com.meltavex.common.ui.BasePresenter;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.OnDevicedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.DFileItem;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.item.DListItem;
import com.meltavex.storage2.presentation.item.Displayable;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.view.IOnDevicedView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for on-device items. It keeps the stack of opened folders and at most one opened list,
 * so that back() can walk back out of them.
 */
public class OnDevicedPresenter extends BasePresenter<IOnDevicedView> {

    private OnDevicedInteractor mInteractor;
    private NodeInteractor mNodeInteractor;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * A stack of opened folders, with the last entry being the folder shown now. openFolder pushes
     * onto it and back() pops from it.
     */
    private List<DFolderItem> mOpenedFolders = new ArrayList<>();
    /**
     * Only one list can be open at a time. It sits above the folder stack and is closed first on
     * back().
     */
    private DListItem mOpenedList;

    public OnDevicedPresenter(OnDevicedInteractor interactor, NodeInteractor nodeInteractor) {
        mInteractor = interactor;
        mNodeInteractor = nodeInteractor;
    }

    public void loadData() {
        showLoading();
        mCompositeDisposable.add(mInteractor.loadOnDevicedItems()
                                            .map(nodes -> convert(nodes))
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(this::setOnDevicedItems,
                                                       e -> showError(e)));
    }

    private List<Displayable> convert(List<NodeEntity> nodeEntities) {
        List<Displayable> items = new ArrayList<>();
        for (NodeEntity entity : nodeEntities) { items.add(convert(entity)); }
        return items;
    }

    /**
     * isFolder is checked before the type, so a folder is never made into a list item. Of the
     * non-folders, only ONLINE_LIST becomes a list item and everything else becomes a file item.
     */
    private Displayable convert(NodeEntity nodeEntity) {
        return nodeEntity.isFolder() ?
               DFolderItem.fromNode(nodeEntity) : NodeDescriptor.Type.ONLINE_LIST == nodeEntity.getType() ?
                                                  DListItem.fromNode(nodeEntity) : DFileItem.fromNode(nodeEntity);
    }

    private void showError(Throwable e) {
        IOnDevicedView view = getView();
        if (view != null) { view.showError(e); }
    }

    private void showLoading() {
        IOnDevicedView view = getView();
        if (view != null) { view.showLoading(); }
    }

    private void setOnDevicedItems(List<Displayable> items) {
        if (null != getView()) {
            getView().showContent(items);
        }
    }

    /**
     * Returns the id of the top of the folder stack, or null when no folder is open.
     */
    public String getOpenedFolderId() {
        if (mOpenedFolders.size() > 0)
            return mOpenedFolders.get(mOpenedFolders.size() - 1).getId();
        return null;
    }

    public void openFolder(DFolderItem folderItem) {
        // The folder is pushed before loading starts, so getOpenedFolderId already returns it
        // while the load is still running.
        mOpenedFolders.add(folderItem);
        showLoading();
        mCompositeDisposable.add(mNodeInteractor.getItems(ParcelableNodeDescriptor.fromItem
                (folderItem))
                .map(nodes -> convert(nodes))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setOnDevicedItems,
                        e -> showError(e)));
    }

    public void openList(DListItem listItem) {
        // Opening a list leaves the folder stack as it is, so closing the list later goes back to
        // the folder under it, or to the root set when no folder is open.
        mOpenedList = listItem;
        showLoading();
        mCompositeDisposable.add(mNodeInteractor.getItems(ParcelableNodeDescriptor.fromItem
                (listItem))
                .map(nodes -> convert(nodes))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setOnDevicedItems,
                        e -> showError(e)));
    }

    /**
     * Reloads the level that is open: the opened list, the folder on top of the stack, or the
     * top level.
     */
    public void reload() {
        if (mOpenedList != null) {
            openList(mOpenedList);
        } else if (mOpenedFolders.size() > 0) {
            openFolder(mOpenedFolders.remove(mOpenedFolders.size() - 1));
        } else {
            loadData();
        }
    }

    /**
     * @return {@code false} if an opened list or folder was closed and the view stays in
     * {@link IOnDevicedView};
     * {@code true} if nothing is opened and it is possible to back out of this view
     */
    public boolean back() {
        // The list is closed first. Doing so reloads the folder that was under it, or the
        // top-level on-device items when no folder is open.
        if (mOpenedList != null) {
            mOpenedList = null;
            reload();
            return false;
        }
        if (mOpenedFolders.size() > 0) {
            int foldePosition = mOpenedFolders.size() - 1;
            if (mOpenedFolders.get(foldePosition) == null) return true;
            // Pops the current folder.
            mOpenedFolders.remove(foldePosition);
            if (mOpenedFolders.size() > 0) {
                // The previous folder is popped as well because openFolder pushes it again.
                // Without this pop the folder would sit on the stack twice. Example: the stack [A,
                // B] becomes [A] after B is removed, then [] after A is removed, and openFolder(A)
                // brings it back to [A].
                DFolderItem prevFolder = mOpenedFolders.get(foldePosition - 1);
                mOpenedFolders.remove(foldePosition - 1);
                if (prevFolder == null) {
                    loadData();
                } else openFolder(prevFolder);
            } else {
                // Leaving the last folder reloads the root list.
                loadData();
            }
            return false;
        }
        return true;
    }
}
