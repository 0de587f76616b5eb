package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.meltavex.common.ui.adapter.BaseAdapter;
import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.storage.R;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.presentation.item.PhotoItem;
import com.meltavex.storage2.presentation.manager.PreferenceManager;
import com.meltavex.storage2.presentation.presenter.PhotosPresenter;
import com.meltavex.storage2.presentation.view.adapter.PhotosAdapter;
import com.meltavex.storage2.presentation.view.contract.PhotosContract;

import java.util.List;

import javax.inject.Inject;

/**
 * The photos of the chosen storage grouped by day, in a compact or a detailed grid; photos can be
 * selected by day or one by one and shared.
 */
public class PhotosFragment extends BaseViewFilesFragment<PhotosContract.View, PhotosPresenter>
        implements PhotosContract.View {

    private static final int SPAN_COUNT = 6;

    @Inject
    PhotosAdapter mPhotosAdapter;

    @Inject
    PhotosPresenter mPhotosPresenter;

    @Inject
    PreferenceManager mPreferenceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_photos, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_photos_view_mode_item) {
            int viewMode = mPhotosAdapter.getViewMode() == 0 ? 1 : 0;
            mPreferenceManager.getPhotosViewModePref().set(viewMode);
            mPhotosAdapter.setViewMode(viewMode, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(@NonNull final View view, final int position) {
        if (view.getId() == R.id.view_header_item_select_group_text_view) {
            if (!getAdapter().isSelected(position)) {
                getAdapter().selectGroup(position);
            } else {
                getAdapter().removeSelectionFromGroup(position);
            }
        } else {
            super.onItemClick(view, position);
        }
    }

    @Override
    protected void injectDependencies(@NonNull final FragmentComponent daggerComponent) {
        daggerComponent.inject(this);
        mPhotosAdapter.setViewMode(mPreferenceManager.getPhotosViewModePref().get(), false);
    }

    @NonNull
    @Override
    protected BaseAdapter createAdapter() {
        return mPhotosAdapter;
    }

    @NonNull
    @Override
    public PhotosPresenter createPresenter() {
        return mPhotosPresenter;
    }

    @Override
    public void showShareDialog(@NonNull final List<NodeDescriptor> filesToShare) {
        ShareFilesDialog.show(getFragmentManager(), filesToShare, ShareFilesDialog.FilesType.PHOTOS);
    }

    /**
     * Rows are 6 spans wide: in the detailed mode each photo takes the span the presenter gave it,
     * in the compact mode three photos share a row; headers and the load-more row fill a row.
     */
    @NonNull
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                ListItem model = (ListItem) getAdapter().getModel(position);
                if (model != null && model.getType() == ListItem.TYPE_ITEM) {
                    return mPhotosAdapter.getViewMode() == 1
                            ? ((PhotoItem) model.getItem()).getSpanCount()
                            : 2;
                }
                return SPAN_COUNT;
            }
        });
        return layoutManager;
    }

    @LayoutRes
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_photos;
    }

    @Override
    @DrawableRes
    protected int getSelectedPreviewPlaceHolderDrawableRes() {
        return R.drawable.bg_default_photo_placeholder;
    }
}
