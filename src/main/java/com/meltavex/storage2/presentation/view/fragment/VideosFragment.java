/*
 * Shows the user's videos in a four-column grid, built on the shared file-list fragment, and adds
 * a play action and group selection from section headers. The injected adapter and presenter are
 * handed to the base class through createAdapter and createPresenter. Whenever the adapter's data
 * changes, the options menu is rebuilt, so the play item is enabled only while the list has rows.
 * Choosing play opens a video through the presenter.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.meltavex.common.ui.adapter.BaseAdapter;
import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.common.ui.adapter.decoration.GridInsetDecoration;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.presentation.item.VideoItem;
import com.meltavex.storage2.presentation.presenter.VideosPresenter;
import com.meltavex.storage2.presentation.view.adapter.VideosAdapter;
import com.meltavex.storage2.presentation.view.contract.VideosContract;

import java.util.List;

import javax.inject.Inject;

public class VideosFragment
        extends BaseViewFilesFragment<VideosContract.View, VideosPresenter>
        implements VideosContract.View {

    /**
     * Set by injectDependencies, and returned by createAdapter, so it stays null until injection
     * has run.
     */
    @Inject
    VideosAdapter mVideosAdapter;

    @Inject
    VideosPresenter mVideosPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's menu callbacks would not be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_videos, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem playItem = menu.findItem(R.id.menu_videos_play_item);
        // The null check covers a menu without the play item; the item is enabled only when the
        // adapter holds at least one row.
        if (playItem != null) {
            playItem.setEnabled(mVideosAdapter.getItemCount() > 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_videos_play_item:
                playVideos();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void playVideos() {
        // The analytics label joins the scope's content category with " Toolbar"; for example, a
        // category "Videos" gives "Videos Toolbar".
        AnalyticsHelper.logEvent("Play", AnalyticsScope.getInstance().getContentCategoryByScope() + " Toolbar");
        // Takes the model at adapter position 1, casts its item to VideoItem and opens that video
        // by id through the presenter.
        ListItem item = mVideosAdapter.getModel(1);
        VideoItem videoItem = (VideoItem) item.getItem();

        getPresenter().openFile(videoItem.getId());
    }

    @Override
    public void onItemClick(@NonNull final View view, final int position) {
        // A tap on a header's select-group text toggles that group: an unselected group is
        // selected as a whole, and a selected one is cleared. Every other tap falls through to the
        // base handling.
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
        // Fills mVideosAdapter and mVideosPresenter, which the two create methods below return as
        // they are.
        daggerComponent.inject(this);
    }

    @NonNull
    @Override
    protected BaseAdapter createAdapter() {
        return mVideosAdapter;
    }

    @NonNull
    @Override
    public VideosPresenter createPresenter() {
        return mVideosPresenter;
    }

    @Override
    public void showShareDialog(@NonNull final List<NodeDescriptor> filesToShare) {
        // Passes the VIDEOS type, so the share dialog is told that the files are videos.
        ShareFilesDialog.show(getFragmentManager(), filesToShare,
                ShareFilesDialog.FilesType.VIDEOS);
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // A grid of 4 columns. Video cells (TYPE_ITEM) take one column each, so four fit per row,
        // and every other row type spans all 4 columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // Called for each position during layout, so every adapter model must be a
                // ListItem or this cast throws.
                ListItem model = (ListItem) getAdapter().getModel(position);
                // video cells take one column, other rows span the whole width
                if (model.getType() == ListItem.TYPE_ITEM) {
                    return 1;
                }

                return 4;
            }
        });

        return layoutManager;
    }

    @Nullable
    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // The same spacing dimension is passed for both spacing arguments.
        return new GridInsetDecoration(getActivity(), R.dimen.grid_spacing_for_short_view_mode,
                R.dimen.grid_spacing_for_short_view_mode, true);
    }

    @Override
    protected void handleAdapterDataChanged() {
        super.handleAdapterDataChanged();

        // Rebuilding the options menu reruns onPrepareOptionsMenu, which updates the play item's
        // enabled state for the new item count.
        getActivity().invalidateOptionsMenu();
    }

    @LayoutRes
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_videos;
    }

    @Override
    @DrawableRes
    protected int getSelectedPreviewPlaceHolderDrawableRes() {
        // Placeholder drawable handed to the base class for selected video previews.
        return R.drawable.bg_default_video_placeholder;
    }
}
