/*
 * Asks the user to confirm converting one node's video and, on confirmation, starts the
 * conversion. show puts the node into the cookie "arg.node_descriptor". onCreate injects the
 * interactor and event bus, then reads the node back. The base class gets the button handler from
 * getOnClickCallback. Confirming posts a progress event and runs the conversion on an io thread;
 * cancelling posts an error event for the same node instead.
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

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class ConvertVideoDialog extends BaseDialogFragment{

	@Inject NodeInteractor interactor;
	@Inject RxBus mRxBus;

	/**
	 * Set in onCreate from the cookie; both branches of the callback post events that carry it.
	 */
	NodeDescriptor mNode;

	public static void show(FragmentActivity context, NodeDescriptor node) {
		new Builder(context)
				.cookie("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(node))
				.title(R.string.warning_dialog_title)
				.message(R.string.convert_video_message)
				.okCancelButtons()
				.okButton(R.string.convert_video_confirm_button)
				.withNoParent()
				.style(R.style.StoDialogStyle)
				.show(new ConvertVideoDialog());
	}

	/**
	 * A true result starts the conversion; false reports a cancellation as an error event carrying
	 * the message "Cancel Convert".
	 */
	private OnConfirmCallback onConfirmCallback = (result, dialogTag, managedCookies) ->{
		if(result){
			Timber.e("will do the convert action");
			// Progress is posted before convert is called, so listeners see the node as in
			// progress even if the conversion fails at once; the conversion's outcome is only
			// logged here.
			mRxBus.post(Event.ConvertFileEvent.progress(mNode, 1, true));
			interactor.convert(getContext(), mNode)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe( () -> {
						Timber.d("convert success");
					}, (exception) ->{
						Timber.d("convert fail");
					});
		}else {
			mRxBus.post(Event.ConvertFileEvent.error(mNode, new Throwable("Cancel Convert"), true));
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Injection comes before super.onCreate so interactor and mRxBus are set before the rest
		// of creation runs.
		MeltaVexApplication.getApp().appComponent().inject(this);
		super.onCreate(savedInstanceState);
		// The key must match the one used in show, and the cast needs the stored
		// ParcelableNodeDescriptor to be a NodeDescriptor, or it throws ClassCastException.
		mNode = (NodeDescriptor) cookies.getParcelable("arg.node_descriptor");
	}

	@Override
	protected OnConfirmCallback getOnClickCallback() {
		return onConfirmCallback;
	}
}
