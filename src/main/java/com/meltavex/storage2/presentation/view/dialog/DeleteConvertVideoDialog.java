/*
 * Yes/no warning before deleting the converted version of a node. show stores the node as a
 * parcelable cookie and sets title, message, buttons and style. On confirm it posts a progress
 * event for the node to the bus and runs deleteConvert on the IO scheduler, observing on the main
 * thread and only logging the result. On decline it posts an error event for the node.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class DeleteConvertVideoDialog extends BaseDialogFragment {

  public static void show(FragmentActivity activity, NodeDescriptor node) {

    new Builder(activity)
        .cookie("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(node))
        .title(R.string.warning_dialog_title)
        .message(R.string.delete_convert_video_waring_message)
        .yesNoButtons()
        .withNoParent()
        .style(R.style.StoDialogStyle)
        .show(new DeleteConvertVideoDialog());
  }

  /**
   * interactor and mRxBus are set by the app component through
   * DeleteConvertVideoDialog_MembersInjector.
   */
  NodeInteractor interactor;

  RxBus mRxBus;

  NodeDescriptor mNode;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Injection comes before super.onCreate, so both fields are set before the base class's
    // onCreate runs; the node is read from cookies afterwards.
    MeltaVexApplication.getApp().appComponent().inject(this);
    super.onCreate(savedInstanceState);
    mNode = cookies.getParcelable("arg.node_descriptor");
  }

  @Override
  protected OnConfirmCallback getOnClickCallback() {
    return onConfirmCallback;
  }

  /**
   * Built when the instance is created, but the lambda reads mNode, mRxBus and interactor only
   * when a button is pressed, after onCreate has set them.
   */
  private OnConfirmCallback onConfirmCallback = (confirmed, input, subject) -> {
    if (confirmed) {
      mRxBus.post(Event.ConvertFileEvent.progress(mNode, 1, false));
      Timber.d("will do the delete convert action");
      interactor.deleteConvert(getContext(), mNode)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(() -> {
            Timber.d("delete convert success");
          }, throwable -> Timber.d("delete convert fail"));
    } else {
      // A decline is reported on the bus as a conversion error for the node, with a "Cancel
      // Delete" throwable, rather than dropped.
      mRxBus.post(Event.ConvertFileEvent.error(mNode, new Throwable("Cancel Delete"), false));
    }
  };
}
