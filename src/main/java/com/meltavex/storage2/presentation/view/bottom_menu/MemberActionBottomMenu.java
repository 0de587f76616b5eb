/*
 * Presents a bottom sheet for managing one member of a share: a header with the member's info and
 * a list built from a menu resource, filtered by the node's type and by the node's own permission.
 * show() stores the node, share item and menu id as arguments; onViewCreated reads them back in
 * init and builds the Adapter, whose holders render plain, switch or settings rows by menu item
 * id. Switch rows edit one shared PermissionItem and enforce dependencies between its flags.
 * Cancelling the sheet copies that item onto the share item and posts it on the RxBus. Settings
 * rows open a time-to-live screen or a storage picker that resolves the mirror storage through the
 * interactor.
 */
package com.meltavex.storage2.presentation.view.bottom_menu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.common.ui.dialogs.RxSingleChoiceDialogFragment;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.PermissionEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.item.PermissionItem;
import com.meltavex.storage2.presentation.item.TimeToLiveItem;
import com.meltavex.storage2.presentation.view.component.MemberShortInfo;
import com.meltavex.storage2.presentation.view.dialog.CheckPurchaseDialog;
import com.meltavex.storage2.presentation.view.dialog.MemberDeleteDialog;
import com.meltavex.storage2.presentation.view.fragment.TimeToLiveFragment;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class MemberActionBottomMenu extends BottomSheetDialogFragment {

    public static String TAG = "MEMBERS_MANAGE_MENU_BOTTOM_SHEET";

    @BindView(R.id.member_action_bottom_menu__member_info__short_item_info)
    MemberShortInfo mMemberShortInfo;
    @BindView(R.id.member_action_bottom_menu__list__recycler_view)
    RecyclerView mRecyclerView;

    @Inject
    CloudStoragesInteractor mCloudStoragesInteractor;

    @Inject
    RxBus mRxBus;

    /**
     * -1 means no menu: the adapter then inflates nothing and shows an empty list. init replaces
     * it with the value stored in the arguments.
     */
    private int mMenuId = -1;
    private Adapter mAdapter;

    private DShareItem mShareItem;

    /**
     * Working copy of the member's permission, built from the share item in init. Every switch
     * reads and writes it, and it is copied back onto the share item only when the sheet is
     * cancelled.
     */
    private PermissionItem mPermissionItem;
    /**
     * Storage last chosen or resolved for mirroring, set asynchronously from the storage list. It
     * preselects the matching row when the storage picker opens.
     */
    private StorageSelectorItem mSelectedMirrorStorageItem;
    private NodeDescriptor mNodeDescriptor;

    /**
     * Holds the storage lookups and picker subscriptions so they end when the view is destroyed or
     * the sheet is cancelled.
     */
    private CompositeDisposable mCompositeSubscription = new CompositeDisposable();

    /**
     * Packs the node, share item and menu resource into arguments under the keys init reads back,
     * so the three strings must stay in step. The node is wrapped as a ParcelableNodeDescriptor
     * because a Bundle holds only Parcelable values. The calling fragment is set as target with
     * request code 300.
     */
    public static void show(
            @NonNull Fragment fragment,
            @NonNull NodeDescriptor nodeDescriptor,
            @NonNull DShareItem shareItem,
            @NonNull int menuResId) {
        MemberActionBottomMenu dialog = new MemberActionBottomMenu();
        Bundle args = new Bundle();
        args.putParcelable("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        args.putParcelable("arg.share_item", shareItem);
        args.putInt("arg.menu_id", menuResId);
        dialog.setArguments(args);
        dialog.setTargetFragment(fragment, 300);
        dialog.show(fragment.getFragmentManager(), ActionMenuBottomSheetFragment.TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injecting here makes the interactor and bus available before any view callback uses
        // them.
        inject();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.member_action_bottom_menu, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before init, which fills the member info header and sets up the
        // recycler view.
        ButterKnife.bind(this, view);
        init();
        inject();

        // Open the sheet fully expanded once it has been laid out
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(() -> {
            BottomSheetDialog d = (BottomSheetDialog) MemberActionBottomMenu.this.getDialog();
            View bottomSheet = d.findViewById(com.meltavex.auth.R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // With a peek height of zero, a collapsed sheet has no visible height.
            behavior.setPeekHeight(0);
        });
    }

    /**
     * Cancelling copies the edited permission onto the share item before posting it, so listeners
     * receive the changes. The subscriptions are disposed here and also cleared when the view is
     * destroyed, so a plain dismiss stops them too.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        updateShareItem();
        mRxBus.post(Event.ChangeMemberPermission.success(mShareItem));
        // dispose, unlike clear, also makes the container drop at once any subscription added
        // afterwards.
        mCompositeSubscription.dispose();
    }

    @Override
    public void onDestroyView() {
        // clear keeps the container usable, so a recreated view can add new subscriptions.
        mCompositeSubscription.clear();
        super.onDestroyView();
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    /**
     * Reads the arguments written by show. The node descriptor must be in place before the Adapter
     * is built, because the Adapter constructor reads the node's type and permission to hide
     * items.
     */
    private void init() {
        mNodeDescriptor = getArguments().getParcelable("arg.node_descriptor");
        mShareItem = getArguments().getParcelable("arg.share_item");
        mMenuId = getArguments().getInt("arg.menu_id");
        mPermissionItem = PermissionItem.from(mShareItem);
        mMemberShortInfo.addMemberItem(mShareItem);
        mAdapter = new Adapter(getContext(), mMenuId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void updateShareItem() {
        mShareItem.setPermission(mPermissionItem);
    }

    /**
     * Only the remove item has an action here; for any other id the row's click listener just
     * closes the sheet.
     */
    private void onMenuItemClick(@NonNull MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.member_action_remove)
            MemberDeleteDialog.show(getActivity(), mShareItem);

    }

    public void hide() {
        // Dismissing does not call onCancel, so rows that close the sheet this way post no
        // permission event.
        dismiss();
    }

    /**
     * Inflates a layout as the dialog content only to reach its parent, the bottom sheet
     * container, whose CoordinatorLayout behavior receives the state callback. That parent exists
     * only after setContentView, so these steps must run in this order.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.action_menu_bottom_sheet, null);
        dialog.setContentView(view);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if( behavior != null && behavior instanceof BottomSheetBehavior )
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Dragging the sheet fully down cancels the dialog instead of leaving an empty
            // hidden dialog, so the edited permission is posted.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) getDialog().cancel();
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {}

    };

    /**
     * Resolves a storage for the mirror setting and stores its id in the permission. With an empty
     * id it picks storages of type "online storage"; each matching item overwrites the previous
     * one, so the last one emitted wins. With an id it finds that storage, which restores
     * mSelectedMirrorStorageItem for the picker and writes the same id back. If nothing matches,
     * neither field changes.
     */
    private void setMirrorStorage(String mirrorStorageId) {
        if (StringHelper.isEmpty(mirrorStorageId)) {
            mCompositeSubscription.add(getStoragesItems()
                    .filter(item -> TextUtils.equals(item.getType(), "online storage"))
                    .subscribe(storage -> {
                        mSelectedMirrorStorageItem = storage;
                        setMirrorStorageId(mSelectedMirrorStorageItem.getCloudStorageId());
                    }, this::showError));
        } else {
            mCompositeSubscription.add(getStoragesItems()
                    .filter(item -> TextUtils.equals(item.getCloudStorageId(), mirrorStorageId))
                    .subscribe(storage -> {
                        mSelectedMirrorStorageItem = storage;
                        setMirrorStorageId(mSelectedMirrorStorageItem.getCloudStorageId());
                    }, this::showError));
        }
    }

    private void selectMirrorStorage() {
        // cache lets the item list and the title list below share one request to the interactor
        // instead of subscribing to it twice.
        Observable<StorageSelectorItem> storages = getStoragesItems()
                .filter(item -> TextUtils.equals(item.getType(), "online storage")
                        || TextUtils.equals(item.getType(), "HA")
                        || TextUtils.equals(item.getType(), "HA_USB")
                        || TextUtils.equals(item.getType(), "MIRROR"))
                .cache();
        Single<List<String>> storagesTitles = storages.map(StorageSelectorItem::getName)
                .toList();
        // zip pairs the items with their names in the same order, so title i in the picker stands
        // for item i.
        mCompositeSubscription.add(Single.zip(storages.toList(),
                storagesTitles,
                (storagesItems, storagesNames) -> Pair.create(storagesItems, storagesNames))
                .flatMap(p -> {
                    // The picker starts at the first entry unless a storage is already selected.
                    // indexOf relies on equals and gives -1 when the selected item is not in the
                    // filtered list, for example a storage whose type is not one of the four
                    // above.
                    int start = 0;
                    if (mSelectedMirrorStorageItem != null) {
                        start = p.first.indexOf(mSelectedMirrorStorageItem);
                    }
                    return showMirrorStoragesDialog(p.second, p.first, start);
                })
                .subscribe(result -> {
                            // Only a confirmed choice changes anything. The chosen item comes back
                            // in the result's cookies, and setMirrorStorage then runs with its id,
                            // so the lookup path sets both the selected item and the permission's
                            // mirror id.
                            if (result.isConfirmed()) {
                                mSelectedMirrorStorageItem = result.getCookies().getParcelable("key_selected_item");
                                setMirrorStorage(mSelectedMirrorStorageItem.getCloudStorageId());
                            }
                        },
                        this::showError));
    }

    /**
     * Maps every storage entity to a selector item. A MIRROR entity named "Home" with description
     * "disk" is shown as "Home (disk)", so mirrors can be told apart in the picker.
     */
    private Observable<StorageSelectorItem> getStoragesItems() {
        return mCloudStoragesInteractor.getAllStorages()
                .map(entity -> {
                    StorageSelectorItem item = new StorageSelectorItem(entity);
                    if (entity.getType().equals("MIRROR")) {
                        item.setName(String.format("%s (%s)", entity.getName(), entity.getDescription()));
                    }
                    return item;
                })
                .compose(RxUtils.applyIOToMainThreadSchedulers());
    }

    /**
     * Both lists must be non-null. Titles and items come in matching order, and selected is the
     * start position computed by the caller.
     */
    private Single<RxBaseDialogFragment.DialogResult> showMirrorStoragesDialog(
            List<String> storagesNames, List<StorageSelectorItem> storagesItems, int selected) {
        if (storagesNames == null) throw new NullPointerException("storagesNames");
        if (storagesItems == null) throw new NullPointerException("storagesItems");
        return RxSingleChoiceDialogFragment.newBuilder(MemberActionBottomMenu.this)
                .items(storagesItems)
                .titles(storagesNames, selected)
                .title(R.string.select_place)
                .okCancelButtons()
                .showAndWaitForResult();
    }

    private void setMirrorStorageId(@NonNull String mirrorStorageId) {
        mPermissionItem.setMirrorStorageId(mirrorStorageId);
    }

    private void showError(@NonNull Throwable throwable) {}

    /**
     * Base row holder, used as it is for separator rows, where render does nothing.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public Holder(final View itemView) {
            super(itemView);
        }

        public void render(@NonNull final MenuItem menuItem) {}

    }

    /**
     * Plain row whose title and icon come from the menu item.
     */
    public class HolderItem extends Holder {

        @BindView(R.id.manage_menu_bottom_sheet_item__title__text_view)
        TextView mTitle;
        @BindView(R.id.manage_menu_bottom_sheet_item__icon__text_view)
        ImageView mIcon;

        public HolderItem(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void render(@NonNull final MenuItem menuItem) {
            // Each bind replaces the listener, so a recycled row acts for the item it now shows. A
            // click runs the item's action and then dismisses the sheet.
            itemView.setOnClickListener(view -> {
                onMenuItemClick(menuItem);
                hide();
            });

            mTitle.setText(menuItem.getTitle());
            mIcon.setImageDrawable(menuItem.getIcon());
        }

    }

    /**
     * Row with a switch for one permission flag. The row click from HolderItem still applies, so
     * tapping the row outside the switch closes the sheet.
     */
    public class HolderSwith extends HolderItem {

        @BindView(R.id.manage_menu_bottom_sheet_item__swith)
        Switch mSwitch;

        public HolderSwith(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void render(@NonNull final MenuItem menuItem) {
            super.render(menuItem);
            initSwith(menuItem.getItemId());
            mSwitch.setOnCheckedChangeListener((button, isChecked) ->
                    onCheckedChanged(menuItem, isChecked));
        }

        /**
         * Sets the switch from the matching flag of the working permission. An id not listed here
         * leaves the switch untouched, which HolderSettings relies on for its own two ids.
         */
        protected void initSwith(int menuItemId) {
            if (menuItemId == R.id.member_action_download)
                mSwitch.setChecked(mPermissionItem.getCanDownload());
            if (menuItemId == R.id.member_action_upload)
                mSwitch.setChecked(mPermissionItem.getCanUpload());
            if (menuItemId == R.id.member_action_edit)
                mSwitch.setChecked(mPermissionItem.getCanEdit());
            if (menuItemId == R.id.member_action_share)
                mSwitch.setChecked(mPermissionItem.getCanShare());
            if (menuItemId == R.id.member_action_private)
                mSwitch.setChecked(mPermissionItem.getIsPrivate());
            if (menuItemId == R.id.member_action_2factor)
                mSwitch.setChecked(mPermissionItem.isTwofactored());
        }

        // Switches that others depend on are turned back on when turning them off is not allowed
        protected void onCheckedChanged(MenuItem item, boolean isChecked) {
            // Re-checking a switch through setSwitchEnable fires that switch's own listener, so
            // each forced change runs through this method again for that item and updates the
            // permission there.
            if (mPermissionItem != null) {
                int itemId = item.getItemId();
                switch (itemId) {
                    case R.id.member_action_download:
                        if (isChecked)
                            mPermissionItem.setDownloadPermission(true);
                        else {
                            // Download cannot be turned off while upload or share is on, and the
                            // switch is turned back on. Upload is checked first, so with both on
                            // only the upload message is shown.
                            if (isSwitchChecked(R.id.member_action_upload)) {
                                ToastHelper.show(R.string.downloading_uploading_protection);
                                setSwitchEnable(itemId);
                            } else if (isSwitchChecked(R.id.member_action_share)) {
                                ToastHelper.show(R.string.downloading_sharing_protection);
                                setSwitchEnable(itemId);
                            } else
                                mPermissionItem.setDownloadPermission(false);
                        }
                        break;
                    case R.id.member_action_upload:
                        // Turning upload on also turns on share, private and edit. Each of those
                        // runs its own case, and turning share on also turns download on, so one
                        // tap on upload can switch on five flags. Turning upload off changes
                        // nothing else.
                        mPermissionItem.setUploadPermission(isChecked);
                        if (isChecked) {
                            setSwitchEnable(R.id.member_action_share);
                            setSwitchEnable(R.id.member_action_private);
                            setSwitchEnable(R.id.member_action_edit);
                        }
                        break;
                    case R.id.member_action_edit:
                        if (isChecked)
                            mPermissionItem.setEditPermission(true);
                        else {
                            // Edit stays on while upload is on.
                            if (isSwitchChecked(R.id.member_action_upload)) {
                                ToastHelper.show(R.string.editing_uploading_protection);
                                setSwitchEnable(itemId);
                            } else
                                mPermissionItem.setEditPermission(false);
                        }
                        break;
                    case R.id.member_action_share:
                        if (isChecked) {
                            // Share needs download, so download is switched on before the share
                            // flag is set.
                            setSwitchEnable(R.id.member_action_download);
                            mPermissionItem.setSharePermission(true);
                        } else {
                            // Share stays on while upload is on.
                            if (isSwitchChecked(R.id.member_action_upload)) {
                                ToastHelper.show(R.string.sharing_uploading_protection);
                                setSwitchEnable(itemId);
                            } else
                                mPermissionItem.setSharePermission(false);
                        }
                        break;
                    case R.id.member_action_private:
                        if (isChecked)
                            mPermissionItem.setIsPrivate(true);
                        else {
                            // Private stays on while two-factor or upload is on; two-factor is
                            // checked first.
                            if (isSwitchChecked(R.id.member_action_2factor)) {
                                ToastHelper.show(R.string.sharing_private_protection);
                                setSwitchEnable(itemId);
                            } else if (isSwitchChecked(R.id.member_action_upload)) {
                                ToastHelper.show(R.string.sharing_private_uploading_protection);
                                setSwitchEnable(itemId);
                            } else
                                mPermissionItem.setIsPrivate(false);
                        }
                        break;
                    case R.id.member_action_2factor:
                        // The flag is set at once; when it is turned on, an availability check
                        // confirms it afterwards. Turning it off needs no check.
                        mPermissionItem.setIsTwofactored(isChecked);
                        if (isChecked) {
                            mCloudStoragesInteractor.isTwoFactorForShareAvailable()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(isAvailable -> {
                                        // If the feature is unavailable, the switch is put back,
                                        // which fires this method again with false and clears the
                                        // flag, and the purchase dialog is shown.
                                        if (!isAvailable) {
                                            mSwitch.setChecked(!isChecked);
                                            mPermissionItem.setIsTwofactored(!isChecked);
                                            CheckPurchaseDialog.show(getActivity(),
                                                    CheckPurchaseDialog.FEATURE.TWO_FACTOR);
                                        } else {
                                            mPermissionItem.setIsTwofactored(isChecked);
                                            // Two-factor implies private, so private is set too,
                                            // and the whole list is rebound so the private switch
                                            // shows the change.
                                            if (isChecked) {
                                                mPermissionItem.setIsPrivate(isChecked);
                                                mRecyclerView.getAdapter().notifyDataSetChanged();
                                            }
                                        }
                                    }, e -> {});
                        }
                        break;
                }

            }
        }

        /**
         * Checks the switch for an item id if that row is bound, which fires that row's listener.
         * Does nothing when the row is absent or not bound.
         */
        private void setSwitchEnable(int itemId) {
            Switch item = getSwitchById(itemId);
            if (item != null)
                item.setChecked(true);
        }

        /**
         * A row that is hidden from the menu, not bound, or not a switch row counts as off, so the
         * dependency rules above only see rows that are currently bound.
         */
        private boolean isSwitchChecked(int itemId) {
            Switch item = getSwitchById(itemId);
            if (item != null)
                return item.isChecked();
            return false;
        }

        /**
         * Finds the adapter position of the first item with this id, then asks the RecyclerView
         * for the holder at that position. Returns null when the list is empty, the id is not in
         * it, no holder is laid out there, or the holder is not a switch row.
         */
        @SuppressLint("RestrictedApi")
        private Switch getSwitchById(final int itemId) {
            List<MenuItemImpl> items = mAdapter.getItems();
            if (items != null && items.size() > 0) {
                int itemPosition = -1;
                for (int i = 0; i < items.size(); i++) {
                    MenuItemImpl item = items.get(i);
                    if (item != null && item.getItemId() == itemId) {
                        itemPosition = i;
                        break;
                    }
                }
                if (itemPosition > -1) {
                    RecyclerView.ViewHolder holder = mRecyclerView
                            .findViewHolderForAdapterPosition(itemPosition);
                    if (holder != null && holder instanceof HolderSwith)
                        return ((HolderSwith) holder).mSwitch;
                }
            }
            return null;
        }

    }

    /**
     * Switch row with a settings button, used for the time-to-live and mirror items.
     */
    public class HolderSettings extends HolderSwith {

        @BindView(R.id.manage_menu_bottom_sheet_item__settings)
        ImageView mSettings;

        public HolderSettings(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void render(@NonNull MenuItem menuItem) {
            super.render(menuItem);

            // The button opens the time-to-live screen with the working permission and dismisses
            // this sheet, or opens the storage picker for the mirror item. Other ids do nothing.
            mSettings.setOnClickListener(v -> {
                if (menuItem.getItemId() == R.id.member_action_time2live) {
                    TimeToLiveFragment.show(getActivity(), mNodeDescriptor, mPermissionItem);
                    dismiss();
                } else if (menuItem.getItemId() == R.id.member_action_mirror)
                    selectMirrorStorage();
            });
        }

        @Override
        protected void initSwith(int menuItemId) {
            // The parent matches neither of these two ids, so it leaves the switch alone and the
            // settings-specific state below decides it.
            super.initSwith(menuItemId);

            if (menuItemId == R.id.member_action_time2live)
                initTTL();
            else if (menuItemId == R.id.member_action_mirror) {
                // Restores the selected storage from the saved mirror id before the switch is
                // drawn.
                setMirrorStorage(mPermissionItem.getMirrorStorageId());
                initMirror();
            }
        }

        @Override
        protected void onCheckedChanged(MenuItem item, boolean isChecked) {
            // The parent's switch statement has no case for these ids, so only the branch below
            // changes the permission.
            super.onCheckedChanged(item, isChecked);
            if (mPermissionItem != null) {
                if (item.getItemId() == R.id.member_action_time2live) {
                    // Turning time-to-live on sets a default date from a new TimeToLiveItem.
                    // Turning it off clears the date, the TTL-plus flag and the mirror id.
                    mPermissionItem.setTimeToLive(isChecked);
                    if (isChecked)
                        mPermissionItem.setTtlDate(new TimeToLiveItem().getTtlDateString());
                    else {
                        mPermissionItem.setTtlDate("");
                        mPermissionItem.setIsTTLPlusEnable(false);
                        mPermissionItem.setMirrorStorageId("");
                    }
                    // Then the row is redrawn, a default mirror storage is resolved, and the
                    // mirror row is rebound so its enabled state follows time-to-live.
                    initTTL();
                    setMirrorStorage("");
                    updateMirror();
                } else if (item.getItemId() == R.id.member_action_mirror) {
                    // The mirror switch toggles the TTL-plus flag and resets the mirror storage to
                    // the default online storage, which is resolved asynchronously.
                    mPermissionItem.setIsTTLPlusEnable(isChecked);
                    mPermissionItem.setMirrorStorageId("");
                    setMirrorStorage("");
                    initMirror();
                }
            }
        }

        /**
         * The settings button shows only while time-to-live is on; INVISIBLE keeps the row's
         * layout in place.
         */
        private void initTTL() {
            mSwitch.setChecked(mPermissionItem.isTimeToLive());
            mSettings.setVisibility(mPermissionItem.isTimeToLive() ? View.VISIBLE : View.INVISIBLE);
        }

        // The mirror switch is only usable while time-to-live is on
        private void initMirror() {
            // The switch shows on only when both time-to-live and TTL-plus are set. For example,
            // TTL off with TTL-plus still set shows the switch off and disabled.
            boolean isMirrorOn = mPermissionItem.isTimeToLive() && mPermissionItem.getIsTTLPlusEnable();
            mSwitch.setEnabled(mPermissionItem.isTimeToLive());
            mSwitch.setChecked(isMirrorOn);
            mSettings.setVisibility(isMirrorOn ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * View types are menu item ids, so the mirror row is found by comparing each view type
         * with the mirror id. Notifying that row makes it rebind, which runs initMirror with the
         * new time-to-live state.
         */
        private void updateMirror() {
            Adapter adapter = (Adapter) mRecyclerView.getAdapter();
            int count = adapter.getItemCount();
            if (adapter != null && count > 0) {
                for (int i = 0; i < count; i++) {
                    int itemId = adapter.getItemViewType(i);
                    if (itemId == R.id.member_action_mirror)
                        adapter.notifyItemChanged(i);
                }
            }
        }

    }

    /**
     * Lists the visible menu items. Each item's id doubles as its view type, which picks the row
     * layout.
     */
    private class Adapter extends RecyclerView.Adapter<Holder> {

        /**
         * Null when no menu id was given; getItemCount then reports 0.
         */
        private List<MenuItemImpl> mItems;

        // Inflates the menu and hides the items that do not apply to the node type or its permissions
        @SuppressLint("RestrictedApi")
        public Adapter(@NonNull Context context, @NonNull int menuResId) {
            if (menuResId != -1) {
                MenuBuilder builder = new MenuBuilder(context);
                MenuInflater inflater = new MenuInflater(context);
                inflater.inflate(menuResId, builder);
                for (MenuItemImpl menuItem : builder.getVisibleItems()) {
                    int itemId = menuItem.getItemId();
                    // Upload and edit are hidden for the listed node types and shown for all
                    // others. The shared checks further down can still change this.
                    if (itemId == R.id.member_action_upload
                            || itemId == R.id.member_action_edit) {
                        if (mNodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_FILE
                                || mNodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_LIST
                                || mNodeDescriptor.getType() == NodeDescriptor.Type.TACKAPP
                                || mNodeDescriptor.getType() == NodeDescriptor.Type.ATA_LOCAL
                                || mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FILE
                                || mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                                || mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
                            menuItem.setVisible(false);
                        } else {
                            menuItem.setVisible(true);
                        }
                    } else if (itemId == R.id.member_action_mirror) {
                        // By operator precedence the && chain binds first. Mirror is therefore
                        // hidden when the type is none of the five listed or the node is a folder,
                        // so it shows only for a non-folder ATA_LOCAL, TACKAPP, ANDROID_TACKAPP,
                        // PINNED_FILE or SHARED_PINNED_FILE node.
                        if (mNodeDescriptor.getType() != NodeDescriptor.Type.ATA_LOCAL
                                && mNodeDescriptor.getType() != NodeDescriptor.Type.TACKAPP
                                && mNodeDescriptor.getType() != NodeDescriptor.Type.ANDROID_TACKAPP
                                && mNodeDescriptor.getType() != NodeDescriptor.Type.PINNED_FILE
                                && mNodeDescriptor.getType() != NodeDescriptor.Type.SHARED_PINNED_FILE
                                || mNodeDescriptor.isFolder())
                            menuItem.setVisible(false);
                        else
                            menuItem.setVisible(true);
                    }

                    // For shared nodes, download or share is offered only if the node's own
                    // permission allows it.
                    if (mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FILE
                            || mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                        PermissionEntity permissionEntity = new PermissionEntity(mNodeDescriptor.getPermission());
                        if (itemId == R.id.member_action_download)
                            menuItem.setVisible(permissionEntity.canDownload());
                        else if (itemId == R.id.member_action_share)
                            menuItem.setVisible(permissionEntity.canShare());
                    }
                    // For a shared folder, upload and edit follow the node's permission. This
                    // overrides the visible state set by the first check, since SHARED_FOLDER is
                    // not in that list.
                    if (mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER) {
                        PermissionEntity permissionEntity = new PermissionEntity(mNodeDescriptor.getPermission());
                        if (itemId == R.id.member_action_upload) {
                            menuItem.setVisible(permissionEntity.canUpload());
                        } else if (itemId == R.id.member_action_edit) {
                            menuItem.setVisible(permissionEntity.canEdit());
                        }
                    }
                    // Share is hidden for these types whatever the checks above decided, since
                    // this check runs last for each item.
                    if ((mNodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_LIST
                            || mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_LIST
                            || mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                            || mNodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER
                            || mNodeDescriptor.getType() == NodeDescriptor.Type.PINNED_FILE
                            || mNodeDescriptor.getType() == NodeDescriptor.Type.PINNED_FOLDER
                            || mNodeDescriptor.getType() == NodeDescriptor.Type.ANDROID_TACKAPP
                            || mNodeDescriptor.getType() == NodeDescriptor.Type.TACKAPP
                            || mNodeDescriptor.getType() == NodeDescriptor.Type.ATA_LOCAL)
                            && itemId == R.id.member_action_share) {
                        menuItem.setVisible(false);
                    }
                }

                // The list is read again after the loop so it reflects the visibility set above.
                mItems = builder.getVisibleItems();
            }
        }

        public List<MenuItemImpl> getItems() {
            return mItems;
        }

        @SuppressLint("RestrictedApi")
        @Override
        public int getItemViewType(int position) {
            // Returns the menu item id, not a layout constant; onCreateViewHolder maps ids back to
            // layouts.
            return mItems.get(position).getItemId();
        }

        @Override
        public Holder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Separators get the plain Holder, time-to-live and mirror get the settings row, the
            // six permission ids get a switch row, and any other id gets a plain item row.
            Holder holder;
            if (viewType == R.id.action_separator1
                    || viewType == R.id.action_separator2
                    || viewType == R.id.action_separator3) {
                View view =  LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.action_menu_bottom_sheet_separator, parent, false);
                holder = new Holder(view);
            } else if (viewType == R.id.member_action_time2live
                    || viewType == R.id.member_action_mirror) {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.action_menu_bottom_sheet_settings_item, parent, false);
                holder = new HolderSettings(view);
            } else if (viewType == R.id.member_action_download
                    || viewType == R.id.member_action_upload
                    || viewType == R.id.member_action_private
                    || viewType == R.id.member_action_2factor
                    || viewType == R.id.member_action_edit
                    || viewType == R.id.member_action_share) {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.action_menu_bottom_sheet_swith_item, parent, false);
                holder = new HolderSwith(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.action_menu_bottom_sheet_item, parent, false);
                holder = new HolderItem(view);
            }

            return holder;
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.render(mItems.get(position));
        }

        @SuppressLint("RestrictedApi")
        @Override
        public int getItemCount() {
            return mItems == null ? 0 : mItems.size();
        }

    }

}
