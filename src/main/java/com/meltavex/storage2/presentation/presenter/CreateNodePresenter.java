/*
 * Creates a node under an optional parent and closes the creation view once the interactor's
 * Single finishes, showing a failure message first when it errors.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.common.ui.BaseMvpPresenter;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.view.contract.CreateNodeContract;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class CreateNodePresenter extends BaseMvpPresenter<CreateNodeContract.View> {
    private final NodeInteractor mNodeInteractor;
    private final EventBus mEventBus;

    public CreateNodePresenter(@NonNull NodeInteractor nodeInteractor, @NonNull EventBus eventBus) {
        mNodeInteractor = nodeInteractor;
        mEventBus = eventBus;
    }

    public void createNode(@Nullable NodeDescriptor parent, @NonNull String name) {
        // The logging in doOnSuccess and doOnError runs before the subscriber's callbacks. The
        // view is dismissed on both outcomes, and any update to the node list is left to other
        // code.
        addSubscription(mNodeInteractor.createNode(parent, name)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .doOnSuccess(entity -> Timber.d("Node created successfully %s", entity))
                .doOnError(e -> Timber.e(e, "Failed when created node: " + e))
                .subscribe(entity -> {
                            if (isViewAttached()) {
                                getView().dismiss();
                            }
                        },
                        e -> {
                            if (isViewAttached()) {
                                getView().showNodeCreationFailed();
                                getView().dismiss();
                            }
                        }));
    }
}
