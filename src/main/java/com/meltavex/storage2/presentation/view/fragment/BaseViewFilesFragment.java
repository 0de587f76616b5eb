/*
 * Shows a paged, multi-selectable list of file items and drives a selection toolbar from the
 * adapter's selection state. onViewCreated inflates the selection menu, then passes the parent
 * ViewFilesFragment's selected-storage subject to the presenter; loading, refreshing and paging
 * all go through the presenter, which returns pages of items for a given file offset. A tap either
 * selects the item while action mode is on, or logs an analytics event and asks the presenter to
 * open the file; a long press selects a file row. Each time handleAdapterDataChanged runs,
 * refreshActionModeState starts or ends action mode based on the selected count. The action-mode
 * callback shows the custom toolbar and hides the host's tabs, and restores both when action mode
 * is destroyed.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.meltavex.common.pagination.OffsetProvider;
import com.meltavex.common.pagination.PaginationTool;
import com.meltavex.common.ui.adapter.BaseAdapter;
import com.meltavex.common.ui.adapter.ItemClickListener;
import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage2.presentation.item.BaseFileItem;
import com.meltavex.storage2.presentation.item.PhotoItem;
import com.meltavex.storage2.presentation.item.VideoItem;
import com.meltavex.storage2.presentation.presenter.BaseViewFilesPresenter;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.utils.Utils;
import com.meltavex.storage2.presentation.view.adapter.BaseViewFilesAdapter;
import com.meltavex.storage2.presentation.view.base.BaseMvpLceFragment;
import com.meltavex.storage2.presentation.view.contract.BaseViewFilesContract;
import com.meltavex.storage2.presentation.view.dialog.CopyrightDialog;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.Subject;

import java.util.List;

/**
 * Abstract base for file-list tabs, where V is the view contract and P its presenter. Subclasses
 * supply the placeholder drawable for the selection preview; the adapter from the base class must
 * be a BaseViewFilesAdapter of BaseFileItem, because getAdapter casts to that type.
 */
public abstract class BaseViewFilesFragment<
        V extends BaseViewFilesContract.View,
        P extends BaseViewFilesPresenter<V>>
        extends BaseMvpLceFragment<List<ListItem>, V, P>
        implements Toolbar.OnMenuItemClickListener, ItemClickListener, BaseViewFilesContract.View {

    @BindView(R.id.toolbar_view_files_action_mode)
    Toolbar mActionModeToolbar;
    @BindView(R.id.toolbar_view_files_action_mode_selected_preview_image_view)
    ImageView mLastSelectedPreviewImageView;
    @BindView(R.id.toolbar_view_files_action_mode_selected_count_text_view)
    TextView mSelectedFilesCountTextView;
    @BindView(R.id.toolbar_view_files_action_mode_selected_size_text_view)
    TextView mSelectedFilesSizeTextView;

    /**
     * Neither field is assigned in this class, so both must be set before showFile or
     * refreshActionModeToolbar uses them.
     */
    Helper mViewerManager;
    Picasso mPicasso;

    /**
     * Non-null only while action mode is running; onDestroyActionMode sets it back to null, and
     * isActionModeActive tests exactly this.
     */
    private ActionMode mActionMode;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The cast requires the parent fragment to be a ViewFilesFragment, and the presenter is
        // initialised only after the selection toolbar menu is set up.
        final Subject<String> subject = ((ViewFilesFragment) getParentFragment()).getSelectedStorageSubject();
        //init presenter
        getPresenter().init(subject);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any change of the visible hint, whether shown or hidden, ends selection mode, so a
        // selection never carries over when the user switches tabs.
        finishActionMode();
    }

    @Override
    public Single<RxBaseDialogFragment.DialogResult> showCopyrightDialog() {
        return CopyrightDialog.showConfirmation(this);
    }

    @Override
    public void showLoading(boolean pullToRefresh) {
        // When rows are already displayed, the adapter shows its own loading indicator instead of
        // the base class swapping the content for the full loading view.
        if (getAdapter().getItemCount() > 0)
            getAdapter().showLoading();
        else
            super.showLoading(pullToRefresh);
    }

    @Override
    public void showContent() {
        super.showContent();
        // Pairs with the adapter loading indicator that showLoading may have turned on.
        getAdapter().hideLoading();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The ids are read before the selection is cleared on the next line, so the share branch
        // still receives the files that were selected.
        final List<String> selectedFileIds = getAdapter().getSelectedIds();
        getAdapter().removeSelection();
        switch (item.getItemId()) {
            case R.id.menu_view_files_action_mode_deselect_item:
                getAdapter().removeSelection();
                return true;
            case R.id.menu_view_files_action_mode_share_item:
                getPresenter().shareFiles(selectedFileIds);
                return true;
            default:
                // Any other menu id throws, so a new item in the selection menu needs its own case
                // here.
                throw new IllegalArgumentException("Not accepted menu item id was passed:" + item.getItemId());
        }
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // The pullToRefresh flag is ignored; every load is a full refresh through the presenter.
        getPresenter().refreshFiles();
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Several files can be selected at once.
        mAdapter.enableSelection(BaseAdapter.MULTI_SELECTION);
        mAdapter.setClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected BaseViewFilesAdapter<BaseFileItem> getAdapter() {
        // Unchecked cast that relies on the base class having created a BaseViewFilesAdapter for
        // BaseFileItem.
        return (BaseViewFilesAdapter<BaseFileItem>) super.getAdapter();
    }

    @Override
    protected void handleAdapterDataChanged() {
        super.handleAdapterDataChanged();
        // Re-evaluates action mode after each data change, so the toolbar opens, refreshes or
        // closes to match the current selection.
        refreshActionModeState();
    }

    @Override
    public Observable<List<ListItem>> getPagingObservable() {
        // The offset counts only files (getFilesCount), while getItemCount reports every adapter
        // row. For example, with 100 files loaded, the next page request is getFilesItems(100,
        // 100, false).
        final OffsetProvider offsetProvider = new OffsetProvider() {
            @Override
            public long[] getOffsets() {
                return new long[]{getAdapter().getFilesCount()};
            }

            @Override
            public long getItemCount() {
                return getAdapter().getItemCount();
            }
        };
        // Paging follows the scroll of contentView, and the limit of 100 matches the page size
        // passed to the presenter.
        return PaginationTool.buildPagingObservable(this.contentView,
                new PaginationTool.PaginationProvider<List<ListItem>>() {
                    @Override
                    public io.reactivex.Observable<List<ListItem>> onBuildObservable(long[] offsets) {
                        return getPresenter().getFilesItems(offsets[0], 100, false);
                    }
                }, offsetProvider).setLimit(100).build().getPagingObservable();
    }

    @Override
    public void removeItems() {
        getAdapter().clearData();
    }

    public void removeSelection() {
        getAdapter().removeSelection();
    }

    @Override
    public void showFile(@NonNull final List<ViewerItem> items, final int position) {
        // Opens the viewer in the host activity on the item at the given position.
        mViewerManager.openViewer(getActivity(), items, position);
    }

    @Override
    public HomeActivity getHostActivity() {
        // The cast requires the host to be a HomeActivity; the action-mode callback uses its tab
        // layout and toolbar.
        return (HomeActivity) super.getHostActivity();
    }

    /**
     * Handle photo item item click.
     * Open file viewer for selected item.
     */
    @Override
    public void onItemClick(@NonNull View v, int position) {
        // Raw cast of the adapter model at the tapped position. It is read before the view id is
        // checked, and it is used only when action mode is off.
        final ListItem<BaseFileItem> model = ((ListItem) getAdapter().getModel(position));
        switch (v.getId()) {
            case R.id.view_root_layout:
                // While action mode is on, a tap adds to the selection instead of opening the
                // file.
                if (isActionModeActive())
                    selectItem(position);
                else {
                    // item[0] is the tapped file. Only photo and video items log an analytics
                    // event; any other file type opens without logging.
                    final BaseFileItem[] item = {model.getItem()};
                    //log analytics
                    if (item[0] instanceof PhotoItem)
                        AnalyticsHelper.logEvent(
                                "Picture icon(View Tab)",
                                AnalyticsScope.getInstance().getContentCategoryByScope(),
                                "press");
                    else if (item[0] instanceof VideoItem)
                        AnalyticsHelper.logEvent(
                                "Video icon(View Tab)",
                                AnalyticsScope.getInstance().getContentCategoryByScope(),
                                "press");
                    //open viewer
                    getPresenter().openFile(item[0].getId());
                }
                break;
            default:
                // Only clicks on the row's root layout are accepted; any other view id throws.
                throw new IllegalArgumentException("Not accepted view id was passed");
        }
    }

    /**
     * Handle photo item long click.
     * Start action mode and select item.
     */
    @Override
    public void onItemLongClick(@NonNull View v, int position) {
        switch (v.getId()) {
            case R.id.view_root_layout:
                final ListItem<BaseFileItem> model =
                        ((ListItem) getAdapter().getModel(position));
                // Only file item rows can be selected by a long press; a null model is skipped.
                if (model != null && model.getType() == ListItem.TYPE_ITEM) {
                    // The false flag marks selection mode as entered by a long press.
                    // onCreateActionMode reads it to decide whether to log the "Selection mode"
                    // event.
                    getAdapter().setEnterSelectionModeBySelect(false);
                    selectItem(position);
                }
                break;
            default:
                throw new IllegalArgumentException("Not accepted view id was passed");
        }

    }

    @DrawableRes
    protected abstract int getSelectedPreviewPlaceHolderDrawableRes();

    protected boolean isActionModeActive() {
        return mActionMode != null;
    }

    /**
     * On first call, starts action mode on the host toolbar. On later calls, invalidates it
     * instead, which triggers onPrepareActionMode and so refreshActionModeToolbar, updating the
     * count, size and preview.
     */
    protected void startActionMode() {
        if (!isActionModeActive()) {
            final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // The selection-mode analytics event is logged only when the flag shows
                    // selection mode was entered by a long press.
                    if (!getAdapter().isEnterSelectionModeBySelect())
                        AnalyticsHelper.logEvent(
                                "Selection mode",
                                AnalyticsScope.getInstance().getContentCategoryByScope(),
                                "long touch");

                    getHostActivity().hideTabLayout();
                    mActionModeToolbar.setVisibility(View.VISIBLE);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    refreshActionModeToolbar();
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // Returns false because the framework action-mode menu handles nothing;
                    // selection actions arrive through mActionModeToolbar and onMenuItemClick.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    AnalyticsHelper.logEvent(
                            "Destroy selection mode",
                            AnalyticsScope.getInstance().getContentCategoryByScope(),
                            "long touch");

                    // mActionMode is cleared before the selection is removed. If clearing the
                    // selection leads back to finishActionMode, isActionModeActive is already
                    // false and finish is not called a second time.
                    mActionMode = null;
                    getHostActivity().showTabLayout();
                    mActionModeToolbar.setVisibility(View.GONE);
                    removeSelection();
                }
            };
            // If the host or its toolbar is null, mActionMode stays null and action mode does not
            // start; a later refreshActionModeState will try again.
            if (getHostActivity() != null && getHostActivity().getToolbar() != null)
                mActionMode = getHostActivity().getToolbar().startActionMode(actionModeCallback);
        } else
            mActionMode.invalidate();
    }

    protected void finishActionMode() {
        // ActionMode.finish makes the framework call onDestroyActionMode, which resets the field,
        // restores the tabs and clears the selection.
        if (isActionModeActive())
            mActionMode.finish();
    }

    protected void refreshActionModeState() {
        // Selected file count above zero means action mode should be on; zero ends it.
        final boolean active = getAdapter().getSelectedItemsCount() > 0;
        if (active)
            startActionMode();
        else
            finishActionMode();
    }

    protected void refreshActionModeToolbar() {
        // The count is formatted through the selected_count string resource.
        final String selectedFileCount =
                getString(R.string.selected_count, getAdapter().getSelectedItemsCount());
        final String selectedFileSize =
                Utils.humanReadableByteCount(getAdapter().getSelectedFilesSize(), true);
        final String placeHolderImageUrl =
                getAdapter().getLastSelectedFile().getThumbnailPath();
        mSelectedFilesCountTextView.setText(selectedFileCount);
        mSelectedFilesSizeTextView.setText(selectedFileSize);
        // With an empty thumbnail path the preview image shows the placeholder.
        final Drawable placeHolder =
                ContextCompat.getDrawable(getActivity(), getSelectedPreviewPlaceHolderDrawableRes());
        // A non-empty path loads the thumbnail through Picasso with the placeholder. An empty or
        // null path goes to the else branch.
        if (!TextUtils.isEmpty(placeHolderImageUrl)) {
            Utils.loadImage(mLastSelectedPreviewImageView, mPicasso, placeHolderImageUrl, placeHolder);
        } else {
            // Cancels any pending load for this view, so a thumbnail requested for an earlier
            // selection cannot replace the placeholder later.
            mPicasso.cancelRequest(mLastSelectedPreviewImageView);
            mLastSelectedPreviewImageView.setImageDrawable(placeHolder);
        }
    }

    protected void selectItem(int position) {
        // Selection goes through the adapter; the toolbar state follows through
        // handleAdapterDataChanged and refreshActionModeState.
        mAdapter.selectItemByPosition(position);
    }

    private void initViews() {
        // The selection menu lives on this fragment's own toolbar, and its clicks go to
        // onMenuItemClick.
        mActionModeToolbar.inflateMenu(R.menu.menu_view_files_action_mode);
        mActionModeToolbar.setOnMenuItemClickListener(this);
    }
}
