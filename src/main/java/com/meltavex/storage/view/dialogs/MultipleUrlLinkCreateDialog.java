/*
 * Asks for a single line of text under the title given by the "title" argument and passes the
 * trimmed text to onOK. Unlike the folder dialogs, it doesn't escape the text and doesn't reject
 * an empty value.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.meltavex.storage.R;
import com.meltavex.storage.view.adapters.items.EditTextIllegalCharacters;

public class MultipleUrlLinkCreateDialog extends MeltaVexDialogFragement {

	private String mName;
	private EditTextIllegalCharacters etName;

	@Override
	public AlertDialog onCreateDialog(Bundle savedInstanceState) {

		mName = getArguments().getString("itemName");
		int title = getArguments().getInt("title");
		View view = mInflater.inflate(R.layout.multiple_url_link_create_dialog, null);

		etName = (EditTextIllegalCharacters) view
				.findViewById(R.id.alert_action_dialog_edit_text);

		if (etName != null && mName != null) {
			etName.setText(mName);
		}

		showKeyBoard(etName);

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

		AlertDialog dialog = builder
				.setTitle(title)
				.setView(view)
				.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mName = etName.getText().toString().trim();
								hideKeyBoard(etName);
								onOK(MultipleUrlLinkCreateDialog.this, mAction, mName);

							}
						})
				.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								hideKeyBoard(etName);
								dialog.dismiss();
							}
						}).show();

		return dialog;
	}
	
	@Override
	public void onPause() {
		// Hides the keyboard when the fragment pauses, so the keyboard doesn't stay up after the
		// dialog leaves the screen.
		hideKeyBoard(etName);
		super.onPause();
	}
}
