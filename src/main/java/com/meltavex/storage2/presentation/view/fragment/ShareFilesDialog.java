/*
 * Shows a bottom-sheet dialog that lists the given nodes and selects all of them once data
 * arrives. The user can then copy a share link, show it as a QR code, or share it elsewhere, and
 * each of these actions passes the adapter's currently selected ids to the presenter. The files
 * type and node list come from the arguments bundle through ShareFilesDialogBuilder, and the
 * presenter, adapter and Picasso come from the members injector. The files type picks the layout
 * manager, item decoration, preview placeholder and count text. The sheet opens at half the screen
 * height and switches to wrap-content once data is set.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.meltavex.common.ui.adapter.BaseAdapter;
import com.meltavex.common.ui.adapter.decoration.GridInsetDecoration;
import com.meltavex.common.util.Utils;
import com.meltavex.storage.R;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.presentation.item.BaseFileItem;
import com.meltavex.storage2.presentation.presenter.ShareFilesDialogPresenter;
import com.meltavex.storage2.presentation.view.adapter.ShareFilesAdapter;
import com.meltavex.storage2.presentation.view.adapter.decoration.SimpleDividerItemDecoration;
import com.meltavex.storage2.presentation.view.base.BaseMvpLceBottomSheetDialog;
import com.meltavex.storage2.presentation.view.contract.ShareFilesDialogContract;
import com.meltavex.storage2.presentation.view.dialog.LinkCopiedDialog;
import com.meltavex.storage2.presentation.view.dialog.QRCodeDialog;

import java.util.ArrayList;
import java.util.List;

public class ShareFilesDialog extends
        BaseMvpLceBottomSheetDialog<List<BaseFileItem>, ShareFilesDialogContract.View, ShareFilesDialogPresenter>
        implements ShareFilesDialogContract.View {
    /**
     * Only these three values have a placeholder and a count string; the two switches below throw
     * IllegalArgumentException for anything else.
     */
    public enum FilesType {PHOTOS, VIDEOS, MUSIC}

    /**
     * Filled from the arguments by ShareFilesDialogBuilder.injectArguments, and read by onStart,
     * createAdapter, the layout choices and the switches, so both must be set before the view is
     * built.
     */
    FilesType mFilesType;
    ArrayList<NodeDescriptor> mNodeDescriptors;

    /**
     * Filled by ShareFilesDialog_MembersInjector; createPresenter returns this field as is, so it
     * stays null unless injection runs first.
     */
    ShareFilesDialogPresenter mShareFilesPresenter;
    ShareFilesAdapter mShareFilesAdapter;
    Picasso mPicasso;

    @BindView(R.id.dialog_share_files_files_count_text_view) TextView mFilesCountTextView;
    @BindView(R.id.toolbar_view_files_action_mode_selected_preview_image_view) ImageView mLastSelectedPreviewImageView;
    @BindView(R.id.toolbar_view_files_action_mode_selected_count_text_view) TextView mSelectedFilesCountTextView;
    @BindView(R.id.dialog_share_files_selected_files_count_text_view) TextView mSelectedFilesCountSecondTextView;
    @BindView(R.id.toolbar_view_files_action_mode_selected_size_text_view) TextView mSelectedFilesSizeTextView;

    private ClipboardManager mClipboardManager;

    public static void show(@NonNull FragmentManager fragmentManager, @NonNull List<NodeDescriptor> nodeDescriptors, @NonNull FilesType filesType) {
        Utils.checkNotNull(fragmentManager);
        // The list is copied into an ArrayList because the builder stores it as a Serializable
        // ArrayList; the dialog is tagged with its simple class name.
        new ShareFilesDialogBuilder(filesType, new ArrayList<>(nodeDescriptors)).build().show(fragmentManager, ShareFilesDialog.class.getSimpleName());
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here so copyShareLinkToClipboard can reuse it; getActivity() must already
        // be attached at this point.
        mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_files, container, false);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The resize is deferred to the show callback; on a 1920-pixel-high display the sheet gets
        // 1920 / 2 = 960 pixels until setData replaces it with wrap-content.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
                int height = Utils.getDisplayMetrics(getContext()).heightPixels / 2;
                setHeight(height);
            }
        });

        return dialog;
    }

    @Override public void onStart() {
        super.onStart();
        // Static views are filled before the presenter starts, so the total count and the
        // placeholder are visible before any data arrives.
        initViews();
        getPresenter().init(mNodeDescriptors, mFilesType);
    }

    @Override public ShareFilesDialogPresenter createPresenter() {
        return mShareFilesPresenter;
    }

    @Override protected void injectDependencies(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override protected BaseAdapter createAdapter() {
        // The adapter needs the files type before it binds items; initAdapter sets it again.
        mShareFilesAdapter.setFilesType(mFilesType);
        return mShareFilesAdapter;
    }

    @Override protected RecyclerView.LayoutManager getLayoutManager() {
        // Photos and videos use a five-column grid, while music falls back to the base class's
        // layout manager.
        return mFilesType != FilesType.MUSIC
                ? new GridLayoutManager(getActivity(), 5)
                : super.getLayoutManager();
    }

    @Nullable
    @Override protected RecyclerView.ItemDecoration getItemDecoration() {
        // Music rows are separated by dividers, and grid cells get the same horizontal and
        // vertical spacing from grid_spacing_for_short_view_mode.
        return mFilesType == FilesType.MUSIC
                ? new SimpleDividerItemDecoration(getActivity(), false)
                : new GridInsetDecoration(getActivity(), R.dimen.grid_spacing_for_short_view_mode, R.dimen.grid_spacing_for_short_view_mode, true);
    }

    /**
     * Multiple selection is turned on in the adapter; the type is set again here in case
     * initAdapter runs without createAdapter.
     */
    @Override protected void initAdapter() {
        super.initAdapter();
        mShareFilesAdapter.enableSelection(BaseAdapter.MULTI_SELECTION);
        mShareFilesAdapter.setFilesType(mFilesType);
    }

    @Override public void setData(List<BaseFileItem> data) {
        super.setData(data);
        // Every loaded item starts selected, so the share actions cover all files unless the user
        // deselects some; the sheet then shrinks or grows to fit its content.
        mShareFilesAdapter.selectAll();
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override protected void handleAdapterDataChanged() {
        super.handleAdapterDataChanged();
        // The preview uses the thumbnail of the last item in the adapter, not of the last selected
        // one; an empty adapter has no preview.
        String selectedFilesCount = getString(R.string.selected_count, getAdapter().getSelectedCount());
        // The size comes from the adapter's getFilesSize, formatted by humanReadableByteCount.
        String filesSize = com.meltavex.storage2.presentation.utils.Utils.humanReadableByteCount(mShareFilesAdapter.getFilesSize(), true);
        String lastSelectedPreviewUrl = mShareFilesAdapter.getItemCount() > 0
                ? mShareFilesAdapter.getData(mShareFilesAdapter.getItemCount() - 1).getThumbnailPath()
                : null;

        mSelectedFilesCountTextView.setText(selectedFilesCount);
        mSelectedFilesSizeTextView.setText(filesSize);
        mSelectedFilesCountSecondTextView.setText(getFilesCountString());

        // loadImage is called only for a non-empty thumbnail path; otherwise the image view keeps
        // whatever it already shows, such as the placeholder set in initViews.
        if (!TextUtils.isEmpty(lastSelectedPreviewUrl)) {
            com.meltavex.storage2.presentation.utils.Utils.loadImage(mLastSelectedPreviewImageView, mPicasso, lastSelectedPreviewUrl, getLastSelectedPreviewPlaceHolderDrawable());
        }
    }

    @Override public void copyShareLinkToClipboard(@NonNull String shareLink) {
        // The clip's label is the share_link string and its text is the link itself;
        // LinkCopiedDialog is shown after the clipboard is set.
        ClipData clipData = ClipData.newPlainText(getString(R.string.share_link), shareLink);
        mClipboardManager.setPrimaryClip(clipData);

        LinkCopiedDialog.show(this);
    }

    @Override public void showQRCode(@NonNull String shareLink) {
        QRCodeDialog.show(this, shareLink);
    }

    @OnClick(R.id.dialog_share_files_cancel_image_view)
    void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.dialog_share_files_copy_link_text_view)
    void onCopyLinkClick() {
        // Each action reads the selection at click time, so ids deselected after setData's
        // selectAll are left out.
        getPresenter().copyShareLink(mShareFilesAdapter.getSelectedIds());
    }

    @OnClick(R.id.dialog_share_files_qr_code_text_view)
    void onQRCodeClick() {
        getPresenter().shareLinkThroughQRCode(mShareFilesAdapter.getSelectedIds());
    }

    @OnClick(R.id.dialog_share_files_share_through_text_view)
    void onShareThroughClick() {
        getPresenter().shareLinkThrough(mShareFilesAdapter.getSelectedIds());
    }

    private void initViews() {
        // This counts the descriptors passed in, whereas getFilesCountString counts the items
        // currently in the adapter.
        mFilesCountTextView.setText(getString(R.string.share_items_count, mNodeDescriptors.size()));
        mLastSelectedPreviewImageView.setImageDrawable(getLastSelectedPreviewPlaceHolderDrawable());
    }

    /**
     * The same drawable is used as the initial image and as the placeholder while the thumbnail
     * loads.
     */
    private Drawable getLastSelectedPreviewPlaceHolderDrawable() {
        int placeholderResId;

        switch (mFilesType) {
            case PHOTOS:
                placeholderResId = R.drawable.bg_default_photo_placeholder;
                break;

            case VIDEOS:
                placeholderResId = R.drawable.bg_default_video_placeholder;
                break;

            case MUSIC:
                placeholderResId = R.drawable.ic_default_track;
                break;

            default:
                throw new IllegalArgumentException("unsupported files type was passed into getLastSelectedPreviewPlaceHolderDrawable");
        }

        return ContextCompat.getDrawable(getActivity(), placeholderResId);
    }

    /**
     * This does nothing while there is no dialog; otherwise it writes the height (a pixel count or
     * WRAP_CONTENT) into the layout params of the design_bottom_sheet view.
     */
    private void setHeight(int height) {
        if (getDialog() != null) {
            getDialog().findViewById(com.meltavex.auth.R.id.design_bottom_sheet).getLayoutParams().height = height;
        }
    }

    @NonNull
    private String getFilesCountString() {
        int filesCountResId;

        switch (mFilesType) {
            case PHOTOS:
                filesCountResId = R.string.photos_count;
                break;

            case VIDEOS:
                filesCountResId = R.string.videos_count;
                break;

            case MUSIC:
                filesCountResId = R.string.tracks_count;
                break;

            default:
                throw new IllegalArgumentException("unsupported files type was passed into getFilesCountString");
        }

        // For example, with PHOTOS and 12 adapter items, this formats photos_count with 12.
        return getString(filesCountResId, getAdapter().getItemCount());
    }
}
