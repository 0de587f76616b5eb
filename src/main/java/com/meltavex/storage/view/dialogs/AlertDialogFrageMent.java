/*
 * Shows a yes/no alert whose message, title and button labels come from the arguments, and reports
 * the choice through the base class's onOK and onNeutral callbacks, keyed by the action id kept in
 * mAction. The positive button first runs doAction for side effects such as deleting a local file,
 * finishing the activity or cancelling an upload. It then runs execute, which picks the payload
 * handed to onOK. The negative button and the back key both go through onNegativeClick, which
 * forwards a neutral callback only for the video conversion action.
 */
package com.meltavex.storage.view.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.model.server.FileProxy;
import com.meltavex.storage.view.NotificationBaseActivity;

public class AlertDialogFrageMent extends MeltaVexDialogFragement
{
	public static final String BUTTON_POSITIVE = "positive";
	public static final String BUTTON_NEGATIVE = "negative";
	public static final String ITEM_TYPE = "type";
	public static final String ITEM_LOCAL_ID = "id";

	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final View alertLayoutView = mInflater.inflate(
			R.layout.layout_alert_dialog, null);
		final TextView alertMessage = (TextView) alertLayoutView
			.findViewById(R.id.alertHoloMessage);

		// mAction is set here, before any click or key handler can read it.
		mAction = getArguments().getInt("action");
		if (mAction == RequestCode.ACTION_NODE_MOVE)
		{
			alertMessage.setTextColor(getActivity().getResources().getColor(
				R.color.tc_red));
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

		String alertMessageToken = getArguments().getString("alertMessage");
		String alertMessageTitle = null;

		// ALERT_NO_TITLE gets an empty title and, further down, no negative button.
		if (mAction == RequestCode.ALERT_NO_TITLE)
		{
			alertMessageTitle = "";
		}
		else
		{
			alertMessageTitle = mActivity.getString(getArguments().getInt(
				"title"));
		}

		int tid;
		// A zero BUTTON_NEGATIVE, which is also what getInt returns for a missing key, falls back
		// to the default no label.
		if (getArguments().getInt(BUTTON_NEGATIVE) != 0)
		{
			tid = getArguments().getInt(BUTTON_NEGATIVE);
		}
		else
		{
			tid = R.string.btn_no;
		}

		// The "alertMessage" key may hold either literal text or a string resource id, and the
		// text is used when present.
		if (alertMessageToken != null)
		{
			alertMessage.setText(alertMessageToken);
		}
		else
		{
			alertMessage.setText(getArguments().getInt("alertMessage"));
		}

		builder
			.setTitle(alertMessageTitle)
			.setView(alertMessage)
			.setPositiveButton(
				getArguments().getInt(BUTTON_POSITIVE),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						doAction(mAction);
						execute();
					}
				});

		// The negative button is left out for ALERT_NO_TITLE and for the notification TTL detail action.
		if (mAction != RequestCode.ALERT_NO_TITLE)
		{
			if (mAction != R.id.notification_ttl_detail)
			{
				builder.setNegativeButton(tid,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							onNegativeClick();
							dialog.dismiss();
						}
					});
			}
		}

		// The themed alert icon attribute needs API 11, so older devices get the fixed drawable.
		if (Build.VERSION.SDK_INT >= 11)
		{
			builder.setIconAttribute(android.R.attr.alertDialogIcon);
		}
		else
		{
			builder.setIcon(android.R.drawable.ic_dialog_alert);
		}
		return builder.show();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event)
			{
				// Back is treated like the negative button and consumed; other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					onNegativeClick();
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	protected void execute()
	{
		// Trash deletion sends a File or Folder wrapper holding the local id, chosen by ITEM_TYPE,
		// and any other type sends nothing. Bulk link deletion sends the bare int id, and every
		// other action sends null.
		if (mAction == R.id.action_delete_from_trash)
		{
			if (FileProxy.APP_NAME.equals(this.getArguments().getString(
				ITEM_TYPE)))
			{
				File f = new File(getArguments().getInt(ITEM_LOCAL_ID));
				onOK(this, mAction, f);
			}
			else if ("folder".equals(this.getArguments().getString(
				ITEM_TYPE)))
			{
				Folder f = new Folder(getArguments().getInt(ITEM_LOCAL_ID));
				onOK(this, mAction, f);
			}
		}
		else if (mAction == RequestCode.MULTIPLE_URL_LINK_DELETE)
		{
			onOK(this, mAction, getArguments().getInt(ITEM_LOCAL_ID));
		}
		else
		{
			onOK(this, mAction, null);
		}
	}

	private void onNegativeClick()
	{
		if (mAction != RequestCode.ACTION_NODE_MOVE)
		{
			if (mAction == R.string.convert_video)
			{
				onNeutral(this, mAction, null);
			}
		}
	}

	private void doAction(int action)
	{
		int localId = getArguments().getInt(ITEM_LOCAL_ID);

		switch (action)
		{
			case R.id.action_file_delete:
			case R.id.deleteFileAction:
			{
				// Ids of zero or below, including a missing argument, skip the delete.
				if (localId > 0)
				{
					FileHelper.deleteFile(getActivity(), mController.getFile(localId));
				}
				break;
			}
			case 50:
			{
				getActivity().finish();
				break;
			}
			case RequestCode.ACTION_CANCEL_UPLOAD:
			{
				((NotificationBaseActivity) getActivity())
					.cancelTask((getArguments().getInt("position")));
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Carries a local id to onOK, where the File and Folder subclasses let the receiver tell the
	 * two kinds apart by type.
	 */
	public class Item
	{
		private int mLocalId;

		public Item(int localId)
		{
			mLocalId = localId;
		}

		public int getLocalId()
		{
			return mLocalId;
		}
	}

	public class File extends Item
	{
		public File(int localId)
		{
			super(localId);
		}
	}

	public class Folder extends Item
	{
		public Folder(int localId)
		{
			super(localId);
		}
	}
}
