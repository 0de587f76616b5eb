/*
 * Loads the details shown for one node: the name of its storage and a NodeInfoEntity built from
 * the cached node. loadData starts two independent subscriptions, one over the storage list and
 * one over the node cache. Both are subscribed on the io scheduler and deliver to the view on the
 * main thread, so the name and the content may arrive in either order. Both subscriptions are held
 * in one CompositeDisposable that dispose() releases.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.NodeInfoEntity;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.view.INodeInfoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class NodeInfoPresenter extends MvpBasePresenter<INodeInfoView> {

    private NodeInteractor mNodeInteractor;
    private CloudStoragesInteractor mStoragesInteractor;

    /**
     * Once dispose() has run, RxJava disposes anything added here straight away, so a later
     * loadData still shows loading but delivers no name or content.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public NodeInfoPresenter(@NonNull NodeInteractor nodeInteractor,
                             @NonNull CloudStoragesInteractor cloudStoragesInteractor) {
        mNodeInteractor = nodeInteractor;
        mStoragesInteractor = cloudStoragesInteractor;
    }

    public void loadData(@NonNull NodeDescriptor clicked, @NonNull NodeDescriptor opened) {
        showLoading();
        // The clicked node takes priority when present; when clicked is null, the storage of the
        // opened node is used instead.
        final String storageId = clicked != null ? clicked.getStorageId() : opened.getStorageId();
        mCompositeDisposable.add(
                mStoragesInteractor.getAllStorages().filter(cloudStorage -> cloudStorage
                        .getId().equals(storageId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showStorageName,
                                this::showError));

        // With a clicked node, its own id is passed as the parent for the cache lookup; otherwise
        // the opened node's parent id is used. The node id and type always come from opened.
        final String parentId = clicked != null ? clicked.getId() : opened.getParentId();
        mCompositeDisposable.add(
                mNodeInteractor.getNodeEntityFromCach(parentId, opened.getId(), opened.getType())
                        .map(this::convert)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showContent,
                                this::showError));
    }

    private NodeInfoEntity convert(NodeEntity nodeEntity) {
        // Only local folders get a new size, computed on the device from the node id; other nodes
        // keep the size the cache gave them. This work runs before the observeOn switch to the
        // main thread.
        if (NodeDescriptor.Type.ATA_LOCAL.equals(nodeEntity.getType())
                && nodeEntity.isFolder()) {
            nodeEntity.setSize(FileHelper.getLocalFolderSize(MeltaVexApplication
                    .getAppContext(), nodeEntity.getId()));
        }
        return new NodeInfoEntity(nodeEntity);
    }

    private void showStorageName(CloudStorageEntity storageEntity) {
        // Each storage whose id passes the filter above arrives here; the name is dropped when no
        // view is attached.
        if (storageEntity != null) {
            INodeInfoView view = getView();
            if (view != null) {
                view.showStorageName(storageEntity.getName());
            }
        }
    }

    public void dispose() {
        mCompositeDisposable.dispose();
    }

    private void showError(Throwable e) {
        INodeInfoView view = getView();
        if (view != null) {
            view.showError(e);
        }
    }

    private void showLoading() {
        INodeInfoView view = getView();
        if (view != null) {
            view.showLoading();
        }
    }

    private void showContent(NodeInfoEntity node) {
        INodeInfoView view = getView();
        if (view != null) {
            view.showContent(node);
        }
    }
}
