package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.meltavex.common.ui.BackStackListener;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.view.menu.MenuHelper;
import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.OnDevicedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DFileItem;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.item.DListItem;
import com.meltavex.storage2.presentation.item.Displayable;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.presenter.OnDevicedPresenter;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.view.IOnDevicedView;
import com.meltavex.storage2.presentation.view.adapter.NodeAdapter;
import com.meltavex.storage2.presentation.view.bottom_menu.ActionMenuBottomSheetFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The nodes kept on this device ("available offline"): folders and lists open in place, files open
 * in their viewer, and each row has its action menu.
 */
public class OnDevicedFragment extends MvpFragment<IOnDevicedView, OnDevicedPresenter>
        implements IOnDevicedView, BackStackListener {

    @BindView(R.id.ondeviced_fragment__data__recycler_view)
    RecyclerView mRecyclerView;
    @BindView(com.meltavex.auth.R.id.loadingView)
    ProgressBar mProgressBar;
    @BindView(R.id.ondeviced_fragment__empty__linear_layout)
    LinearLayout mEmptyView;

    @Inject
    OnDevicedInteractor mInteractor;
    @Inject
    NodeInteractor mNodeInteractor;
    @Inject
    RxBus rxBus;
    @Inject
    PasteNodeHolder pasteNodeHolder;
    @Inject
    CloudStoragesInteractor cloudStoragesInteractor;
    @Inject
    Helper helper;

    private NodeAdapter mAdapter;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ondeviced_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The presenter is made in super.onViewCreated from the injected interactors.
        MeltaVexApplication.getApp().appComponent().inject(this);
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCompositeDisposable.add(rxBus.subscribe(Event.ActionMenuEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> isResumed())
                .subscribe(event -> MenuHelper.onMenuItemClick(Event.ActionMenuEvent.success(
                        new NodeEntity(event.getNode().getParentId(), null, event.getNode().getStorageId(), null),
                        event.getNode(), event.getPermission(), event.getMenuId()), this, pasteNodeHolder,
                        mNodeInteractor, cloudStoragesInteractor),
                        e -> Timber.e(e, "Action menu event failed")));
        // A kept file counts as on the device once its download ends; that and a delete reload the rows.
        mCompositeDisposable.add(Observable.merge(
                rxBus.subscribe(Event.OnDeviceEvent.class).filter(event -> !event.isStart()),
                rxBus.subscribe(Event.DeleteNodeEvent.class).filter(Event.DeleteNodeEvent::isSuccess))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> presenter.reload(), e -> Timber.e(e, "Node event failed")));
        presenter.loadData();
    }

    @Override
    public void onDestroyView() {
        mCompositeDisposable.clear();
        super.onDestroyView();
    }

    @NonNull
    @Override
    public OnDevicedPresenter createPresenter() {
        return new OnDevicedPresenter(mInteractor, mNodeInteractor);
    }

    private final NodeAdapter.Listener mAdapterListener = new NodeAdapter.Listener() {
        @Override
        public void onItemOpen(Displayable item) {
            if (item instanceof DFolderItem) {
                presenter.openFolder((DFolderItem) item);
            } else if (item instanceof DListItem) {
                presenter.openList((DListItem) item);
            } else if (item instanceof DFileItem) {
                NodeEntity entity = NodeEntity.fromDisplayable(item);
                NodeEntity parent = new NodeEntity(entity.getParentId(), null, entity.getStorageId(), null);
                mCompositeDisposable.add(helper.openFile(entity.getId(),
                        ParcelableNodeDescriptor.fromNode(parent), entity.getName(), getActivity()));
            }
        }

        @Override
        public void onMenuOpen(Displayable item) {
            NodeEntity entity = NodeEntity.fromDisplayable(item);
            if (entity != null) {
                ActionMenuBottomSheetFragment.show(OnDevicedFragment.this, entity,
                        item.getPermission(), item.getMenuId(), false);
            }
        }
    };

    /**
     * @return true when nothing is open any more and the activity may close
     */
    @Override
    public boolean onBackPressed() {
        return presenter.back();
    }

    @Override
    public void showContent(List<Displayable> items) {
        mProgressBar.setVisibility(View.GONE);
        mAdapter = new NodeAdapter(items, mAdapterListener);
        mRecyclerView.setAdapter(mAdapter);
        boolean empty = items == null || items.isEmpty();
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(Throwable e) {
        Timber.e(e, "On-device items failed to load");
        mProgressBar.setVisibility(View.GONE);
        ToastHelper.show(R.string.notification_file_unavailable);
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }
}
