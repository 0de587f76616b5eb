/*
 * Asks the user to confirm unmounting a DRIVE or DROPBOX cloud storage node, and runs the unmount
 * on a yes answer. show titles the dialog with the service name and stores the node as a
 * parcelable cookie. onCreate injects dependencies and reads the node back. getOnClickCallback
 * hands over a callback that unmounts off the main thread, then posts a mount-change event,
 * refreshes the storages and opens the online storage.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.dagger.module.FragmentModule;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.view.base.BaseActivityView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

public class UnmounDialog extends BaseDialogFragment {
  @Inject RxBus rxBus;
  @Inject CloudStoragesInteractor cloudStoragesInteractor;

  private NodeDescriptor mNode;

  /**
   * Relies on mNode having been read in onCreate. A no answer, or a node type other than DRIVE and
   * DROPBOX, does nothing.
   */
  private OnConfirmCallback onConfirmCallback = (confirmed, message, extras) -> {
    if (confirmed) {
      if (mNode.getType() == NodeDescriptor.Type.DRIVE) {
        // The unmount runs on the io scheduler and its result comes back on the main thread, where
        // the event and storage calls run; errors are only logged.
        cloudStoragesInteractor.unMountDrive()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> {
              rxBus.post(Event.MountChangeEvent.success(false));
              cloudStoragesInteractor.updateStorages();
              cloudStoragesInteractor.openStorage("online storage");
            }, throwable -> Timber.e(throwable.getMessage()));
      }
      else if (mNode.getType() == NodeDescriptor.Type.DROPBOX) {
        cloudStoragesInteractor.unMountDropbox()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
              if (result) {
                rxBus.post(Event.MountChangeEvent.success(false));
                cloudStoragesInteractor.updateStorages();
                cloudStoragesInteractor.openStorage("online storage");
              }
            }, throwable -> Timber.e(throwable.getMessage()));
      }
    }
  };

  public static void show(Fragment fragment, NodeDescriptor node) {
    // The service name defaults to Dropbox, and only a DRIVE node switches it.
    String serviceName = fragment.getString(R.string.dropbox);
    if (node.getType() == NodeDescriptor.Type.DRIVE) {
      serviceName = fragment.getString(R.string.google_drive);
    }

    new Builder(fragment)
        .title(String.format(fragment.getString(R.string.unmount_dialog__title), serviceName))
        .cookie("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(node))
        .message(R.string.unmount_dialog__message)
        .yesNoButtons()
        .withNoParent()
        .style(R.style.StoDialogStyle)
        .show(new UnmounDialog());
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((BaseActivityView)getActivity()).getActivityComponent().plusFragmentComponent(new FragmentModule()).inject(this);
    // Read back under the same key that show passed to cookie.
    mNode = cookies.getParcelable("arg.node_descriptor");
  }

  @Override
  protected OnConfirmCallback getOnClickCallback() {
    return onConfirmCallback;
  }
}
