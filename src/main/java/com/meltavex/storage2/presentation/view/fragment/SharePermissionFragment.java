/*
 * Shows the screen where the user sets what the members a node is being shared with may do: share,
 * download, upload, edit, private link, two-factor, expiration and mirror storage. The node,
 * member list, permission item and message arrive as fragment arguments; onCreateView unpacks them
 * and onViewCreated binds the views. initView then hides sections by node type, seeds each switch
 * from the permission item and only then attaches one shared change listener. That listener writes
 * every toggle into mPermissionItem and keeps switches consistent, turning dependants on or
 * reverting a switch with a toast. Leaving the screen replaces it with another fragment that gets
 * the same state, and mirror storage selection is routed through the presenter.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavex.common.ui.BackStackListener;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.common.ui.dialogs.RxSingleChoiceDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeDescriptor.Type;
import com.meltavex.storage2.domain.entity.PermissionEntity;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.item.PermissionItem;
import com.meltavex.storage2.presentation.item.TimeToLiveItem;
import com.meltavex.storage2.presentation.presenter.SharePermissionPresenter;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment;
import com.meltavex.storage2.presentation.view.contract.SharePermissionContract;
import com.meltavex.storage2.presentation.view.dialog.CheckPurchaseDialog;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * A back-stack listener as well as the MVP view, so the host can route the back key to
 * onBackPressed.
 */
public class SharePermissionFragment
extends BaseMvpFragment<SharePermissionContract.View, SharePermissionContract.Presenter>
implements BackStackListener, SharePermissionContract.View {

    /**
     * Bound by ButterKnife.bind in onViewCreated; every bound field is null before that, so the
     * init methods and the listener may only run after binding.
     */
    @BindView(com.meltavex.auth.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.share_permission__share__switch)
    Switch mShareSwith;
    @BindView(R.id.share_permission__download__switch)
    Switch mDownloadSwith;
    @BindView(R.id.share_permission__upload__switch)
    Switch mUploadSwith;
    @BindView(R.id.share_permission__security_2_factor__switch)
    Switch mTwoFactorSwith;
    @BindView(R.id.share_permission__security_private_share__switch)
    Switch mPrivateSwith;
    /**
     * Its text names the node kind (folder, list or file) and is filled in by initView.
     */
    @BindView(R.id.share_permission__private_share_label)
    TextView mPrivateShareLabel;
    @BindView(R.id.share_permission__edit__switch)
    Switch mEditSwith;
    @BindView(R.id.share_permission__time_2_live_expiration__switch)
    Switch mTime2LiveSwith;
    @BindView(R.id.share_permission__time_2_live_label__text_view)
    TextView mTime2LiveLabel;
    @BindView(R.id.share_permission__time_2_live_value__text_view)
    TextView mTime2LiveValue;
    /**
     * Clicking this row opens TimeToLiveFragment; initTimeToLiveButton enables it only while
     * expiration is on.
     */
    @BindView(R.id.share_permission__time_2_live__linear_layout)
    LinearLayout mTime2LiveButton;

    @BindView(R.id.share_permission__upload__layout)
    LinearLayout mUploadLayout;

    @BindView(R.id.share_permission__manage__layout)
    LinearLayout mManageLayout;

    @BindView(R.id.share_permission__edit__layout)
    LinearLayout mEditLayout;

    @BindView(R.id.share_permission__share__layout)
    LinearLayout mShareLayout;

    /**
     * Holds the mirror rows and is visible only for nodes that pass isNodeSupportsTtlPlus.
     */
    @BindView(R.id.share_permission__mirror_layout__linear_layout)
    LinearLayout mMirrorLayout;
    @BindView(R.id.share_permission__mirror__linear_layout)
    LinearLayout mMirrorButton;
    @BindView(R.id.share_permission__mirror_expiration_label__text_view)
    TextView mMirrorExpirationLabel;
    @BindView(R.id.share_permission__mirror_expiration__switch)
    Switch mMirrorExpirationSwith;
    @BindView(R.id.share_permission__mirror_label__text_view)
    TextView mMirrorLabel;
    @BindView(R.id.share_permission__mirror_value__text_view)
    TextView mMirrorValue;

    /**
     * Read from the arguments. Its type decides which sections are visible and whether turning
     * upload on may force sharing on.
     */
    private NodeDescriptor mNodeDescriptor;
    /**
     * Never read here; it is only handed on unchanged to the next fragment shown.
     */
    private ArrayList<DShareItem> mMembers;
    /**
     * The working permission state that every switch writes into. It is passed to
     * MembersAddFragment and TimeToLiveFragment, so edits made here survive moving between those
     * screens.
     */
    private PermissionItem mPermissionItem;
    /**
     * Starts empty so that a non-null message is passed on even when no message argument was
     * given.
     */
    private String mMessage = "";

    /**
     * createPresenter returns this field, so it is non-null only after injectDependencies has run.
     */
    @Inject
    SharePermissionPresenter mSharePermissionPresenter;

    /**
     * Puts the state in arguments and swaps this fragment into the container. Permission and
     * message are optional: a null one is left out of the bundle, and onCreateView then uses a
     * default permission item or an empty message.
     */
    public static void show(FragmentActivity activity, NodeDescriptor nodeDescriptor, ArrayList<DShareItem> members, PermissionItem permission, String message) {

        if (activity == null) throw new NullPointerException("activity");
        if (nodeDescriptor == null) throw new NullPointerException("nodeDescriptor");
        if (members == null) throw new NullPointerException("members");

        final SharePermissionFragment fragment = new SharePermissionFragment();
        Bundle args = new Bundle();
        // Stored under a key that onCreateView reads back into mNodeDescriptor.
        args.putParcelable("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        args.putParcelableArrayList("arg.members", members);
        if (permission != null)
            args.putParcelable("arg.permission_item", permission);
        if (message != null)
            args.putString("arg.message", message);

        fragment.setArguments(args);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Uses replace with no back-stack entry, so going back is done by hand through
        // onBackPressed and the up button, which show MembersAddFragment.
        ft.replace(R.id.fragmentContainer, fragment, "share_permission_fragment");
        ft.commit();
    }

    @Override
    protected int getLayoutRes() {
        // The same layout that onCreateView inflates itself.
        return R.layout.share_permission;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are unpacked here so the fields are set before onViewCreated calls
        // initView, which dereferences mNodeDescriptor and mPermissionItem.
        this.mNodeDescriptor = getArguments().getParcelable("arg.node_descriptor");
        this.mMembers = getArguments().getParcelableArrayList("arg.members");
        if (getArguments().containsKey("arg.message")) {
            this.mMessage = getArguments().getString("arg.message");
        }
        // With no permission argument, a default item is made with download allowed, so the
        // download switch starts on.
        if (getArguments().containsKey("arg.permission_item")) {
            this.mPermissionItem = getArguments().getParcelable("arg.permission_item");
        } else {
            this.mPermissionItem = PermissionItem.createDefault();
            this.mPermissionItem.setDownloadPermission(true);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.share_permission, container, false);
    }

    @Override
    public SharePermissionPresenter createPresenter() {
        return this.mSharePermissionPresenter;
    }

    @Override
    protected void injectDependencies(@NonNull FragmentComponent component) {
        component.inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Needed so that onOptionsItemSelected receives the toolbar's home/up item.
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
        Timber.d("MembersAddFragment.onViewCreated");
        // Binding must come before initView, which uses the bound switches and labels.
        ButterKnife.bind(this, view);
        initView();

        // Runs after initView and hands the current mirror id to the presenter; it is skipped for
        // nodes without mirror support.
        initMirrorStorage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back to the members screen with the current state. The item is still passed to
        // super, and super's result is returned.
        if (item.getItemId() == android.R.id.home) {
            this.showMembersAddFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        // Swaps in the members screen with the edited state, then returns false.
        this.showMembersAddFragment();
        return false;
    }

    private void showMembersAddFragment() {
        // Passes the current permission item and message, so toggles made on this screen reach the
        // members screen.
        MembersAddFragment.show(this.getActivity(), this.mNodeDescriptor, this.mMembers, this.mPermissionItem, this.mMessage);
    }

    private void initView() {
        this.mToolbar.setTitle(R.string.share_permission__title);
        // isFolder is checked before the ONLINE_LIST type, so a node that is a folder always gets
        // the folder noun in the private-share label.
        if (this.mNodeDescriptor.isFolder()) {
            this.mPrivateShareLabel.setText(String.format(this.getString(R.string.share_permission__security_private_share_label),
                    this.getString(R.string.share_permission_item_type_folder)));
        } else if (this.mNodeDescriptor.getType() == Type.ONLINE_LIST) {
            this.mPrivateShareLabel.setText(String.format(this.getString(R.string.share_permission__security_private_share_label),
                    this.getString(R.string.share_permission_item_type_list)));
        } else {
            this.mPrivateShareLabel.setText(String.format(this.getString(R.string.share_permission__security_private_share_label),
                    this.getString(R.string.share_permission_item_type_file)));
        }
        ((AppCompatActivity) this.getActivity()).setSupportActionBar(this.mToolbar);
        // The toolbar was just set as the action bar; the check only guards the up-arrow setup.
        if (((AppCompatActivity) this.getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Section visibility is settled first. Upload and edit attach their listeners inside these
        // calls, and only when their section is shown.
        this.initUploadView();
        this.initManageView();
        this.initEditView();
        this.initShareView();

        // Each switch is set to its stored value before the listener is attached. That way seeding
        // does not trigger the toasts, analytics and cascades in onSwithChanged.
        if (this.mPermissionItem != null) {
            this.mDownloadSwith.setChecked(this.mPermissionItem.getCanDownload());
            this.mDownloadSwith.setOnCheckedChangeListener(onSwithChanged);
            this.mShareSwith.setChecked(this.mPermissionItem.getCanShare());
            this.mShareSwith.setOnCheckedChangeListener(onSwithChanged);
            this.mTime2LiveSwith.setChecked(this.mPermissionItem.isTimeToLive());
            this.mTime2LiveSwith.setOnCheckedChangeListener(onSwithChanged);
            // Reads isTimeToLive, so it must come after the item is known; it enables and colours
            // the expiration row to match.
            this.initTimeToLiveButton();
            // initMirrorView right after recomputes this switch as expiration on AND mirror
            // enabled. A stored mirror flag with no expiration therefore shows as off, and because
            // the listener is already attached, that change goes through onSwithChanged.
            this.mMirrorExpirationSwith.setChecked(this.mPermissionItem.getIsTTLPlusEnable());
            this.mMirrorExpirationSwith.setOnCheckedChangeListener(onSwithChanged);
            this.initMirrorView();
            this.mPrivateSwith.setChecked(this.mPermissionItem.getIsPrivate());
            this.mPrivateSwith.setOnCheckedChangeListener(onSwithChanged);
            this.mTwoFactorSwith.setChecked(this.mPermissionItem.isTwofactored());
            this.mTwoFactorSwith.setOnCheckedChangeListener(onSwithChanged);
        }
    }

    private void initTimeToLiveButton() {
        // When expiration is off, the row is disabled and greyed but still shows the label
        // TimeToLiveItem derives from the stored date.
        boolean isEnabled = this.mPermissionItem.isTimeToLive();
        this.mTime2LiveButton.setEnabled(isEnabled);
        this.mTime2LiveLabel.setTextColor(this.getContext().getResources().getColor(isEnabled ? com.meltavex.auth.R.color.black : R.color.black_disabled));
        this.mTime2LiveValue.setTextColor(this.getContext().getResources().getColor(isEnabled ? com.meltavex.auth.R.color.warm_gray : R.color.warm_gray_disabled));
        this.mTime2LiveValue.setText(new TimeToLiveItem(this.mPermissionItem.getTtlDate()).getTTLLabel());
    }

    private void initUploadView() {
        // Upload is hidden for these eight types. For a SHARED_FOLDER it is also hidden unless a
        // PermissionEntity built from the node's own permission allows upload; every other type
        // shows it.
        if (this.mNodeDescriptor.getType() == Type.ONLINE_FILE
                || this.mNodeDescriptor.getType() == Type.ONLINE_LIST
                || this.mNodeDescriptor.getType() == Type.TACKAPP
                || this.mNodeDescriptor.getType() == Type.ANDROID_TACKAPP
                || this.mNodeDescriptor.getType() == Type.ATA_LOCAL
                || this.mNodeDescriptor.getType() == Type.SHARED_FILE
                || this.mNodeDescriptor.getType() == Type.SHARED_PINNED_FILE
                || this.mNodeDescriptor.getType() == Type.SHARED_PINNED_FOLDER
                ) {
            this.mUploadLayout.setVisibility(View.GONE);
        } else {
            if (this.mNodeDescriptor.getType() == Type.SHARED_FOLDER
                    && !new PermissionEntity(this.mNodeDescriptor.getPermission()).canUpload()) {
                this.mUploadLayout.setVisibility(View.GONE);
            } else {
                this.mUploadLayout.setVisibility(View.VISIBLE);
                // The switch keeps its default state if there is no permission item, but the
                // listener is attached either way once the section is visible.
                if (this.mPermissionItem != null)
                    this.mUploadSwith.setChecked(this.mPermissionItem.getCanUpload());
                this.mUploadSwith.setOnCheckedChangeListener(onSwithChanged);
            }
        }
    }

    private void initManageView() {
        // Hides the manage section for these eight types, including plain pinned files and
        // folders, which still keep upload and edit.
        if (this.mNodeDescriptor.getType() == Type.ONLINE_LIST
                || this.mNodeDescriptor.getType() == Type.PINNED_FILE
                || this.mNodeDescriptor.getType() == Type.PINNED_FOLDER
                || this.mNodeDescriptor.getType() == Type.TACKAPP
                || this.mNodeDescriptor.getType() == Type.ANDROID_TACKAPP
                || this.mNodeDescriptor.getType() == Type.ATA_LOCAL
                || this.mNodeDescriptor.getType() == Type.SHARED_PINNED_FILE
                || this.mNodeDescriptor.getType() == Type.SHARED_PINNED_FOLDER) {
            this.mManageLayout.setVisibility(View.GONE);
        } else {
            this.mManageLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initEditView() {
        // Same type list and SHARED_FOLDER rule as initUploadView, but checks canEdit on the
        // node's own permission.
        if (this.mNodeDescriptor.getType() == Type.ONLINE_FILE
                || this.mNodeDescriptor.getType() == Type.ONLINE_LIST
                || this.mNodeDescriptor.getType() == Type.TACKAPP
                || this.mNodeDescriptor.getType() == Type.ANDROID_TACKAPP
                || this.mNodeDescriptor.getType() == Type.ATA_LOCAL
                || this.mNodeDescriptor.getType() == Type.SHARED_FILE
                || this.mNodeDescriptor.getType() == Type.SHARED_PINNED_FILE
                || this.mNodeDescriptor.getType() == Type.SHARED_PINNED_FOLDER
                ) {
            this.mEditLayout.setVisibility(View.GONE);
        } else {
            if (this.mNodeDescriptor.getType() == Type.SHARED_FOLDER
                    && !new PermissionEntity(this.mNodeDescriptor.getPermission()).canEdit()) {
                this.mEditLayout.setVisibility(View.GONE);
            } else {
                this.mEditLayout.setVisibility(View.VISIBLE);
                if (this.mPermissionItem != null)
                    this.mEditSwith.setChecked(this.mPermissionItem.getCanEdit());
                this.mEditSwith.setOnCheckedChangeListener(onSwithChanged);
            }
        }
    }

    private void initShareView() {
        // Share is shown for every node type; unlike upload and edit, its listener is attached in
        // initView.
        this.mShareLayout.setVisibility(View.VISIBLE);
    }

    /**
     * One listener serves every switch and dispatches on view id. setChecked on another switch
     * re-enters this listener with the new value whenever that value changes. For example, turning
     * upload on while download is off calls mDownloadSwith.setChecked(true), which runs the
     * download case with true and sets the download permission.
     */
    CompoundButton.OnCheckedChangeListener onSwithChanged = (buttonView, isChecked) -> {
        // Every case below writes into the permission item, so nothing is done without one.
        if (this.mPermissionItem == null) return;
        final int idView = buttonView.getId();

        // False for shared folders and files. Then turning upload on leaves the share switch
        // unchanged.
        final boolean canManage = this.mNodeDescriptor.getType() != Type.SHARED_FOLDER
                && this.mNodeDescriptor.getType() != Type.SHARED_FILE;
        final AnalyticsScope analyticsScope = AnalyticsScope.getInstance();
        switch (idView) {
            case R.id.share_permission__share__switch:
                // Share cannot go off while upload is on, and the switch is put back. That
                // setChecked(true) re-enters with true, so it also logs allow share and forces
                // download on. The disallow event above is logged even when the change is
                // reverted.
                if (!isChecked) {
                    if (this.mUploadSwith.isChecked()) {
                        ToastHelper.show(R.string.sharing_uploading_protection);
                        this.mShareSwith.setChecked(true);
                    } else {
                        this.mPermissionItem.setSharePermission(false);
                    }
                    AnalyticsHelper.logEvent(
                            "Perm disallow share",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                } else {
                    AnalyticsHelper.logEvent(
                            "Perm allow share ",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                    // Sharing needs download, so download is forced on, which runs the download
                    // case with true.
                    this.mDownloadSwith.setChecked(true);
                    this.mPermissionItem.setSharePermission(true);
                }
                break;
            case R.id.share_permission__download__switch:
                // Download cannot go off while upload or share is on. Upload is checked first, so
                // with both on the user sees the upload message.
                if (!isChecked) {
                    if (this.mUploadSwith.isChecked()) {
                        ToastHelper.show(R.string.downloading_uploading_protection);
                        this.mDownloadSwith.setChecked(true);
                    } else {
                        if (this.mShareSwith.isChecked()) {
                            ToastHelper.show(R.string.downloading_sharing_protection);
                            this.mDownloadSwith.setChecked(true);
                        } else {
                            AnalyticsHelper.logEvent(
                                    "Perm disallow download",
                                    analyticsScope.getContentCategoryByScope(),
                                    "Add people");
                            this.mPermissionItem.setDownloadPermission(false);
                        }
                    }
                } else {
                    AnalyticsHelper.logEvent(
                            "Perm allow download",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                    this.mPermissionItem.setDownloadPermission(true);
                }
                break;
            case R.id.share_permission__upload__switch:
                // The upload flag is stored before the cascade. Download, share (only when
                // canManage), private and edit are then forced on, each re-entering this listener.
                // Turning upload off stores false and leaves the others as they are.
                this.mPermissionItem.setUploadPermission(isChecked);
                if (isChecked) {
                    AnalyticsHelper.logEvent(
                            "Perm allow upload",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                    this.mDownloadSwith.setChecked(true);
                    if (canManage) this.mShareSwith.setChecked(true);
                    this.mPrivateSwith.setChecked(true);
                    this.mEditSwith.setChecked(true);
                } else {
                    AnalyticsHelper.logEvent(
                            "Perm disallow upload",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                }
                break;
            case R.id.share_permission__security_2_factor__switch:
                // Turning two-factor on asks the presenter on an io thread and handles the answer
                // on the main thread. Until it arrives, the switch shows on but the permission
                // item is unchanged.
                if (isChecked) {
                    AnalyticsHelper.logEvent(
                            "Perm allow 2F",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                    mSharePermissionPresenter.isTwoFactorForShareAvailable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(isAvailable -> {
                                Timber.e("isAvailable =" + isAvailable + " isChecked =" + isChecked);
                                // A view destroyed meanwhile has had its bound fields cleared.
                                if (getView() == null) return;
                                if (!isAvailable) {
                                    // Putting the switch back re-enters this listener with false,
                                    // which also stores false and logs disallow 2F before the
                                    // purchase dialog opens.
                                    buttonView.setChecked(!isChecked);
                                    this.mPermissionItem.setIsTwofactored(!isChecked);
                                    CheckPurchaseDialog.show(getActivity(), CheckPurchaseDialog.FEATURE.TWO_FACTOR);
                                } else {
                                    this.mPermissionItem.setIsTwofactored(isChecked);
                                    // Two-factor needs a private share. The private case will not
                                    // let private go off while this switch is checked.
                                    if (isChecked)
                                        this.mPrivateSwith.setChecked(true);
                                }
                            }, error -> Timber.e("get twofactor error :" + error.getMessage()));
                } else {
                    this.mPermissionItem.setIsTwofactored(isChecked);
                    AnalyticsHelper.logEvent(
                            "Perm disallow 2F",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                }
                break;
            case R.id.share_permission__edit__switch:
                // Edit cannot go off while upload is on, and the switch is put back. The analytics
                // below follow isChecked as given, so a reverted attempt still logs disallow edit.
                if (!isChecked) {
                    if (this.mUploadSwith.isChecked()) {
                        ToastHelper.show(R.string.editing_uploading_protection);
                        this.mEditSwith.setChecked(true);
                    } else {
                        this.mPermissionItem.setEditPermission(isChecked);
                    }
                } else {
                    this.mPermissionItem.setEditPermission(isChecked);
                }
                if (isChecked) {
                    AnalyticsHelper.logEvent(
                            "Perm allow edit",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                } else {
                    AnalyticsHelper.logEvent(
                            "Perm disallow edit",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                }

                break;
            case R.id.share_permission__security_private_share__switch:
                // Private cannot go off while two-factor or upload is on. Two-factor is tested
                // first and has its own message.
                if (!isChecked) {
                    AnalyticsHelper.logEvent(
                            "Perm disallow private",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                    if (this.mTwoFactorSwith.isChecked()) {
                        ToastHelper.show(R.string.sharing_private_protection);
                        this.mPrivateSwith.setChecked(true);
                    } else if (this.mUploadSwith.isChecked()) {
                        ToastHelper.show(R.string.sharing_private_uploading_protection);
                        this.mPrivateSwith.setChecked(true);
                    } else {
                        this.mPermissionItem.setIsPrivate(false);
                    }
                } else {
                    AnalyticsHelper.logEvent(
                            "Perm allow private",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                    this.mPermissionItem.setIsPrivate(isChecked);
                }
                break;
            case R.id.share_permission__time_2_live_expiration__switch:
                // Turning expiration on stores a default date taken from a new TimeToLiveItem.
                // Turning it off clears the date and the mirror id and passes the empty id back to
                // the presenter.
                this.mPermissionItem.setTimeToLive(isChecked);
                if (isChecked) {
                    AnalyticsHelper.logEvent(
                            "Perm set expiration",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                    this.mPermissionItem.setTtlDate(new TimeToLiveItem().getTtlDateString());
                } else {
                    AnalyticsHelper.logEvent(
                            "Perm unset expiration",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                    this.mPermissionItem.setTtlDate("");
                    this.mPermissionItem.setMirrorStorageId("");
                    initMirrorStorage();
                }

                // Both refreshes run either way. When the mirror rows are supported,
                // initMirrorView then sets the mirror switch to expiration AND mirror, so turning
                // expiration off while mirror is on re-enters the mirror case with false.
                this.initTimeToLiveButton();
                this.initMirrorView();
                break;
            case R.id.share_permission__mirror_expiration__switch:
                // Turning mirror off clears the chosen storage id and sends the empty id to the
                // presenter, so the label goes back to the select-place text.
                this.mPermissionItem.setIsTTLPlusEnable(isChecked);
                if (!isChecked) {
                    AnalyticsHelper.logEvent(
                            "Perm disallow file mirror",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                    this.mPermissionItem.setMirrorStorageId("");
                    initMirrorStorage();
                } else
                    AnalyticsHelper.logEvent(
                            "Perm allow file mirror",
                            analyticsScope.getContentCategoryByScope(),
                            "Add people");
                this.initMirrorView();
                break;
            default:
                break;

        }
    };

    @OnClick(R.id.share_permission__time_2_live__linear_layout)
    public void onOpenTimeToLive(View v) {
        // This row is disabled while expiration is off, so it responds only after expiration is
        // turned on. All screen state is passed so the choice can return here.
        TimeToLiveFragment.show(
                this.getActivity(),
                this.mNodeDescriptor,
                this.mMembers,
                this.mPermissionItem,
                this.mMessage);
    }

    @OnClick(R.id.share_permission__mirror__linear_layout)
    public void onMirrorClick(View v) {
        // Choosing the storage is handed to the presenter, which can answer through
        // showMirrorStoragesDialog and setMirrorStorage.
        getPresenter().selectMirrorStorage();
    }

    private boolean isNodeSupportsTtlPlus(){
        // True only for non-folder nodes of type ATA_LOCAL, TACKAPP or ANDROID_TACKAPP. For any
        // other node the mirror rows stay hidden and the mirror id is never sent to the presenter.
        return !mNodeDescriptor.isFolder()
                && (mNodeDescriptor.getType() == Type.ATA_LOCAL
                || mNodeDescriptor.getType() == Type.TACKAPP
                || mNodeDescriptor.getType() == Type.ANDROID_TACKAPP);
    }

    private void initMirrorView() {
        if (isNodeSupportsTtlPlus()) {
            // The mirror switch is enabled by expiration alone. The mirror row is enabled only
            // when both expiration and the mirror flag are on, e.g. expiration on with mirror off
            // gives an active switch and a greyed row.
            final boolean isTimeToLive = this.mPermissionItem.isTimeToLive();
            final boolean isMirrorEnabled = this.mPermissionItem.isTimeToLive() && this.mPermissionItem.getIsTTLPlusEnable();
            this.mMirrorLayout.setVisibility(View.VISIBLE);
            this.mMirrorExpirationLabel.setTextColor(getContext().getResources().getColor(isTimeToLive ? com.meltavex.auth.R.color.black : R.color.black_disabled));
            this.mMirrorExpirationSwith.setChecked(isMirrorEnabled);
            this.mMirrorExpirationSwith.setEnabled(isTimeToLive);
            this.mMirrorButton.setEnabled(isMirrorEnabled);
            this.mMirrorLabel.setTextColor(getContext().getResources().getColor(isMirrorEnabled ? com.meltavex.auth.R.color.black : R.color.black_disabled));
            this.mMirrorValue.setTextColor(getContext().getResources().getColor(isMirrorEnabled ? com.meltavex.auth.R.color.warm_gray : R.color.warm_gray_disabled));
            // An empty or missing storage id gives the prompt to pick a place; otherwise the
            // placed-mirror label is shown. The value line always shows the name the presenter
            // supplies.
            if (StringHelper.isEmpty(this.mPermissionItem.getMirrorStorageId()))
                this.mMirrorLabel.setText(R.string.select_place_for_mirror);
            else
                this.mMirrorLabel.setText(R.string.place_mirror);
            this.mMirrorValue.setText(getPresenter().getMirrorStorageName());
        } else {
            this.mMirrorLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public Single<RxBaseDialogFragment.DialogResult> showMirrorStoragesDialog(List<String> storagesNames, List<StorageSelectorItem> storagesItems, int selectedIndex) {
        if (storagesNames == null) throw new NullPointerException("storagesNames");
        if (storagesItems == null) throw new NullPointerException("storagesItems");

        return RxSingleChoiceDialogFragment
                .newBuilder(this)
                .items(storagesItems)
                .titles(storagesNames, selectedIndex)
                .title(R.string.select_place)
                .okCancelButtons()
                .showAndWaitForResult();
    }

    @Override
    public void setMirrorStorage(String storageId) {
        // Null is rejected; elsewhere in this class, no mirror is stored as an empty string.
        if (storageId == null) throw new NullPointerException("storageId");

        this.mPermissionItem.setMirrorStorageId(storageId);
        // Refreshes the mirror rows so the label switches to the placed text and the value shows
        // the presenter's storage name.
        this.initMirrorView();
    }

    private void initMirrorStorage(){
        // Tells the presenter which mirror id the item holds, either the stored one or the empty
        // string after a clear.
        if (isNodeSupportsTtlPlus()) {
            getPresenter().setMirrorStorage(this.mPermissionItem.getMirrorStorageId());
        }
    }

}
