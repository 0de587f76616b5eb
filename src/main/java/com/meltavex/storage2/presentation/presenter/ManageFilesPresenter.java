/*
 * Opens nodes in the file browser from two sources: the root node of the currently opened cloud
 * storage, and OpenNodeEvent messages on the greenrobot EventBus. Registration with the bus
 * follows the view's attach and detach.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.BaseMvpPresenter;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.events.OpenNodeEvent;
import com.meltavex.storage2.domain.entity.cloudstorage.CloudStorageEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.presentation.view.contract.ManageFilesContract;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ManageFilesPresenter extends BaseMvpPresenter<ManageFilesContract.View> {
    private final CloudStoragesInteractor mCloudStoragesInteractor;
    private final EventBus mEventBus;

    public ManageFilesPresenter(@NonNull CloudStoragesInteractor cloudStoragesInteractor, @NonNull EventBus eventBus) {
        mCloudStoragesInteractor = cloudStoragesInteractor;
        mEventBus = eventBus;
    }

    /**
     * Registers after the view is attached, so an event that arrives early still finds a view to
     * check.
     */
    @Override
    public void attachView(ManageFilesContract.View view) {
        super.attachView(view);

        mEventBus.register(this);
    }

    /**
     * Unregisters on every detach, even when the instance is retained, so events between detach
     * and the next attach are missed.
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mEventBus.unregister(this);
    }

    /**
     * distinctUntilChanged on the storage id skips repeat emissions of the same storage. Root
     * loads run concurrently and are not cancelled, so roots reach the view in completion order.
     * Any error ends the stream through showError.
     */
    public void init() {
        addSubscription(mCloudStoragesInteractor.openedCloudStorageObservable()
                .distinctUntilChanged(CloudStorageEntity::getId)
                .flatMapSingle(cloudStorageEntity -> cloudStorageEntity.getRootNode()
                        .compose(RxUtils.applyIOToMainThreadSchedulersForSingle()))
                .subscribe(nodeEntity -> {
                    if (isViewAttached()) {
                        getView().openNode(nodeEntity);
                    }
                }, this::showError));
    }

    /**
     * No thread mode is given, so this runs on the thread that posted the event.
     */
    @Subscribe
    public void onOpenNodeEvent(OpenNodeEvent event) {
        if (isViewAttached()) {
            getView().openNode(event.getNode());
        }
    }
}
