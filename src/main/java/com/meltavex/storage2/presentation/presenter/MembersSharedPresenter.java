/*
 * Shows, read-only, the members a node is shared with. loadData shows the loading state, fetches
 * the share entries on an IO thread, and passes them or the error to the view on the main thread.
 * Every load goes into one composite, which dispose ends.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.view.fragment.IMembersSharedView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MembersSharedPresenter extends MvpBasePresenter<IMembersSharedView> {

    private NodeInteractor nodeInteractor;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public MembersSharedPresenter(NodeInteractor nodeInteractor) {
        this.nodeInteractor = nodeInteractor;
    }

    public void loadData(@NonNull NodeDescriptor nodeDescriptor) {
        showLoading();
        compositeDisposable.add(nodeInteractor.getShareEntities(nodeDescriptor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setSharedItems, this::showError));
    }

    /**
     * After this call, RxJava disposes any later load immediately, so the presenter cannot be
     * reused.
     */
    public void dispose() {
        compositeDisposable.dispose();
    }

    private void showError(Throwable e) {
        IMembersSharedView view = getView();

        if (view != null) {
            view.showError(e);
        }
    }

    private void showLoading() {
        IMembersSharedView view = getView();

        if (view != null) {
            view.showLoading();
        }
    }

    private void setSharedItems(List<DShareItem> items) {
        if (getView() != null) {
            getView().showContent(items);
        }
    }
}
