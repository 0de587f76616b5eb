/*
 * Builds a dialog that asks for the name of a new list. The action code is read from the arguments
 * first, so both button handlers pass the same mAction on. On save, the trimmed name goes to onOK
 * if it is non-empty, and the save is logged to analytics. If the name is empty, a toast is shown
 * and DialogBuilder opens a fresh copy of the dialog. Cancel logs the event, hides the keyboard
 * and dismisses.
 */
package com.meltavex.storage.view.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.view.adapters.items.EditTextIllegalCharacters;

public class CreateListDialogFragement extends MeltaVexDialogFragement {

    private EditTextIllegalCharacters etName;
    private Activity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The "action" value must be in the arguments, because it is handed back unchanged with
        // the name so the caller can tell which request produced it.
        mAction = getArguments().getInt("action");

        activity = getActivity();
        View view = mInflater.inflate(R.layout.layout_create_folder_dialog, null);
        etName = (EditTextIllegalCharacters) view.findViewById(R.id.alert_action_dialog_edit_text);
        etName.setHint(R.string.list_name_input_hint);
        showKeyBoard(etName);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.list_create)
                .setView(view)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean empty = true;
                        String s = etName.getText().toString().trim();
                        hideKeyBoard(etName);
                        // The text is trimmed before this check, so a name of only spaces counts
                        // as empty and takes the reopen path below.
                        if (s != null && s.length() > 0) {
                            empty = false;
                            AnalyticsHelper.logEvent("Save", "Lists - New List");
                            onOK(CreateListDialogFragement.this, mAction, s);
                        }
                        if (empty) {
                            // Empty name: warn and reopen the dialog
                            ToastHelper.show(String.format(getString(R.string.holo_dialog_input_name), getString(R.string.list)));
                            // A button set through AlertDialog.Builder closes the dialog after its
                            // click handler returns. An empty name therefore cannot keep this
                            // dialog open, so a new one is shown with the same action.
                            DialogBuilder.showCreateListDialog((AppCompatActivity) activity, mAction);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsHelper.logEvent("Cancel", "Lists - New List");
                        // The keyboard is hidden before dismissing so it does not stay on screen
                        // after the dialog's views are gone.
                        hideKeyBoard(etName);
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }
}
