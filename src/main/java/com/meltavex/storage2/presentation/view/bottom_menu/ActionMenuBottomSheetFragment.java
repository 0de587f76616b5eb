/*
 * Shows a bottom sheet of actions for one storage node. The static show methods pack the node,
 * permission, lock flag and menu id into arguments; init reads them and builds a RecyclerView from
 * the inflated menu resource. The adapter hides items by node type, permission and flags, and
 * picks a separator, plain or switch row by item id. A row tap goes to onMenuItemClick, which
 * posts an ActionMenuEvent on the RxBus, opens a PIN dialog for locked nodes, or opens a screen
 * directly; a true result hides the sheet. The sheet also dismisses itself when an on-device start
 * event arrives on the bus.
 */
package com.meltavex.storage2.presentation.view.bottom_menu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.helpers.CopyrightNoticeHelper;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.TwofactorHelper;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.view.dialogs.VerifyPinDialogFragement;
import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.PermissionEntity;
import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.view.MembersActivity;
import com.meltavex.storage2.presentation.view.NodeInfoActivity;
import com.meltavex.storage2.presentation.view.activity.ShareLinksMvpActivity;
import com.meltavex.storage2.presentation.view.component.NodeShortInfo;
import com.meltavex.storage2.presentation.view.dialog.CopyrightDialog;
import com.meltavex.storage2.presentation.view.dialog.GrantSdCardPermissionDialog;
import com.meltavex.tack.lib.helpers.DeviceHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class ActionMenuBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Tag under which every show overload adds the sheet to a fragment manager.
     */
    public static String TAG = "MANAGE_MENU_BOTTOM_SHEET";

    /**
     * Each overload sets only some of these keys, but init reads all of them. A missing int
     * therefore comes back as 0, a missing boolean as false, and a missing parcelable or string as
     * null.
     */
    private static final String ARG_NODE_DESCRIPTOR = "arg.node_descriptor";
    private static final String ARG_PARENT_NODE_DESCRIPTOR = "arg.parent_node_descriptor";
    private static final String ARG_PARENT_NODE_NAME = "arg.parent_node_name";
    private static final String ARG_STORAGE_ID = "arg.storage_name";
    private static final String ARG_PERMISSION = "arg.permission";
    private static final String ARG_LOCK = "arg.lock";
    private static final String ARG_IS_NODE_FROM_LIST = "arg.is_node_from_list";
    private static final String ARG_MENU_ID = "arg.menu_id";
    private static final String ARG_HIDE_DELETE_MENU_ITEM = "arg.hide_delete_menu_item";

    @BindView(R.id.manage_menu_bottom_sheet__node_info__short_item_info)
    NodeShortInfo mNodeShortInfo;
    @BindView(R.id.manage_menu_bottom_sheet__list__recycler_view)
    RecyclerView mRecyclerView;
    @BindView(com.meltavex.auth.R.id.contentView)
    LinearLayout mContentView;
    @BindView(R.id.manage_menu_bottom_sheet_scroll_view)
    NestedScrollView mScrollView;

    /**
     * Filled from arguments in init. mParentNodeDescriptor is null when the caller passed none,
     * and both init and onInfoClick check for that.
     */
    private ParcelableNodeDescriptor mNodeDescriptor;
    private ParcelableNodeDescriptor mParentNodeDescriptor;
    private PermissionEntity mPermission;
    private String mParentNodeName;
    private String mStorageName;
    /**
     * Derived from the node name in init; HolderItem uses it to retitle the download item for
     * picture files.
     */
    private IFileMimeComparator mComparator;
    private AnalyticsScope mScope = AnalyticsScope.getInstance();
    /**
     * Holds -1 until init overwrites it; the adapter skips menu inflation when it gets -1.
     */
    private int mMenuId = -1;
    private boolean mIsNodeLock = false;
    private boolean mIsNodeFromList = false;
    private boolean mNeedHideDelete = false;
    /**
     * Bus subscription made in onCreate and disposed in onDestroy.
     */
    private Disposable mOnDeviceDisposable;

    /**
     * Injected in onCreate before rxBus is used for the subscription there.
     */
    @Inject PasteNodeHolder pasteNodeHolder;
    @Inject SharedInteractor mSharedInteractor;
    @Inject NodeInteractor nodeInteractor;
    @Inject RxBus rxBus;

    /**
     * For nodes opened inside a folder or list. The parent descriptor is stored only when
     * non-null. The lock flag sends actions through PIN verification, and the list flag turns on
     * the list-specific filtering and titles.
     */
    public static void show(@NonNull Fragment fragment, @NonNull NodeDescriptor parentDescriptor
            , @NonNull NodeDescriptor nodeDescriptor, @NonNull int permission, @NonNull boolean lock
            , @NonNull boolean isNodeFromList, @NonNull int menuId) {

        Bundle bundle = new Bundle();
        if (parentDescriptor != null) {
            bundle.putParcelable(ARG_PARENT_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(parentDescriptor));
        }
        bundle.putParcelable(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        bundle.putInt(ARG_PERMISSION, permission);
        bundle.putBoolean(ARG_LOCK, lock);
        bundle.putBoolean(ARG_IS_NODE_FROM_LIST, isNodeFromList);
        bundle.putInt(ARG_MENU_ID, menuId);
        show(fragment, bundle);
    }

    /**
     * Variant without a parent descriptor. It keeps the parent name and storage id as strings so
     * that onInfoClick can still open the info screen.
     */
    public static void show(@NonNull Fragment fragment, @NonNull NodeDescriptor descriptor
            , @NonNull int permission, @NonNull String parentNodeName, @NonNull String storageNode
            , @NonNull int menuId) {

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(descriptor));
        bundle.putInt(ARG_PERMISSION, permission);
        bundle.putString(ARG_PARENT_NODE_NAME, parentNodeName);
        bundle.putString(ARG_STORAGE_ID, storageNode);
        bundle.putInt(ARG_MENU_ID, menuId);
        show(fragment, bundle);
    }

    /**
     * Variant whose hideDelete flag hides the delete items of file, folder and list menus.
     */
    public static void show(@NonNull Fragment fragment, @NonNull NodeDescriptor descriptor
            , @NonNull int permission, @NonNull int menuId, boolean hideDelete) {

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(descriptor));
        bundle.putInt(ARG_PERMISSION, permission);
        bundle.putInt(ARG_MENU_ID, menuId);
        bundle.putBoolean(ARG_HIDE_DELETE_MENU_ITEM, hideDelete);
        show(fragment, bundle);
    }

    /**
     * Shared tail of the overloads. It adds the sheet to the fragment manager that holds the
     * calling fragment.
     */
    public static void show(@NonNull Fragment fragment, @NonNull Bundle bundle) {
        ActionMenuBottomSheetFragment mActionMenuBottomSheetFragment = new ActionMenuBottomSheetFragment();
        mActionMenuBottomSheetFragment.setArguments(bundle);
        mActionMenuBottomSheetFragment.show(fragment.getFragmentManager(), TAG);
    }

    /**
     * Activity variant. No permission is stored, so init builds PermissionEntity from 0, and the
     * lock and list flags read false.
     */
    public static void show(@NonNull FragmentActivity fragmentActivity
            , @NonNull NodeDescriptor parentNodeDescriptor
            , @NonNull NodeDescriptor nodeDescriptor, @NonNull int menuId) {

        Bundle bundle = new Bundle();
        if (parentNodeDescriptor != null) {
            bundle.putParcelable(ARG_PARENT_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(parentNodeDescriptor));
        }
        bundle.putParcelable(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        bundle.putInt(ARG_MENU_ID, menuId);
        ActionMenuBottomSheetFragment mActionMenuBottomSheetFragment = new ActionMenuBottomSheetFragment();
        mActionMenuBottomSheetFragment.setArguments(bundle);
        mActionMenuBottomSheetFragment.show(fragmentActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Base row, used as is for separators; render only attaches the tap handler.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }

        public void render(@NonNull MenuItem menuItem) {
            // The listener is set on every bind and replaces the previous one, so a recycled row
            // acts on its current item. The sheet hides only when onMenuItemClick reports that it
            // handled the item.
            itemView.setOnClickListener(v -> {
                if (onMenuItemClick(menuItem)) {
                    hide();
                }
            });
        }
    }

    /**
     * Row with an icon and a title. Its views are bound in the constructor, before any render
     * call.
     */
    public class HolderItem extends Holder {
        @BindView(R.id.manage_menu_bottom_sheet_item__icon__text_view)
        ImageView mIcon;
        @BindView(R.id.manage_menu_bottom_sheet_item__title__text_view)
        TextView mTitle;

        public HolderItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void render(@NonNull MenuItem menuItem) {
            super.render(menuItem);
            // Title rules are tried in order and the first match wins. For example, with
            // mIsNodeFromList true, file_action_add_to_list gets the remove-from-list title; with
            // it false, the row falls through to the menu's own title.
            int id = menuItem.getItemId();

            // For a download item on a picture file, the title becomes save to gallery.
            if (id == R.id.file_action_download
                    && mComparator != null
                    && mComparator.getType() == IFileMimeComparator.TYPE_PICTURE) {
                mTitle.setText(R.string.save_to_gallery);

            } else if (mIsNodeFromList && (id == R.id.file_action_add_to_list
                    || id == R.id.folder_action_add_to_list)) {
                mTitle.setText(R.string.action_remove_from_list);

            } else if (id == R.id.folder_action_delete) {
                mTitle.setText(R.string.folder_action_delete);

            } else if (id == R.id.file_action_delete) {
                mTitle.setText(R.string.file_action_delete);

            } else if (id == R.id.list_action_delete) {
                mTitle.setText(R.string.list_action_delete);

            } else if (id == R.id.add_members && !mNodeDescriptor.isFolder()) {
                mTitle.setText(R.string.share_send_to_contacts);

            } else {
                mTitle.setText(menuItem.getTitle());
            }

            // The icon follows the same list rule as the title, so an add-to-list row for a node
            // shown from a list gets the remove icon.
            if (mIsNodeFromList && (id == R.id.file_action_add_to_list
                    || id == R.id.folder_action_add_to_list)) {
                mIcon.setImageResource(R.drawable.ic_playlist_remove_24px);

            } else {
                mIcon.setImageDrawable(menuItem.getIcon());
            }
        }

    }

    /**
     * Switch row, created for the available-offline item ids. Its starting checked state is loaded
     * asynchronously from the node's on-device status.
     */
    public class HolderSwith extends HolderItem {
        @BindView(R.id.manage_menu_bottom_sheet_item__swith)
        Switch mSwitch;

        public HolderSwith(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Queries the status on the io scheduler and sets the switch on the main thread.
            // mNodeDescriptor is already set at this point because init creates the adapter only
            // after reading the arguments.
            nodeInteractor.getNodeOnDeviceStatus(mNodeDescriptor)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showSwitchValue);
        }

        @Override
        public void render(@NonNull MenuItem menuItem) {
            super.render(menuItem);
            int id = menuItem.getItemId();
            // A click listener is used rather than a checked-change listener, so the setChecked
            // calls in showSwitchValue post no events.
            mSwitch.setOnClickListener(v -> {
                boolean isChecked = ((CompoundButton) v).isChecked();
                // Turning the switch on for a locked node goes to PIN verification and returns
                // without posting; turning it off posts directly even when the node is locked.
                if (mIsNodeLock && isChecked) {
                    doActionOnNodeLock(id);
                    return;
                }
                Timber.e("post onDevice event isChecked =" + isChecked);
                if (isChecked) {
                    AnalyticsHelper.logEvent("On Device"
                            , mScope.getContentCategoryByScope());
                }
                // This sheet's own bus subscription from onCreate also receives the event, and it
                // dismisses the sheet 500 ms later if isStart is true.
                rxBus.post(Event.OnDeviceEvent.start(mNodeDescriptor, isChecked));
            });

        }

        /**
         * Own nodes, those with no share user id, open the PIN dialog with the local descriptors
         * and permission. Shared nodes first load the shared object, so the dialog can be given a
         * two-factor object built from it.
         */
        @NonNull
        private void doActionOnNodeLock(int itemID) {
            if (mNodeDescriptor.getShareuserId() == null) { // if MyStorage node
                VerifyPinDialogFragement.show(getActivity(), mParentNodeDescriptor
                        , mNodeDescriptor, mPermission.getPermission(), itemID);
            } else {
                getSharedObjectVO(itemID);
            }
        }

        private void getSharedObjectVO(int itemID) {
            // If the load fails, only a log line is written and no dialog opens.
            mSharedInteractor.loadSharedObject(mNodeDescriptor)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(e -> Single.error(e))
                    .subscribe(handleSharedObjectVOConsumer(), e -> {
                        Timber.e(e.getMessage());
                    });

        }

        @NonNull
        private Consumer<SharedObjectVO> handleSharedObjectVOConsumer() {
            return sharedObjectVO -> {
                VerifyPinDialogFragement.show(getActivity(), mNodeDescriptor
                        , TwofactorHelper.buildSharedTwofactorPO(sharedObjectVO, RequestCode.ACTION_VERIFY_QUEUE_ITEM));
            };

        }

        private void showSwitchValue(int onStatus) {
            // Only the queued status shows as on; every other status value turns the switch off.
            if (onStatus == LocalConstant.QUEUE_STATE_QUEUED) {
                mSwitch.setChecked(true);
            } else {
                mSwitch.setChecked(false);
            }
        }

    }

    /**
     * Holds the visible menu items after filtering. The view type is the item id itself, which
     * lets onCreateViewHolder choose the row layout by id.
     */
    private class Adapter extends RecyclerView.Adapter<Holder> {

        private ArrayList<MenuItemImpl> mItems;

        public Adapter(@NonNull Context context, @NonNull int menuId) {
            if (menuId != -1) {
                initMenuItems(context, menuId);
            }
        }

        @SuppressLint("RestrictedApi")
        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).getItemId();
        }

        @Override
        public Holder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View inflated;
            // Separator ids get a bare Holder. A tap on one reaches onMenuItemClick, which returns
            // false for these ids, so the sheet stays open.
            if (viewType == R.id.action_separator1
                    || viewType == R.id.action_separator2
                    || viewType == R.id.action_separator3) {
                inflated = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.action_menu_bottom_sheet_separator, parent, false);
                return new Holder(inflated);
            } else if (viewType == R.id.folder_action_available_offline
                    || viewType == R.id.file_action_available_offline
                    || viewType == R.id.list_action_available_offline) {

                inflated = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.action_menu_bottom_sheet_swith_item, parent, false);

                return new HolderSwith(inflated);
            } else {
                inflated = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.action_menu_bottom_sheet_item, parent, false);

                return new HolderItem(inflated);
            }
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            holder.render(mItems.get(position));
        }

        @SuppressLint("RestrictedApi")
        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @SuppressLint("RestrictedApi")
        private void initMenuItems(@NonNull Context context, @NonNull int menuId) {

            MenuBuilder mMenuBuilder = new MenuBuilder(context);
            new MenuInflater(context).inflate(menuId, mMenuBuilder);

            for (final MenuItemImpl item : mMenuBuilder.getVisibleItems()) {
                final int itemId = item.getItemId();

                // hideDelete removes the delete entries of all three menu kinds.
                if (mNeedHideDelete) {
                    if (itemId == R.id.file_action_delete
                            || itemId == R.id.folder_action_delete
                            || itemId == R.id.list_action_delete) {
                        item.setVisible(false);
                    }
                }
                // A node shown from a list can't be deleted or moved from here; list_action items
                // are not touched by this rule.
                if (mIsNodeFromList) {
                    if (itemId == R.id.file_action_delete
                            || itemId == R.id.folder_action_delete
                            || itemId == R.id.file_action_move
                            || itemId == R.id.folder_action_move) {
                        item.setVisible(false);
                    }

                }
                // Shared node types are filtered by permission bits. For example, a shared folder
                // without edit rights loses edit, delete and move. The root of a share loses them
                // even when edit rights are present.
                if (mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_LIST
                        || mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FILE
                        || mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER
                        || mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                        || mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
                    if (!mPermission.canEdit() || mNodeDescriptor.isRoot()) {
                        if (itemId == R.id.folder_action_edit
                                || itemId == R.id.folder_action_delete
                                || itemId == R.id.folder_action_move
                                || itemId == R.id.file_action_move
                                || itemId == R.id.file_action_edit
                                || itemId == R.id.file_action_delete) {
                            item.setVisible(false);
                        }
                    }
                    // Without download rights, copy, move, download and offline items are hidden
                    // too, so move can be removed by either rule.
                    if (!mPermission.canDownload()) {
                        if (itemId == R.id.folder_action_copy
                                || itemId == R.id.folder_action_move
                                || itemId == R.id.folder_action_available_offline
                                || itemId == R.id.file_action_copy
                                || itemId == R.id.file_action_move
                                || itemId == R.id.file_action_download
                                || itemId == R.id.file_action_available_offline
                                || itemId == R.id.list_action_available_offline) {
                            item.setVisible(false);
                        }
                    }
                    if (!mPermission.canShare()) {
                        if (itemId == R.id.folder_action_share_link
                                || itemId == R.id.file_action_share_link
                                || itemId == R.id.add_members) {
                            item.setVisible(false);
                        }
                    }
                }
                // Pinned shared, local and app node types can't be added to a list.
                if (mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                        || mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER
                        || mNodeDescriptor.getType() == NodeDescriptor.Type.ATA_LOCAL
                        || mNodeDescriptor.getType() == NodeDescriptor.Type.TACKAPP
                        || mNodeDescriptor.getType() == NodeDescriptor.Type.ANDROID_TACKAPP) {

                    if (itemId == R.id.file_action_add_to_list
                            || itemId == R.id.folder_action_add_to_list) {
                        item.setVisible(false);
                    }
                }
                if (item.getItemId() == R.id.action_google_drive_open_in_google_docs) {

                    // The Google Docs item stays only for DRIVE nodes that are documents by file
                    // extension or whose MIME type starts with the Google Apps prefix. The empty
                    // branch leaves the item visible.
                    if (mNodeDescriptor.getType() == NodeDescriptor.Type.DRIVE &&
                            (MimeTypeHelper.getInstance().isDocument(FileHelper.getFileExtension(mNodeDescriptor.getName()))
                                    || (mNodeDescriptor.getMimeType() != null && mNodeDescriptor.getMimeType().startsWith("application/vnd.google-apps")))) {
                    } else {
                        item.setVisible(false);
                    }
                }
            }

            // Read after the loop so the list no longer contains the items hidden above.
            mItems = mMenuBuilder.getVisibleItems();

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject();

        // Each on-device event is handled 500 ms after it arrives. Only a start event dismisses
        // the sheet, and that includes events posted by this sheet's own switch row.
        mOnDeviceDisposable = rxBus.subscribe(Event.OnDeviceEvent.class)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onDeviceEvent -> {
                    if (onDeviceEvent.isStart()) {
                        dismiss();
                    }
                });

    }

    @Override
    public void onDestroy() {
        // Ends the bus subscription so that a later event cannot call dismiss on a destroyed
        // fragment.
        mOnDeviceDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.action_menu_bottom_sheet, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before init, which writes into them.
        ButterKnife.bind(this, view);
        init();
        inject();
        // Runs on every layout pass. Each pass forces the sheet expanded with a peek height of 0,
        // so it opens fully instead of at a partial height.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(com.meltavex.auth.R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight(0);
        });
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    private void init() {

        // Asks the scroll view to bring the node header into view within the content layout.
        mScrollView.requestChildFocus(mContentView, mNodeShortInfo);

        mParentNodeDescriptor = getArguments().getParcelable(ARG_PARENT_NODE_DESCRIPTOR);
        mNodeDescriptor = getArguments().getParcelable(ARG_NODE_DESCRIPTOR);
        // Permission is 0 when the caller passed none, as the activity overload does.
        mPermission = new PermissionEntity(getArguments().getInt(ARG_PERMISSION));
        mIsNodeLock = getArguments().getBoolean(ARG_LOCK);
        mIsNodeFromList = getArguments().getBoolean(ARG_IS_NODE_FROM_LIST);
        mMenuId = getArguments().getInt(ARG_MENU_ID);
        mNeedHideDelete = getArguments().getBoolean(ARG_HIDE_DELETE_MENU_ITEM);

        // The header needs a parent id. It takes the passed parent descriptor's id when there is
        // one, otherwise the node's own parent id.
        mNodeShortInfo.addNodeDescriptor(mParentNodeDescriptor != null
                ? mParentNodeDescriptor.getId() : mNodeDescriptor.getParentId(), mNodeDescriptor);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created only after every flag above has been read, because its
        // constructor filters the menu with them.
        mRecyclerView.setAdapter(new Adapter(getContext(), mMenuId));
        mComparator = FileHelper.getMimeComporator(mNodeDescriptor.getName());

        // Only the parent-name overload supplies these two values; with the other overloads they
        // are null.
        mParentNodeName = getArguments().getString(ARG_PARENT_NODE_NAME);
        mStorageName = getArguments().getString(ARG_STORAGE_ID);
    }

    @OnClick(R.id.manage_menu_bottom_sheet_item__icon__info__text_view)
    public void onInfoClick() {
        AnalyticsHelper.logEvent("Check properties"
                , mScope.getContentCategoryByScope());
        if (mNodeDescriptor != null) {
            if (mParentNodeDescriptor != null) {
                NodeInfoActivity.show(getActivity(),
                        mParentNodeDescriptor, mNodeDescriptor);
            } else {
                NodeInfoActivity.show(getActivity(),
                        mParentNodeName, mStorageName, mNodeDescriptor);
            }
        }
        dismiss();
    }

    public void hide() {
        dismiss();
    }

    /**
     * Dismisses the fragment when the sheet reaches the hidden state.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }

    };

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.action_menu_bottom_sheet, null);
        dialog.setContentView(contentView);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * Returns true when it handled the item, which makes the row hide the sheet. The SD card check
     * runs first, so it can stop any of the listed actions before the general branches.
     */
    private boolean onMenuItemClick(@NonNull MenuItem item) {

        final int id = item.getItemId();
        final FragmentActivity activity = getActivity();

        if (NodeDescriptor.Type.ATA_LOCAL.equals(mNodeDescriptor.getType())) {

            // Local nodes under the external SD card path need write access. For example, with
            // storage id S, node id S/external sdcard/a.txt matches the prefix; if the card is not
            // writable, a delete opens the grant dialog instead of acting.
            String sdCardId = mNodeDescriptor.getStorageId() + "/external sdcard";
            boolean onSdCardStorage = mNodeDescriptor.getId() != null && mNodeDescriptor.getId().startsWith(sdCardId);

            if (!DeviceHelper.getInstance().isSdCardWritable()
                    && onSdCardStorage
                    && (id == R.id.file_action_delete
                    || id == R.id.folder_action_delete
                    || id == R.id.folder_action_edit
                    || id == R.id.file_action_edit
                    || id == R.id.file_action_move
                    || id == R.id.folder_action_move)) {

                GrantSdCardPermissionDialog.show(getActivity());
                return true;
            }

        }

        // For node-changing, sharing and list actions, a locked node goes through PIN verification
        // carrying the item id. Any other node posts an ActionMenuEvent on the bus with the
        // parent, node, permission and id.
        if (id == R.id.folder_action_delete
                || id == R.id.file_action_delete
                || id == R.id.folder_action_edit
                || id == R.id.file_action_edit
                || id == R.id.file_action_copy
                || id == R.id.folder_action_copy
                || id == R.id.file_action_move
                || id == R.id.folder_action_move
                || id == R.id.file_action_share_link
                || id == R.id.folder_action_share_link
                || id == R.id.list_action_edit
                || id == R.id.list_action_share_link
                || id == R.id.list_action_delete
                || id == R.id.file_action_download
                || id == R.id.file_action_add_to_list
                || id == R.id.folder_action_add_to_list
                || id == R.id.add_members) {

            if (mIsNodeLock) {
                VerifyPinDialogFragement.show(getActivity(), mParentNodeDescriptor
                        , mNodeDescriptor, mPermission.getPermission(), id);
            } else {
                rxBus.post(Event.ActionMenuEvent.success(
                        mParentNodeDescriptor, mNodeDescriptor, mPermission.getPermission(), id));
            }
            return true;

        } else if (id == R.id.action_restore_from_trash
                || id == R.id.action_delete_from_trash
                || id == R.id.list_action_delete
                || id == R.id.list_action_edit
                || id == R.id.list_action_share_link) {

            rxBus.post(Event.ActionMenuEvent.success(
                    mParentNodeDescriptor, mNodeDescriptor, mPermission.getPermission(), id));
            return true;

        } else if (id == R.id.show_grant_sdcard_permission_dialog) {
            GrantSdCardPermissionDialog.show(ActionMenuBottomSheetFragment.this);
            return true;

        } else if (id == R.id.share_link) {
            AnalyticsHelper.logEvent("Share Link"
                    , AnalyticsScope.getInstance().getContentCategoryByScope());
            if (CopyrightNoticeHelper.getInstance().getCopyrightNotice()) {

                if ((mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FILE
                        || mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE)
                        && !DownloadHelper.isMobileNetworkAvailable()) {
                    return true;
                }
                ShareLinksMvpActivity.show(getContext(), ParcelableNodeDescriptor.fromNode(mNodeDescriptor));

            } else if (DownloadHelper.isMobileNetworkAvailable(getContext(), true)) {
                CopyrightNoticeHelper.getCopyrightConfirmed()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(confirmed -> {
                            // The sheet is hidden once this click returns, so the answer goes to
                            // the activity taken at the click.
                            if (confirmed) {
                                ShareLinksMvpActivity.show(activity, ParcelableNodeDescriptor.fromNode(mNodeDescriptor));

                            } else {
                                CopyrightDialog.show(activity, mNodeDescriptor);
                            }
                        }, throwable -> Timber.e("get copyright confirm info failed"));
            }
            return true;

        } else if (id == R.id.add_members_in_share) {
            MembersActivity.showMembersAddScreen(getActivity(), mNodeDescriptor);
            AnalyticsHelper.logEvent("Add people"
                    , mScope.getContentCategoryByScope(), "Share");
            return true;

        } else if (item.getItemId() == R.id.action_google_drive_open_in_google_docs) {
            // Resolves the full node entity on the io scheduler. The open call uses the activity
            // captured at the top of this method, because the entity arrives after the sheet has
            // been hidden.
            nodeInteractor.getNodeEntityByNodeDescriptor(mNodeDescriptor)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(nodeEntity ->
                            FileHelper.openDocumentByGoogleDocs(activity, nodeEntity));
            return true;

        }
        // Returning false keeps the sheet open.
        return false;
    }

}
