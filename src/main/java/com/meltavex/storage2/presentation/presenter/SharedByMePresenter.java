/*
 * Drives a browsable view of the items the user has shared. It loads the children of the current
 * folder, opens folders and lists, steps back through them, and turns nodes into folder, list or
 * file display items. The navigation state is a stack of opened folders with null as the root,
 * plus at most one opened list on top of it. The title shows the list if one is set, else the top
 * folder, else a fixed string. Each load runs on the IO scheduler, delivers on the main thread,
 * and is held in a CompositeDisposable that is cleared when the view is detached for good.
 */
package com.meltavex.storage2.presentation.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage.R;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.presentation.item.DFileItem;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.item.DListItem;
import com.meltavex.storage2.presentation.item.Displayable;
import com.meltavex.storage2.presentation.view.fragment.ISharedByMeView;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SharedByMePresenter extends MvpBasePresenter<ISharedByMeView> {

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private SharedInteractor mInteractor;
    /**
     * Stack of opened folders. Index 0 holds null for the root once loadData has run, and the last
     * entry is the folder being shown.
     */
    private List<NodeEntity> mOpenedFolders = new ArrayList<>();
    /**
     * An opened list is shown above the folder stack without being pushed onto it.
     */
    private NodeEntity mOpenedList = null;
    private TitleHolder mTitleHolder;

    public SharedByMePresenter(SharedInteractor interactor, TitleHolder mTitleHolder) {
        mInteractor = interactor;
        this.mTitleHolder = mTitleHolder;
    }

    public void loadData() {
        // An empty stack is seeded with the root, null, so there is always a top entry to load.
        if (mOpenedFolders.size() == 0) {
            mOpenedFolders.add(null);
        }
        NodeEntity parent = mOpenedFolders.get(mOpenedFolders.size() - 1);
        showLoading();
        mCompositeDisposable.add(mInteractor.getSharedByMeItems(parent, null).map(this::convert)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setSharedItems, this::showError));
    }

    public void openFolder(NodeEntity sharedFolder) {
        showLoading();
        mCompositeDisposable.add(mInteractor.getSharedByMeItems(sharedFolder, null)
                .map(this::convert)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // The folder is pushed only after its items load, so a failed open leaves the
                    // stack unchanged.
                    mOpenedFolders.add(sharedFolder);
                    setSharedItems(items);
                }, this::showError));
    }

    public void openList(NodeEntity list) {
        // The list is recorded before loading, so the title and the back step treat it as open
        // even if the load fails.
        mOpenedList = list;
        showLoading();
        mCompositeDisposable.add(mInteractor.getSharedByMeItems(list, null).map(this::convert)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setSharedItems, this::showError));
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Disposables are cleared only when the presenter is not kept; clear leaves the container
        // usable for later loads.
        if (!retainInstance) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Returns true when it navigated and reloaded, and false when already at the root, so the
     * caller can handle back itself. Trace: with the stack [null, A, B], B is popped, A is popped
     * and pushed back, and A loads. With [null, A], A is popped, the root is popped, and loadData
     * pushes it again and loads it.
     */
    public boolean back() {
        // An open list closes first, returning to the folder that was shown under it.
        if (mOpenedList != null) {
            mOpenedList = null;
            loadData();
            return true;
        } else if (mOpenedFolders.size() > 0) {
            int index = mOpenedFolders.size() - 1;
            NodeEntity opened = mOpenedFolders.get(index);
            if (opened == null) {
                // At the root the stack is emptied, and the next loadData seeds it again.
                mOpenedFolders.clear();
                return false;
            } else {
                mOpenedFolders.remove(index);
            }

            if (mOpenedFolders.size() > 0) {
                int index2 = mOpenedFolders.size() - 1;
                NodeEntity parent2 = mOpenedFolders.get(index2);
                // The parent is popped here because loadData pushes the root again and a folder
                // is pushed back before it loads. This keeps it from being added twice.
                mOpenedFolders.remove(index2);
                if (parent2 == null) {
                    loadData();
                } else {
                    mOpenedFolders.add(parent2);
                    loadData();
                }
                return true;
            } else if (mOpenedFolders.size() == 0) {
                loadData();
                return true;
            }
        }
        return false;
    }

    private NodeEntity getOpenedItem() {
        if (mOpenedList != null) {
            return mOpenedList;
        } else if (mOpenedFolders.size() > 0) {
            return mOpenedFolders.get(mOpenedFolders.size() - 1);
        }
        return null;
    }

    private void setSharedItems(List<Displayable> items) {
        ISharedByMeView view = getView();
        if (view != null) {
            updateTitle();
            view.showContent(items);
        }
    }

    private void showError(Throwable error) {
        ISharedByMeView view = getView();
        if (view != null) {
            view.showError(error);
            view.hideLoading();
        }
    }

    private void showLoading() {
        ISharedByMeView view = getView();
        if (view != null) {
            view.showLoading();
        }
    }

    private List<Displayable> convert(List<NodeEntity> items) {
        List<Displayable> result = new ArrayList<>();
        for (NodeEntity i: items) {
            result.add(convert(i));
        }
        return result;
    }

    /**
     * Folders are checked before the list type, and anything else becomes a file item.
     */
    private Displayable convert(NodeEntity item) {
        if (item.isFolder()) {
            return DFolderItem.fromNode(item);
        } else if (NodeDescriptor.Type.ONLINE_LIST == item.getType()) {
            return DListItem.fromNode(item);
        } else{
            return DFileItem.fromNode(item);
        }
    }

    /**
     * An open list wins over the top folder. With the root on top or nothing open, the fixed
     * shares-by-me string is used.
     */
    private void updateTitle() {
        NodeEntity opened = getOpenedItem();
        if (opened != null) {
            mTitleHolder.setTitleSharedByMe(opened.getName());
        } else {
            mTitleHolder.setTitleIntSharedByMe(R.string.contacts_selector_shares_by_me);
        }
    }
}
