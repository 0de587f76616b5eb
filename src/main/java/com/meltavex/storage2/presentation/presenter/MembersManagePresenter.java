/*
 * Drives a screen that lists the members a node is shared with and lets the user change them.
 * loadData fetches the share entries on an IO thread and hands them to the view on the main
 * thread, optionally preselecting one member by email. initEvents listens on the bus for
 * permission changes and member deletions and forwards successful ones to the view. submit sends
 * the edited list back through the interactor. All subscriptions go into one composite, so dispose
 * ends every pending load, share and bus listener at once.
 */
package com.meltavex.storage2.presentation.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.event.Events;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.item.PermissionItem;
import com.meltavex.storage2.presentation.view.fragment.IMembersManageFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class MembersManagePresenter extends MvpBasePresenter<IMembersManageFragment> {

    private NodeInteractor mNodeInteractor;
    /**
     * Holds every subscription this presenter starts. Once it is disposed, RxJava disposes
     * anything added later right away, so the presenter cannot be reused after dispose.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private RxBus mRxBus;
    /**
     * Member to highlight after the next load, matched by email in setSharedItems; may be null.
     */
    private PermissionItem mPermissionItem;

    public MembersManagePresenter(NodeInteractor nodeInteractor, RxBus rxBus) {
        if (nodeInteractor == null) {
            throw new NullPointerException("nodeInteractor");
        }

        if (rxBus == null) {
            throw new NullPointerException("rxBus");
        }

        mNodeInteractor = nodeInteractor;
        mRxBus = rxBus;
    }

    public void loadData(NodeDescriptor nodeDescriptor, PermissionItem permissionItem) {
        if (nodeDescriptor == null) {
            throw new NullPointerException("nodeDescriptor");
        }

        showLoading();

        // Stored before subscribing because setSharedItems reads it when the results arrive. Each
        // call replaces the previous value, including with null.
        mPermissionItem = permissionItem;

        mCompositeDisposable.add(mNodeInteractor.getShareEntities(nodeDescriptor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setSharedItems, this::showError));

    }

    /**
     * Each call adds two more bus subscriptions, so calling it twice would deliver every event to
     * the view twice; call it once per presenter. Events that arrive while no view is attached are
     * dropped.
     */
    public void initEvents() {
        mCompositeDisposable.add(mRxBus.subscribe(Event.ChangeMemberPermission.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(permission -> {
                    // Failed permission changes are only logged; the view is not told.
                    IMembersManageFragment view = getView();
                    if (view != null) {
                        if (permission.isSuccess()) {
                            view.onMemberChanged(permission.getShareItem());
                        } else {
                            Timber.w(permission.getError(), "Rename failed with error");
                        }

                    }
                }));

        mCompositeDisposable.add(mRxBus.subscribe(Event.DeleteMember.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(member -> {
                    IMembersManageFragment view = getView();
                    if (view != null) {
                        if (member.isSuccess()) {
                            view.onMemberDeleted(member.getShareItem());
                        } else {
                            Timber.w(member.getError(), "Rename failed with error");
                        }

                    }
                }));
    }


    public void submit(NodeDescriptor node, List<DShareItem> items) {
        if (node == null) {
            throw new NullPointerException("node");
        }

        sendShare(node, items);
    }

    public void dispose() {
        mCompositeDisposable.dispose();
    }

    private void showError(Throwable e) {
        IMembersManageFragment view = getView();

        if (view != null) {
            view.showError(e);
        }
    }

    private void showLoading() {
        IMembersManageFragment view = getView();

        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * Finds the first item whose email equals the stored member's email and writes the stored
     * permission into that item. It then shows the whole list and opens the action menu for that
     * member. An empty stored email skips the search. For example, with stored email E and items
     * whose emails are F then E, the second item gets the permission and the menu opens for it;
     * with no match, only the list is shown.
     */
    private void setSharedItems(List<DShareItem> items) {
        DShareItem user = null;

        if (mPermissionItem != null && mPermissionItem.getEmail().length() > 0) {
            for (DShareItem item : items) {
                if (mPermissionItem.getEmail().equals(item.getEmail())) {
                    user = item;
                    item.setPermission(mPermissionItem);
                    break;
                }
            }
        }

        IMembersManageFragment view = getView();

        if (view != null) {
            view.showContent(items);

            if (user != null) {
                view.showActionBottomMenu(user);
            }
        }
    }

    /**
     * Posts the full item list to the interactor. On success it logs the node id, records a share
     * analytics event, shows a success toast and closes the view. On failure it only shows a
     * failure toast, which leaves the view open so the list can be submitted again.
     */
    private void sendShare(NodeDescriptor node, List<DShareItem> items) {
        if (node == null) {
            throw new NullPointerException("node");
        }

        mCompositeDisposable.add(mNodeInteractor.share(node, items, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nodeEntity -> {
                    Timber.d(
                            "Node share success, id = %s",
                            node.getId()
                    );

                    AnalyticsHelper.logEvent(Events.shareWithContact());

                    IMembersManageFragment view = getView();

                    if (view != null) {
                        view.showToast(R.string.node_share__update_success_message);
                        view.close();
                    }
                }, e -> {
                    Timber.d(
                            "Node share failed, id = %s",
                            node.getId()
                    );

                    IMembersManageFragment view = getView();

                    if (view != null) {
                        view.showToast(R.string.node_share__failed_message);
                    }
                }));
    }
}
