/*
 * Shows a delete confirmation dialog for a storage node and, once the user confirms, asks
 * NodeInteractor to delete it and reports the outcome with a toast. The static show methods pack
 * the node and its parent into cookies as parcelables, together with the title, message and action
 * ids. onStart reads those cookies back, wires the positive button and injects the interactor, so
 * delete can only run after onStart. The folder and file helpers choose the message through
 * getWarningMsg, which swaps in a different hint for certain node types.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;

import javax.inject.Inject;

import timber.log.Timber;

public class NodeDeleteDialog extends BaseDialogFragment {

    /**
     * Set by the app component's inject call in onStart, so it is null until then.
     */
    @Inject
    NodeInteractor nodeInteractor;

    /**
     * Filled from the cookies in onStart. The dialog is constructed with no arguments and gets its
     * data only through the Builder's cookies.
     */
    @NonNull
    private NodeDescriptor nodeDescriptor;
    @NonNull
    private NodeDescriptor parentNodeDescriptor;

    /**
     * Builds and shows the dialog from a Fragment with a fixed delete button label and dialog
     * style. Both descriptors are wrapped with ParcelableNodeDescriptor.fromNode so they can live
     * in the cookie bundle, and the action id is carried under arg.action.
     */
    public static void show(@NonNull Fragment fragment,
                            @NonNull NodeDescriptor parentNodeDescriptor,
                            @NonNull NodeDescriptor nodeDescriptor,
                            int title, int message, int action) {
        new Builder(fragment)
                .title(title)
                .message(message)
                .okButton(R.string.btn_delete)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .cookie("arg.parent_node_descriptor", ParcelableNodeDescriptor.fromNode(parentNodeDescriptor))
                .cookie("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(nodeDescriptor))
                .cookie("arg.action", action)
                .show(new NodeDeleteDialog());
    }

    public static void show(@NonNull AppCompatActivity activity,
                            @NonNull NodeDescriptor parentNodeDescriptor,
                            @NonNull NodeDescriptor nodeDescriptor,
                            int title, int message, int action) {
        new Builder(activity)
                .title(title)
                .message(message)
                .okButton(R.string.btn_delete)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .cookie("arg.parent_node_descriptor", parentNodeDescriptor != null
                        ? ParcelableNodeDescriptor.fromNode(parentNodeDescriptor)
                        : null)
                .cookie("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(nodeDescriptor))
                .cookie("arg.action", action)
                .show(new NodeDeleteDialog());
    }

    /**
     * Folder deletion from a Fragment: uses the folder title and the folder action id, with the
     * move-to-trash hint as the default message.
     */
    public static void showFolderDelete(@NonNull Fragment fragment,
                                        @NonNull NodeDescriptor parentNodeDescriptor,
                                        @NonNull NodeDescriptor nodeDescriptor) {
        show(fragment, parentNodeDescriptor, nodeDescriptor,
                R.string.delete_folder__dialog_title,
                getWarningMsg(nodeDescriptor, R.string.move_to_trash_hint),
                R.id.folder_action_delete);
    }

    public static void showFileDelete(@NonNull Fragment fragment,
                                      @NonNull NodeDescriptor parentNodeDescriptor,
                                      @NonNull NodeDescriptor nodeDescriptor) {
        show(fragment, parentNodeDescriptor, nodeDescriptor,
                R.string.delete_file__dialog_title,
                getWarningMsg(nodeDescriptor, R.string.move_to_trash_hint),
                R.id.file_action_delete);
    }

    /**
     * This Activity overload defaults to the file dialog message rather than the move-to-trash
     * hint that the Fragment variants use.
     */
    public static void showFileDelete(@NonNull AppCompatActivity activity,
                                      @NonNull NodeDescriptor parentNodeDescriptor,
                                      @NonNull NodeDescriptor nodeDescriptor) {
        show(activity, parentNodeDescriptor, nodeDescriptor,
                R.string.delete_file__dialog_title,
                getWarningMsg(nodeDescriptor, R.string.delete_file__dialog_massage),
                R.id.file_action_delete);
    }

    /**
     * Returns erease_item_hint when the node's type is one of the five listed types, and the
     * caller's default otherwise. For example, a DROPBOX node passed to showFileDelete gets
     * erease_item_hint, while a type outside the list keeps move_to_trash_hint.
     */
    private static int getWarningMsg(NodeDescriptor node, int value) {
        return NodeDescriptor.Type.ATA_LOCAL.equals(node.getType()) ||
                NodeDescriptor.Type.TACKAPP.equals(node.getType()) ||
                NodeDescriptor.Type.ANDROID_TACKAPP.equals(node.getType()) ||
                NodeDescriptor.Type.DRIVE.equals(node.getType()) ||
                NodeDescriptor.Type.DROPBOX.equals(node.getType())
                        ? R.string.erease_item_hint
                        : value;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so all state has to
     * arrive through the cookies.
     */
    public NodeDeleteDialog() {
    }

    @Override
    public void onStart() {
        // Runs after super.onStart, when the AlertDialog and its buttons exist. Replacing the
        // positive button's click listener routes the tap to delete, which dismisses the dialog
        // itself.
        super.onStart();

        ((AlertDialog) getDialog())
                .getButton(Dialog.BUTTON_POSITIVE)
                .setOnClickListener(view -> delete());

        this.nodeDescriptor = ((NodeDescriptor) cookies.getParcelable("arg.node_descriptor"));
        this.parentNodeDescriptor = ((NodeDescriptor) cookies.getParcelable("arg.parent_node_descriptor"));

        // Only the node itself is required. A missing parent passes this check and reaches the
        // interactor as null.
        if (nodeDescriptor == null) {
            throw new IllegalArgumentException("Failed get NodeDescriptor for Delete dialog");
        }

        // Injection happens inside onStart on the main thread, so nodeInteractor is set before any
        // button click can be handled.
        MeltaVexApplication.getApp().appComponent().inject(this);

        Timber.d("Show delete dialog for node %s", nodeDescriptor.getId());
    }

    /**
     * Dismisses the dialog first, then subscribes to the interactor's delete. The success and
     * error callbacks each log the node id and show a toast.
     */
    private void delete() {
        // Captured before dismiss so the toasts still have a context once the dialog is gone.
        Context context = getActivity();
        dismiss();
        // A node counts as a folder if either its type or its own flag says so. This one flag
        // picks folder or generic node wording for both the success and failure toasts.
        boolean isFolder = NodeDescriptor.isFolder(nodeDescriptor.getType()) || nodeDescriptor.isFolder();
        nodeInteractor
                .delete(parentNodeDescriptor, nodeDescriptor)
                .subscribe(
                        () -> {
                            Timber.d("Node delete success, id = %s", nodeDescriptor.getId());

                            @StringRes int stringResId = isFolder ? R.string.folder_delete__success_message
                                    : R.string.node_delete__success_message;
                            Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
                        },
                        error -> {
                            Timber.d("Node delete failed, id = %s", nodeDescriptor.getId());

                            @StringRes int stringResId = isFolder ? R.string.folder_delete__failed_message
                                    : R.string.node_delete__failed_message;
                            Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
                        }
                );
    }
}
