/*
 * Confirmation dialog for removing a node from trash for good. On start it rewires the positive
 * button to erase, reads the node from cookies and injects the interactor. erase dismisses the
 * dialog first, then subscribes to deleteFromTrash. On success it shows a folder or file toast; on
 * failure it only logs.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;

import timber.log.Timber;

public class EraseTrashDialog extends BaseDialogFragment {

  public static void show(@NonNull Fragment fragment, @NonNull NodeDescriptor node) {

    new Builder(fragment)
        .title(R.string.holo_delete_title)
        .message(R.string.file_erase_message)
        .okButton(R.string.btn_erase)
        .withNoParent()
        .style(R.style.StoDialogStyle)
        .cookie("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(node))
        .show(new EraseTrashDialog());
  }

  @NonNull
  private  NodeDescriptor mNode;

  /**
   * Set by EraseTrashDialog_MembersInjector when onStart injects.
   */
  NodeInteractor mInteractor;

  @Override
  public void onStart() {
    super.onStart();
    AlertDialog dialog = (AlertDialog) getDialog();
    // Replacing the button's listener bypasses AlertDialog's own click handling, so the dialog no
    // longer closes by itself and erase dismisses it.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        .setOnClickListener(view -> erase());

    mNode = cookies.getParcelable("arg.node_descriptor");
    // A missing node cookie stops the dialog with IllegalArgumentException rather than leaving
    // mNode null for erase.
    if(mNode == null) {
      throw new IllegalArgumentException("Failed get NodeDescriptor for Erase Trash dialog");
    }

    // Injection happens in onStart, so mInteractor is set only after the first start; erase is
    // reached only through the button wired above.
    MeltaVexApplication.getApp().appComponent().inject(this);

    Timber.d("Show delete dialog for node %s", mNode.getId());
  }

  private void erase() {
    getActivity();
    this.dismiss();
    mInteractor.deleteFromTrash(mNode)
        .subscribe(() -> {
          Timber.d("Erase from trash success, id = %s", mNode.getId());
          // The toast text depends on whether the erased node was a folder.
          if (mNode.isFolder()) {
            ToastHelper.show(R.string.item_folder_erased_toast);
          } else {
            ToastHelper.show(R.string.item_erased_toast);
          }
        }, throwable -> Timber.d("Erase from trash failed, id = %s", mNode.getId()));
  }
}
