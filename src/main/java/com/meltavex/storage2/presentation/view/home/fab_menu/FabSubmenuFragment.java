/*
 * Shows a bottom-sheet menu for one folder, described by a NodeDescriptor, with rows to create a
 * folder, upload files or use the camera. newInstance stores the descriptor in the fragment
 * arguments as a ParcelableNodeDescriptor, and the code reads it back from there, so the fragment
 * must be created through newInstance. onViewCreated binds the views, fetches the shared
 * AnalyticsScope and decides whether the new-folder row is visible. Each click handler logs an
 * analytics event, starts its flow in the hosting activity and then closes the sheet.
 */
package com.meltavex.storage2.presentation.view.home.fab_menu;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.PermissionHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.PermissionEntity;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.view.dialog.CameraUploadMenu;
import com.meltavex.storage2.presentation.view.dialog.CreateFolderDialog;

public class FabSubmenuFragment extends BottomSheetDialogFragment {
    public static String TAG = "FAB_MENU_BOTTOM_SHEET";
    /**
     * Bundle key that newInstance writes and that onViewCreated and the click handlers read back.
     */
    private static final String ARG_NODE_DESCRIPTOR = "arg.node_descriptor";
    /**
     * Bound in onViewCreated, which then shows or hides it based on the node's permission and
     * type.
     */
    @BindView(R.id.fab_submenu__new_folder__linear_layout)
    LinearLayout mCreateFolderLayout;
    /**
     * Set in onViewCreated, and the click handlers use it for the analytics category, so they
     * depend on the view having been created.
     */
    private AnalyticsScope scope;

    /**
     * The descriptor is wrapped through ParcelableNodeDescriptor.fromNode because a Bundle stores
     * Parcelable values, and arguments are restored when the fragment is recreated.
     */
    public static FabSubmenuFragment newInstance(NodeDescriptor nodeDescriptor) {
        FabSubmenuFragment fragment = new FabSubmenuFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fab_submenu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the visibility check below, which uses mCreateFolderLayout.
        ButterKnife.bind(this, view);
        scope=AnalyticsScope.getInstance();

        // Show the sheet fully expanded once it is laid out
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The sheet container exists only after the dialog is laid out, so it is looked up
            // inside the listener; the listener stays registered and runs again on later layout
            // passes.
            FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog)getDialog()).findViewById(
                    com.meltavex.auth.R.id.design_bottom_sheet);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((bottomSheet));
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // A peek height of zero means the collapsed state shows nothing, so the sheet is
            // either fully open or out of view.
            bottomSheetBehavior.setPeekHeight(0);
        });

        NodeDescriptor descriptor = getArguments().getParcelable(ARG_NODE_DESCRIPTOR);

        // The row shows when the node's PermissionEntity reports canEdit or isOwner, or when the
        // node type is DRIVE, DROPBOX or TACKAPP whatever the permission; a null descriptor hides
        // it. Example: a SHARED_FOLDER node that is neither editable nor owned gets View.GONE.
        if (descriptor != null && (
                new PermissionEntity(descriptor.getPermission()).canEdit() ||
                new PermissionEntity(descriptor.getPermission()).isOwner() ||
                descriptor.getType() == NodeDescriptor.Type.DRIVE ||
                descriptor.getType() == NodeDescriptor.Type.DROPBOX ||
                descriptor.getType() == NodeDescriptor.Type.TACKAPP
        )
                ) {
            mCreateFolderLayout.setVisibility(View.VISIBLE);
        } else {
            mCreateFolderLayout.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.fab_submenu__new_folder__linear_layout)
    public void createNewFolder() {
        AnalyticsHelper.logEvent("Create folder", scope.getContentCategoryByScope(),"FAB");
        ParcelableNodeDescriptor descriptor = getArguments().getParcelable(ARG_NODE_DESCRIPTOR);
        // Passes the parcel form of the descriptor to CreateFolderDialog, then closes the sheet.
        CreateFolderDialog.show(getActivity(), descriptor);
        dismiss();
    }

    @OnClick(R.id.fab_submenu__upload__linear_layout)
    public void uploadFile() {
        // If this check fails, nothing is started and the sheet is only dismissed.
        if (DownloadHelper.isMobileNetworkAvailable()) {
            // When read access is missing, the request goes to the activity and the method returns
            // before dismiss, so the sheet stays open.
            if (!PermissionHelper.isPermissionGranted(getActivity(), READ_EXTERNAL_STORAGE)) {
                PermissionHelper.requestPermission(getActivity(), READ_EXTERNAL_STORAGE,LocalConstant.PERMISSION_REQUEST_STORAGE);
                return;
            }
            // On API 26 and up a missing write permission is requested with the upload code, and
            // the picker below is still launched on the same tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionHelper.isPermissionGranted(getActivity(), WRITE_EXTERNAL_STORAGE)) {
                PermissionHelper.requestPermission(getActivity(), WRITE_EXTERNAL_STORAGE, LocalConstant.PERMISSION_REQUEST_UPLOAD);
            }
            AnalyticsHelper.logEvent("upload",scope.getContentCategoryByScope(),"FAB");

            int requestCode;
            ToastHelper.show(R.string.multi_upload_hint);
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            ParcelableNodeDescriptor descriptor = getArguments().getParcelable(ARG_NODE_DESCRIPTOR);
            // Uploads into a SHARED_FOLDER node get their own request code; any other type uses
            // GET_UPLOAD_FROM_LOCAL.
            requestCode = (descriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER) ? LocalConstant.GET_UPLOAD_FROM_LOCAL_TO_SHARED : LocalConstant.GET_UPLOAD_FROM_LOCAL;

            startActivityForResult(intent, requestCode);
        }
        dismiss();

    }


    @OnClick(R.id.fab_submenu__camera__linear_layout)
    public void useCamera() {
        if (DownloadHelper.isMobileNetworkAvailable()) {
            // On API 26 and up a missing write permission is requested and the camera menu is not
            // shown on this tap; below 26 no check is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionHelper.isPermissionGranted(getActivity(), WRITE_EXTERNAL_STORAGE)) {
                PermissionHelper.requestPermission(getActivity(), WRITE_EXTERNAL_STORAGE, LocalConstant.PERMISSION_REQUEST_WRITE_STORAGE);
            } else {
                int cameraRequestCode;
                ParcelableNodeDescriptor descriptor = getArguments().getParcelable(ARG_NODE_DESCRIPTOR);
                // Same SHARED_FOLDER split as in uploadFile but with RequestCode constants, and
                // the code is handed to CameraUploadMenu instead of being used here.
                cameraRequestCode = (descriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER) ? RequestCode.UPLOAD_FROM_CAMERA_TO_SHARED_FOLDER : RequestCode.UPLOAD_FROM_CAMERA_TO_STORAGE;

                CameraUploadMenu.show(getActivity(), cameraRequestCode);
            }
            // Logged whenever the network check passes, even when the tap only requested the
            // permission.
            AnalyticsHelper.logEvent("Use Camera",scope.getContentCategoryByScope(),"FAB");
        }
        dismiss();

    }

}
