/*
 * Shows a plain list dialog for uploading from the camera and turns the choice into an upload
 * event on the bus. Creating an instance does all the work: it injects the bus, loads the menu
 * entries from a string array and shows the dialog at once. Tapping an entry closes the dialog,
 * logs an analytics event and posts CameraUploadEvent.preStart. The event carries a permission
 * request code chosen from the entry index and the request destination. The two static show
 * methods only pick the destination passed to the constructor.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;

import javax.inject.Inject;

public class CameraUploadMenu {

    @Inject
    RxBus rxBus;

    /**
     * Starts as the storage destination but is always overwritten by the constructor argument.
     */
    private int mRequestDestination = RequestCode.UPLOAD_FROM_CAMERA_TO_STORAGE;

    /**
     * The instance is not returned anywhere useful; it stays reachable through the dialog's click
     * listener, which reads mRequestDestination and rxBus.
     */
    public CameraUploadMenu(FragmentActivity activity, int requestDestination) {

        inject();

        mRequestDestination = requestDestination;
        String[] menu = activity.getResources().getStringArray(R.array.camera_menu);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, menu);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.choose_file_to_upload);
        builder.setCancelable(true);
        // A checked index of -1 leaves no entry preselected, so the first tap always counts as a
        // choice.
        builder.setSingleChoiceItems(adapter, -1, onClickMenuItem);
        builder.show();
    }

    /**
     * Uses the storage destination when no destination is given.
     */
    public static void show(FragmentActivity activity) {
        new CameraUploadMenu(activity, RequestCode.UPLOAD_FROM_CAMERA_TO_STORAGE);
    }

    public static void show(FragmentActivity activity, int requestDestination) {
        new CameraUploadMenu(activity, requestDestination);
    }

    /**
     * The dialog is dismissed before the choice is handled, so it closes even when the destination
     * leads to no event.
     */
    private DialogInterface.OnClickListener onClickMenuItem = (dialog, which) -> {
        dialog.dismiss();
        onSelectItem(which);
    };

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    private void onSelectItem(int which) {
        // The analytics event is logged for every tap, including taps whose destination posts
        // nothing.
        AnalyticsHelper.logEvent("starting upload",
                AnalyticsScope.getInstance().getContentCategoryByScope(), "upload");

        // the upload request code depends on the chosen menu entry and the request destination
        if (which == 0) {
            // Entry 0 posts the photo code for the destination; any other entry posts the video
            // code. Other destinations post nothing.
            if (mRequestDestination == RequestCode.UPLOAD_FROM_CAMERA_TO_STORAGE) {
                rxBus.post(Event.CameraUploadEvent.preStart(LocalConstant.PERMISSION_REQUEST_CAMERA_IMAGE));
            } else if (mRequestDestination == RequestCode.UPLOAD_FROM_CAMERA_TO_SHARED_FOLDER) {
                rxBus.post(Event.CameraUploadEvent.preStart(LocalConstant.PERMISSION_REQUEST_CAMERA_IMAGE_INTO_SHARED));
            }
        } else {
            if (mRequestDestination == RequestCode.UPLOAD_FROM_CAMERA_TO_STORAGE) {
                rxBus.post(Event.CameraUploadEvent.preStart(LocalConstant.PERMISSION_REQUEST_CAMERA_VIDEO));
            } else if (mRequestDestination == RequestCode.UPLOAD_FROM_CAMERA_TO_SHARED_FOLDER) {
                // For example, choosing entry 1 with the shared-folder destination posts
                // PERMISSION_REQUEST_CAMERA_VIDEO_INTO_SHARED.
                rxBus.post(Event.CameraUploadEvent.preStart(LocalConstant.PERMISSION_REQUEST_CAMERA_VIDEO_INTO_SHARED));
            }
        }

    }
}
