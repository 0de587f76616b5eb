/*
 * Shows one node's header (icon, name, creation date and file count) above a list of its share
 * links, and lets the user add, edit, copy, share through or remove links. The presenter is
 * started with the node descriptor after the views are set up, and it calls back showNodeInfo and
 * showLinks. A tap on a link row records that link as the selection, and the actions chosen from
 * its bottom sheet then act on it. showRemoveLinkDialog offers an OK/Cancel confirmation as a
 * Single, and linkRemoved drops the selected row.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.meltavex.common.ui.adapter.ItemClickListener;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.item.ShareLinkItem;
import com.meltavex.storage2.presentation.presenter.ManageShareLinksPresenter;
import com.meltavex.storage2.presentation.utils.mime.MimeRenderer;
import com.meltavex.storage2.presentation.view.NodeInfoActivity;
import com.meltavex.storage2.presentation.view.adapter.ShareLinksAdapter;
import com.meltavex.storage2.presentation.view.base.BaseActionsBottomSheetDialog;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment;
import com.meltavex.storage2.presentation.view.contract.ManageShareLinksContract;
import com.meltavex.storage2.presentation.view.dialog.ShareLinkActionsBottomSheetDialog;
import com.meltavex.storage2.presentation.view.dialog.ShareLinkActionsBottomSheetDialogBuilder;

import io.reactivex.Single;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class ManageShareLinksFragment extends BaseMvpFragment<ManageShareLinksContract.View, ManageShareLinksPresenter> implements
        ItemClickListener, BaseActionsBottomSheetDialog.ActionsListener, ManageShareLinksContract.View {

    @BindView(R.id.fragment_manage_share_links_node_icon_image_view)
    ImageView mNodeIconImageView;
    @BindView(R.id.fragment_manage_share_links_node_name_text_view)
    TextView mNodeNameTextView;
    @BindView(R.id.fragment_manage_share_links_node_created_text_view)
    TextView mNodeCreatedTextView;
    @BindView(R.id.fragment_manage_share_links_files_count_text_view)
    TextView mFilesCountTextView;
    @BindView(R.id.fragment_manage_share_links_links_text_view)
    TextView mLinksTextView;
    @BindView(R.id.fragment_manage_share_links_links_recycler_view)
    RecyclerView mLinksRecyclerView;

    @Inject
    ShareLinksAdapter mShareLinksAdapter;
    @Inject
    ManageShareLinksPresenter mManageShareLinksPresenter;

    /**
     * The node whose links are managed. It is given to the presenter, the info screen and the
     * add/edit screen, and its type also feeds isNodeSupportsTtlPlus.
     */
    @Arg
    ParcelableNodeDescriptor mNodeDescriptor;

    /**
     * Stored by showNodeInfo; until then isNodeSupportsTtlPlus reports false.
     */
    private NodeEntity mNodeEntity;

    /**
     * The link last clicked in the list. The bottom sheet actions and linkRemoved all act on it,
     * so onItemClick must set it first.
     */
    private ShareLinkItem mSelectedShareLinkItem;

    private ClipboardManager mClipboardManager;
    /**
     * Both are created in onCreate, so they are ready before the presenter can call back with
     * data.
     */
    private SimpleDateFormat mSimpleDateFormat;

    public static void show(@NonNull FragmentManager fragmentManager, @NonNull ParcelableNodeDescriptor parcelableNodeDescriptor) {
        ManageShareLinksFragment manageShareLinksFragment = new ManageShareLinksFragmentBuilder(parcelableNodeDescriptor).build();
        replaceFragment(fragmentManager, manageShareLinksFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // The pattern gives an abbreviated month, the day and a four-digit year in the default
        // locale.
        mSimpleDateFormat = new SimpleDateFormat("MMM d, yyyy");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // Views and the adapter are set up first, so the presenter's callbacks find them ready.
        getPresenter().init(mNodeDescriptor);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_manage_share_links;
    }

    @Override
    protected void injectDependencies(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public ManageShareLinksPresenter createPresenter() {
        return mManageShareLinksPresenter;
    }

    @Override
    public void showNodeInfo(@NonNull NodeEntity nodeEntity) {
        mNodeEntity = nodeEntity;

        // For the folder icon, locked comes first, then an empty online folder, then a shared
        // folder. A shared folder shows the file count and switches to the plain folder icon when
        // its size is above zero; other folders get no icon or count set here. Files take an icon
        // chosen from their name.
        if (nodeEntity.isFolder()) {
            if (nodeEntity.getPinLockStatus() == NodeDescriptor.PinLockStatus.LOCKED) {
                mNodeIconImageView.setImageResource(R.drawable.ic_fa_folder);
            } else if (nodeEntity.getSize() == 0 && nodeEntity.getType() == NodeDescriptor.Type.ONLINE_FOLDER) {
                mNodeIconImageView.setImageResource(R.drawable.ic_folder_empty_24_px);
            } else if (nodeEntity.isShared()) {
                mNodeIconImageView.setImageResource(R.drawable.ic_folder_shared_24_px);
                if (nodeEntity.getSize() > 0) {
                    mNodeIconImageView.setImageResource(R.drawable.ic_folder_24_px);
                }
                mFilesCountTextView.setVisibility(View.VISIBLE);
                mFilesCountTextView.setText(getString(R.string.files_count, nodeEntity.getSize()));
            }
        } else {
            mNodeIconImageView.setImageResource(MimeRenderer.getDetailedFileIconId(getActivity(), nodeEntity.getName()));
        }

        mNodeNameTextView.setText(nodeEntity.getName());
        // getDate is read as milliseconds since the epoch.
        mNodeCreatedTextView.setText(mSimpleDateFormat.format(new Date(nodeEntity.getDate())));
    }

    @Override
    public void showLinks(@NonNull List<ShareLinkItem> shareLinkItems) {
        mShareLinksAdapter.setData(shareLinkItems);
        // The header text follows the list: the links label when any row exists, the no-links text
        // otherwise.
        setCustomLinksCount();
    }

    public void copyLinkToClipboard(@NonNull String link) {
        ClipData clip = ClipData.newPlainText(getString(R.string.share_link), link);
        mClipboardManager.setPrimaryClip(clip);
        Toast.makeText(getActivity(), R.string.copied_to_clipboard, Toast.LENGTH_LONG).show();
    }

    @Override
    public void linkRemoved() {
        // Removes whichever row was selected last, then updates the header text in case the list
        // is now empty.
        mShareLinksAdapter.removeData(mSelectedShareLinkItem);
        setCustomLinksCount();
    }

    @Override
    public Single<RxBaseDialogFragment.DialogResult> showRemoveLinkDialog() {
        // Offers OK and Cancel and hands back the user's choice as a Single.
        return RxBaseDialogFragment.newBuilder(this)
                .okCancelButtons()
                .title(R.string.remove_custom_link_title)
                .message(R.string.remove_custom_link_message)
                .showAndWaitForResult();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row is recorded before dispatch, so later bottom-sheet actions know their link.
        mSelectedShareLinkItem = mShareLinksAdapter.getData(position);

        switch (view.getId()) {
            case R.id.view_share_link_actions_image_view:
                // The actions icon opens a bottom sheet built from the link's permissions and
                // description, which reports back to onActionItemSelected.
                ShareLinkActionsBottomSheetDialog shareLinkActionsBottomSheetDialog = new ShareLinkActionsBottomSheetDialogBuilder()
                        .permissions(mSelectedShareLinkItem.getPermissions())
                        .description(mSelectedShareLinkItem.getDescription())
                        .build();
                shareLinkActionsBottomSheetDialog.setActionsListener(this);
                shareLinkActionsBottomSheetDialog.show(getFragmentManager(), "dialog_share_link_action");
                break;
            case R.id.view_share_link_layout:
                // A tap elsewhere on the row shares the link straight away.
                getPresenter().shareLinkThrough(mSelectedShareLinkItem.getLink());
                break;
            default:
                // Clicks from any other view are rejected.
                throw new IllegalArgumentException("Not supported view id was passed into onItemClick");
        }
    }

    @Override
    public void onItemLongClick(@NonNull View view, int position) {

    }

    @Override
    public void onActionItemSelected(int actionItemId) {
        switch (actionItemId) {
            case R.id.menu_share_link_copy_custom_link_item:
                copyLinkToClipboard(mSelectedShareLinkItem.getLink());
                break;
            case R.id.menu_share_link_edit_custom_link_item:
                // Editing passes true and the selected link, where onAddLinkClick passes false and
                // null.
                AddEditShareLinkFragment.show(getFragmentManager(), mNodeDescriptor, true, isNodeSupportsTtlPlus(), mSelectedShareLinkItem);
                break;
            case R.id.menu_share_link_remove_custom_link_item:
                getPresenter().removeLink(mSelectedShareLinkItem.getId());
                break;
            case R.id.menu_share_link_share_through_custom_link_item:
                getPresenter().shareLinkThrough(mSelectedShareLinkItem.getLink());
                break;

            default:
                throw new IllegalArgumentException("Not supported item id was passed into onActionItemSelected");
        }
    }

    @OnClick(R.id.fragment_manage_share_links_node_info_image_view)
    void onNodeInfoClick() {
        NodeInfoActivity.show(getActivity(), mNodeDescriptor);
    }

    @OnClick(R.id.fragment_manage_share_links_add_link_button)
    void onAddLinkClick() {
        AddEditShareLinkFragment.show(getFragmentManager(), mNodeDescriptor, false, isNodeSupportsTtlPlus(), null);
    }

    protected void initViews() {
        getHostActivity().setTitle(R.string.manage_links);
        mLinksRecyclerView.setAdapter(mShareLinksAdapter);
        mLinksRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mShareLinksAdapter.setClickListener(this);
        // Starts with the no-links text until showLinks reports rows.
        mLinksTextView.setText(getString(R.string.no_active_links));
    }

    private void setCustomLinksCount() {
        if (mShareLinksAdapter.getItemCount() > 0) {
            mLinksTextView.setText(getString(R.string.links));
        } else {
            mLinksTextView.setText(getString(R.string.no_active_links));
        }
    }

    /**
     * False until showNodeInfo has run and false for folders; otherwise true only for the three
     * listed descriptor types.
     */
    private boolean isNodeSupportsTtlPlus() {
        return mNodeEntity != null
                && !mNodeEntity.isFolder()
                && (mNodeDescriptor.getType() == NodeDescriptor.Type.ATA_LOCAL
                || mNodeDescriptor.getType() == NodeDescriptor.Type.TACKAPP
                || mNodeDescriptor.getType() == NodeDescriptor.Type.ANDROID_TACKAPP);
    }

}
