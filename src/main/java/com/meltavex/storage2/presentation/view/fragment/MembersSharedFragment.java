/*
 * Shows the members a node is shared with, as a list. It expects a node descriptor under
 * "arg.node_descriptor" in its arguments, read in onCreateView and handed to the presenter's
 * loadData once the view is bound. The presenter answers through showContent, and the presenter is
 * disposed when the fragment is destroyed.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.presenter.MembersSharedPresenter;
import com.meltavex.storage2.presentation.view.adapter.ShareAdapter;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class MembersSharedFragment extends MvpFragment<IMembersSharedView, MembersSharedPresenter> implements IMembersSharedView {
    @Inject
    NodeInteractor nodeInteractor;

    @BindView(R.id.share_fragment_layout__shared_list__recycler_view)
    RecyclerView mSharedRecycler;

    private NodeDescriptor nodeDescriptor;

    public MembersSharedFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No factory is shown here, so whoever creates this fragment must set the arguments bundle
        // with this key before the view is created.
        this.nodeDescriptor = getArguments().getParcelable("arg.node_descriptor");
        return inflater.inflate(R.layout.shared_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View itemView, @Nullable Bundle savedInstanceState) {
        // The interactor must be injected before super.onViewCreated, because createPresenter
        // passes it to the presenter.
        inject();
        super.onViewCreated(itemView, savedInstanceState);
        Timber.d("OnViewCreated");
        ButterKnife.bind(this, itemView);
        mSharedRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        presenter.loadData(nodeDescriptor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing in onDestroy ties the presenter's work to the fragment's lifetime rather than
        // to the view's.
        presenter.dispose();
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    @Override
    public MembersSharedPresenter createPresenter() {
        return new MembersSharedPresenter(nodeInteractor);
    }

    @Override
    public void showError(Throwable e) {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showContent(List<DShareItem> items) {
        Timber.d("setShared");
        // A null or empty list hides the recycler instead of attaching an adapter; a non-empty
        // list attaches a new ShareAdapter on every call.
        if (items != null && items.size() > 0) {
            mSharedRecycler.setVisibility(View.VISIBLE);
            mSharedRecycler.setAdapter(new ShareAdapter(items));
        } else {
            mSharedRecycler.setVisibility(View.GONE);
        }

    }
}
