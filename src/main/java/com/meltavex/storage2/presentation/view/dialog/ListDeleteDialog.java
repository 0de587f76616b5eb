/*
 * Asks the user to confirm deleting a list node and, on the positive button, calls
 * NodeInteractor.deleteList, then shows a result toast and closes. show() checks its arguments and
 * packs the node descriptor, as a parcelable, and an action id into cookies through the
 * BaseDialogFragment Builder. onStart reads the descriptor back, wires the positive button and
 * injects the interactor. delete() can only fire after that, so it relies on all three having been
 * done.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;

import javax.inject.Inject;

import timber.log.Timber;

public class ListDeleteDialog extends BaseDialogFragment {

    @Inject
    NodeInteractor nodeInteractor;
    private NodeDescriptor nodeDescriptor;

    /**
     * Throws NullPointerException for a null fragment or descriptor before anything is built.
     */
    public static void show(final Fragment targetFragment, final NodeDescriptor nodeDescriptor) {
        if (targetFragment == null)
            throw new NullPointerException("fragment");
        if (nodeDescriptor == null)
            throw new NullPointerException("nodeDescriptor");
        new Builder(targetFragment)
            .title(R.string.delete_list__dialog_title)
            .message(R.string.delete_list__dialog_massage)
            .okButton(R.string.btn_delete)
            .withNoParent()
            .style(R.style.StoDialogStyle)
            .cookie("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(nodeDescriptor))
            .cookie("arg.action", R.id.list_action_delete)
            .show(new ListDeleteDialog());
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> delete());
        // The descriptor is read again from cookies on every onStart; a missing cookie fails fast
        // with IllegalArgumentException instead of a later NullPointerException in delete().
        nodeDescriptor = cookies.getParcelable("arg.node_descriptor");
        if (nodeDescriptor == null) throw new IllegalArgumentException("Failed get NodeDescriptor for Delete dialog");
        MeltaVexApplication.getApp().appComponent().inject(this);
        Timber.d("Show delete dialog for node %s", nodeDescriptor.getId());
    }

    private void delete() {
        // The activity is taken once at click time and used by both callbacks, which may run after
        // the request returns.
        final Context activity = getActivity();
        // No schedulers are set here, so the callbacks run on whatever thread deleteList's
        // Completable uses; success and failure both dismiss the dialog and differ only in log
        // text and toast.
        nodeInteractor.deleteList(nodeDescriptor)
        .subscribe(() -> {
            Timber.d("List delete success, id = %s", nodeDescriptor.getId());
            Toast.makeText(activity, R.string.list_delete__success_message, Toast.LENGTH_SHORT).show();
            dismiss();
        }, throwable -> {
            Timber.d("List delete failed, id = %s", nodeDescriptor.getId());
            Toast.makeText(activity, R.string.list_delete__failed_message, Toast.LENGTH_SHORT).show();
            dismiss();
        });
    }
}
