/*
 * Asks for the two-factor token that finishes a setup session whose URL comes from the SESSION_URL
 * argument. onStart replaces the submit handler, so an empty entry shows a toast and keeps the
 * dialog open. A non-empty entry starts ConfirmPinSetupTask with the session URL and token, then
 * dismisses. The shared PIN layout is reused with its checkbox row hidden and its hints replaced.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.ConfirmPinSetupTask;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.ToastHelper;

public class Confirm2FactorSetupDialog extends MeltaVexDialogFragement
{
	public static final String SESSION_URL = "session";

	private String mSessionUrl = null;
	private EditText mToken = null;

	// ==========================================================
	// Methods
	// ==========================================================
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		mSessionUrl = getArguments().getString(SESSION_URL);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = mInflater.inflate(R.layout.layout_verify_pin, null);
		initView(view);

		builder
			.setTitle(R.string.token_verify_title)
			.setView(view)
			.setPositiveButton(R.string.btn_submit,
				new DialogInterface.OnClickListener()
				{
					// Left empty because onStart installs the real handler directly on the button.
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
					}
				})
			.setNegativeButton(R.string.btn_cancel,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});

		return builder.show();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null)
		{
			final Button positiveButton = dialog
				.getButton(Dialog.BUTTON_POSITIVE);
			// A listener set on the Button itself skips the dialog's dismiss-on-click, which is
			// what lets the dialog stay open on empty input.
			positiveButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String token = mToken.getText().toString();
					if (token.length() == 0)
					{
						ToastHelper.show(R.string.empty_token);
					}
					else
					{
						confirmToken(token);
						dismiss();
					}
				}
			});
		}
	}

	// ==========================================================
	// Private Methods
	// ==========================================================
	public void setToken(String token)
	{
		// mToken is assigned in initView, so this works only once onCreateDialog has run.
		this.mToken.setText(token);
	}

	private void initView(View view)
	{
		LinearLayout checkBoxLayout = (LinearLayout) view
			.findViewById(R.id.layoutShowCheckBoxHolo);
		checkBoxLayout.setVisibility(View.GONE);
		mToken = (EditText) view.findViewById(R.id.et_very_pin_hoho);
		mToken.setHint(getString(R.string.token_hint));
		TextView hint = (TextView) view.findViewById(R.id.hint);
		hint.setText(getString(R.string.token_verify_hint));
	}

	private void confirmToken(String token)
	{
		// When this check fails no task starts and no message is shown, yet the caller still
		// dismisses the dialog right after.
		if (!DownloadHelper.isMobileNetworkAvailable())
		{
			return;
		}
		new ConfirmPinSetupTask(mSessionUrl, token, getActivity())
			.execute();
	}

}
