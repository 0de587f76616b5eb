/*
 * Loads one cached node and turns it into a display item for a short info view. loadData shows
 * loading, reads the node from the interactor's cache on the io scheduler, converts it with
 * convertItem, and hands the item or the error to the view on the main thread. Every view call
 * first checks that a view is attached. All subscriptions sit in one CompositeDisposable that
 * dispose() releases.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.DFileItem;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.item.DListItem;
import com.meltavex.storage2.presentation.item.Displayable;
import com.meltavex.storage2.presentation.view.component.INodeShortInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class NodeShortInfoPresenter extends MvpBasePresenter<INodeShortInfo> {

    private NodeInteractor mInteractor;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public NodeShortInfoPresenter(NodeInteractor interactor) {
        mInteractor = interactor;
    }

    public void loadData(String parentId, @NonNull String nodeId, @NonNull NodeDescriptor.Type type) {
        showLoading();
        // Each call adds a new subscription and leaves earlier ones running, so results of
        // overlapping calls can reach the view in any order.
        mCompositeDisposable.add(
                mInteractor.getNodeEntityFromCach(parentId, nodeId, type)
                        .map(this::convertItem)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showContent,
                                this::showError));
    }

    public void dispose() {
        mCompositeDisposable.dispose();
    }

    /**
     * Chooses the item class by node type: the online, shared and pinned folder types give a
     * folder item, the two list types give a list item, and the file types give a file item. The
     * remaining listed types decide by isFolder; for example, a DRIVE node that is a folder gives
     * a DFolderItem.
     */
    private Displayable convertItem(NodeEntity node) {
        if (NodeDescriptor.Type.ONLINE_FOLDER == node.getType()
                || NodeDescriptor.Type.SHARED_FOLDER == node.getType()
                || NodeDescriptor.Type.PINNED_FOLDER == node.getType()
                || NodeDescriptor.Type.SHARED_PINNED_FOLDER == node.getType())
            return DFolderItem.fromNode(node);
        if (NodeDescriptor.Type.ONLINE_LIST == node.getType()
                || NodeDescriptor.Type.SHARED_LIST == node.getType())
            return DListItem.fromNode(node);
        if (NodeDescriptor.Type.ONLINE_FILE == node.getType()
                || NodeDescriptor.Type.SHARED_FILE == node.getType()
                || NodeDescriptor.Type.SHARED_PINNED_FILE == node.getType() ) {
            return DFileItem.fromNode(node);
        }

        if (NodeDescriptor.Type.TACKAPP == node.getType()
                || NodeDescriptor.Type.ATA_LOCAL == node.getType()
                || NodeDescriptor.Type.ANDROID_TACKAPP == node.getType()
                || NodeDescriptor.Type.DROPBOX == node.getType()
                || NodeDescriptor.Type.DRIVE == node.getType()) {
            return node.isFolder() ? DFolderItem.fromNode(node) : DFileItem.fromNode(node);
        }
        // Any type not listed above gives null. RxJava 2's map does not pass null on, so such a
        // node reaches the view through showError rather than showContent.
        return null;
    }

    private void showLoading() {
        INodeShortInfo view = getView();
        if (view != null) {
            view.showLoading();
        }
    }

    private void showContent(Displayable node) {
        INodeShortInfo view = getView();
        if (view != null) {
            view.showContent(node);
        }
    }

    private void showError(Throwable e) {
        INodeShortInfo view = getView();
        if (view != null) {
            view.showError(e);
        }
    }
}
