/*
 * Asks for a new folder name and passes it to onOK, but only for the create-folder menu action;
 * any other action falls back to the parent class's dialog. The name is trimmed and escaped before
 * use. An empty result shows a toast and opens a fresh dialog through DialogBuilder.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.view.adapters.items.EditTextIllegalCharacters;

public class CreateFolderDialogFragement extends MeltaVexDialogFragement {

	private String mName;
	private EditTextIllegalCharacters etName;

	public static final String PARENT_FOLDER = "parent_folder";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		mAction = getArguments().getInt("action");
		mName = getArguments().getString("itemName");
		View view = mInflater.inflate(R.layout.layout_create_folder_dialog, null);

		etName = (EditTextIllegalCharacters) view.findViewById(R.id.alert_action_dialog_edit_text);
		// The "itemName" argument pre-fills the field, for example when the dialog is reopened
		// with a given name.
		if (etName != null && mName != null) {
			etName.setText(mName);
		}
		showKeyBoard(etName);

		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

		if (mAction == R.id.pager_menu_create_folder) {
			dialog = builder.setTitle(R.string.create_new_folder)
					.setView(view)
					.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							mName = etName.getText().toString().trim();
							mName = StringHelper.escapeFileName(mName);
							hideKeyBoard(etName);
							// AlertDialog buttons close the dialog after this handler runs, so an
							// empty name can't keep this dialog open; instead a toast asks for a
							// name and a new dialog opens with an empty field.
							if (mName != null && mName.length() > 0) {
								onOK(CreateFolderDialogFragement.this, mAction, mName);
							} else {
								ToastHelper.show(String.format(getString(R.string.holo_dialog_input_name), getString(R.string.folder)));
								DialogBuilder.showCreateFolderDialog(mActivity, mAction, "");
							}
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							hideKeyBoard(etName);
							dialog.dismiss();
						}
					}).show();
		} else {
			dialog = super.onCreateDialog(savedInstanceState);
		}

		return dialog;
	}
}
