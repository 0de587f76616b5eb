/*
 * A dialog fragment that asks for a contact group name and hands it, together with the action
 * code, to the inherited onOK. onCreateDialog builds and shows the dialog with an empty positive
 * handler. onStart then replaces that button's click listener, so a blank name shows a toast and
 * keeps the dialog open instead of closing it.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.view.adapters.items.EditTextIllegalCharacters;

public class ContactGroupCreateDialogFrageMent extends MeltaVexDialogFragement {

	private EditTextIllegalCharacters mNameEt;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Requires arguments containing "action", which drive both the title and the hint.
		mAction = getArguments().getInt("action");

		View view = mInflater.inflate(R.layout.contact_group_dialog, null);

		initViewByAction(view);

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(getTitleByAction())
			.setView(view)
			.setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
				// Left empty because onStart installs the real handler on this button.
				public void onClick(DialogInterface dialog, int id) {

				}
			})
			.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					hideKeyBoard(mNameEt);
					dialog.dismiss();
				}
			});
		// Returns a dialog that is already shown, so onStart can fetch its buttons.
		return builder.show();
	}

	@Override
	public void onStart() {
		super.onStart();

		final AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null) {

			// Setting a View listener bypasses AlertDialog's automatic dismiss, so the dialog
			// closes only through the explicit dismiss below.
			Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mNameEt == null) {
						return;
					}
					String name = mNameEt.getText().toString().trim();
					if (name != null && name.length() > 0) {
						onOK(ContactGroupCreateDialogFrageMent.this, mAction, name);
						hideKeyBoard(mNameEt);
						dialog.dismiss();
					} else {
						// The toast text is built by formatting the input-name prompt with the
						// word for group.
						ToastHelper.show(String.format(getString(R.string.holo_dialog_input_name), getString(R.string.group)));
					}
				}

			});
		}
	}

	/**
	 * Only ACTION_CREATE_CONTACT_GROUP has a title. Every other action returns -1.
	 */
	private int getTitleByAction() {
		switch (mAction) {
			case RequestCode.ACTION_CREATE_CONTACT_GROUP:
				return R.string.create_group;
		}
		return -1;
	}

	private void initViewByAction(View view) {
		mNameEt = (EditTextIllegalCharacters) view.findViewById(R.id.name);
		// The inherited filter array restricts which characters the name field accepts.
		mNameEt.setFilters(mFilterArray);
		showKeyBoard(mNameEt);

		switch (mAction) {
			case RequestCode.ACTION_CREATE_CONTACT_GROUP:
				mNameEt.setHint(R.string.holo_create_contact_group_hint);
				break;
		}
	}
}
