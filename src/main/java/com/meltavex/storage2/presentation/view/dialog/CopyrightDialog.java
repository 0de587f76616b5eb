package com.meltavex.storage2.presentation.view.dialog;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.CopyrightNoticeHelper;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;

import javax.inject.Inject;

import io.reactivex.Single;

import timber.log.Timber;

public class CopyrightDialog extends RxBaseDialogFragment
{

	@Inject
	RxBus eventBus;

	/**
	 * Read from the cookie in onStart; the showConfirmation path stores no such cookie.
	 */
	private NodeDescriptor mNodeDesc;
	
	public static void show(final FragmentActivity context, NodeDescriptor node2Share)
	{
		
		// Starts as a drawable id; on API levels above HONEYCOMB it is replaced by the
		// alertDialogIcon theme attribute.
		int iconId = android.R.drawable.ic_dialog_alert;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
		{
			iconId = android.R.attr.alertDialogIcon;
		}
		
		String title = context.getString(R.string.warning_dialog_title);
		new CopyrightDialog().new Builder(context).cookie("key_view_node", ParcelableNodeDescriptor.fromNode(node2Share))
				.title(title)
				.iconId(iconId)
				.withNoParent()
				.message(R.string.copyright_notice_message)
				.okCancelButtons()
				.okButton(R.string.btn_accept)
				.show();
	}

	/**
	 * Same steps as the activity overload, but the dialog is built from a fragment host.
	 */
	public static void show(final Fragment context, NodeDescriptor node2Share)
	{

		int iconId = android.R.drawable.ic_dialog_alert;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
		{
			iconId = android.R.attr.alertDialogIcon;
		}

		String title = context.getString(R.string.warning_dialog_title);
		new CopyrightDialog().new Builder(context).cookie("key_view_node", ParcelableNodeDescriptor.fromNode(node2Share))
				.title(title)
				.iconId(iconId)
				.withNoParent()
				.message(R.string.copyright_notice_message)
				.okCancelButtons()
				.okButton(R.string.btn_accept)
				.show();
	}

	/**
	 * Returns the user's choice through the Single from showAndWaitForResult; no node is attached
	 * here.
	 */
	public static Single<DialogResult> showConfirmation(final Fragment context) {
		return newBuilder(context)
				.okCancelButtons().okButton(R.string.btn_accept)
				.title(R.string.warning_dialog_title)
				.message(R.string.copyright_notice_message)
				.showAndWaitForResult();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Injection happens in onStart, so eventBus is usable only from then on, which is before
		// any button can be clicked.
		inject();
		this.mNodeDesc = (NodeDescriptor) this.mCookies.getParcelable("key_view_node");
		
	}
	
	private void inject() {
		MeltaVexApplication.getApp().appComponent().inject(this);
	}
	

	@Override
	public void onClick(DialogInterface dlgInteface, int actionResult)
	{
		// Only the positive button counts as acceptance; any other button code takes the cancel
		// branch.
		boolean result = actionResult == DialogInterface.BUTTON_POSITIVE;
		if (result)
		{
			Timber.d("accepted copyright notice context =" + getActivity());
			
			// Acceptance is stored and marked on the controller before the event is posted, so
			// listeners already see the confirmed state.
			CopyrightNoticeHelper.getInstance().putCopyrightNotice(true);
			Controller.getInstance().setShareConfirmed();
			AnalyticsHelper.logEvent("Confirm","Share Copyright Confirm popup");

			eventBus.post(Event.CopyrightConfirmedEvent.success(this.mNodeDesc, getActivity()));
		} else {
			AnalyticsHelper.logEvent("Cancel","Share Copyright Confirm popup");
			eventBus.post(Event.CopyrightConfirmedEvent.cancel(this.mNodeDesc, getActivity()));
		}

		// Reached in both branches, so the dialog closes whether the notice was accepted or not.
		dismiss();
	}

}
