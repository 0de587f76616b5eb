/*
 * Shows a rename dialog for a list, prefilled with the current name from the "itemName" argument.
 * Save is handled in onStart on the button itself, so an empty name keeps the dialog open and
 * shows a toast. A non-empty trimmed name goes to onOK with mAction, and then the dialog is
 * dismissed. Cancel hides the keyboard and dismisses.
 */
package com.meltavex.storage.view.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.view.adapters.items.EditTextIllegalCharacters;

public class EditListDialogFragement extends MeltaVexDialogFragement {

    private EditTextIllegalCharacters etName;
    /**
     * The inflated view is kept as a field so the save handler in onStart can hide the keyboard
     * from it after onCreateDialog has returned.
     */
    private View view;
    private Activity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        String itemName = getArguments().getString("itemName");

        view = mInflater.inflate(R.layout.layout_create_folder_dialog, null);
        etName = (EditTextIllegalCharacters) view.findViewById(R.id.alert_action_dialog_edit_text);
        etName.setText(itemName);
        showKeyBoard(etName);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.rename_list)
                .setView(view)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Handled in onStart so the dialog stays open on empty input
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyBoard(view);
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
            if (positiveButton != null) {
                // Setting the listener on the Button directly overrides the AlertDialog handler
                // that closes the dialog, so the dialog is dismissed only when the name is valid.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean empty = true;
                        // The click parameter is also named view and hides the field, so the field
                        // has to be reached through EditListDialogFragement.this.
                        hideKeyBoard(EditListDialogFragement.this.view);
                        String s = etName.getText().toString().trim();
                        // The text is trimmed first, so a name of only spaces fails this check and
                        // falls through to the toast.
                        if (s != null && s.length() > 0) {
                            empty = false;
                            // onOK runs before dismiss, so the new name is delivered while the
                            // fragment is still attached.
                            onOK(EditListDialogFragement.this, mAction, s);
                            dismiss();
                        }
                        if (empty) {
                            ToastHelper.show(getString(R.string.list_name_input_hint));
                        }
                    }
                });
            }
        }
    }
}
