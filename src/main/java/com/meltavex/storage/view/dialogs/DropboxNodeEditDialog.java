/*
 * Shows a rename dialog for a node described by its path, name, extension and date, passed as
 * arguments. onCreateDialog copies the arguments into fields, and initUi fills the editable name
 * field and the read-only path and date labels. onStart then puts a handler on the real positive
 * button, so invalid input does not close the dialog. That handler escapes the name, adds the
 * extension back and passes the full name to onOK before dismissing.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.utils.DateUtils;
import com.meltavex.storage.view.adapters.items.EditTextIllegalCharacters;

public class DropboxNodeEditDialog extends MeltaVexDialogFragement {

    /**
     * NODE_EXT holds the extension without a leading dot, because the save handler adds the dot
     * itself.
     */
    public static final String NODE_NAME = "node_name";
    public static final String NODE_PATH = "node_path";
    public static final String NODE_DATE = "node_date";
    public static final String NODE_EXT = "node_ext";

    private EditTextIllegalCharacters mNameEt;
    private String mNodePath;
    private String mNodeName;
    private String mNodeExt;
    private long mNodeDate;

    public DropboxNodeEditDialog() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, the strings stay null and the date stays 0. The name field then
        // starts empty, and the date label shows what DateUtils produces for 0.
        if(getArguments() != null) {
            mNodePath = getArguments().getString(NODE_PATH);
            mNodeName = getArguments().getString(NODE_NAME);
            mNodeExt = getArguments().getString(NODE_EXT);
            mNodeDate = getArguments().getLong(NODE_DATE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = mInflater.inflate(R.layout.layout_edit_folder, null);
        initUi(view);

        return builder
                .setTitle(R.string.rename)
                .setView(view)
                .setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Handled in onStart so the dialog stays open on invalid input
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hideKeyBoard(view);
                        dialogInterface.dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart() has already shown the dialog, so the AlertDialog and its positive button
        // exist at this point, which they may not in onCreateDialog.
        AlertDialog alertDialog = (AlertDialog)getDialog();
        if(alertDialog != null) {
            Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
            if(positiveButton != null) {
                // This listener goes directly on the Button and replaces the AlertDialog handler
                // that closes the dialog on every click. That is why an empty name leaves the
                // dialog open and only shows a toast.
                positiveButton.setOnClickListener(view -> {

                    String editValue = mNameEt.getText().toString().trim();
                    if(editValue != null) {
                        editValue = StringHelper.escapeFileName(editValue);
                        // The length is checked after escaping, so the emptiness test applies to
                        // the escaped name that will actually be sent.
                        if(editValue.length() > 0) {
                            if(mNodeExt != null) {
                                // For example, the name "report" with the extension "pdf" becomes
                                // "report.pdf". With a null extension, the escaped name is passed
                                // unchanged.
                                editValue += "." + mNodeExt;
                            }
                            // Inside a lambda, this still refers to the fragment, so onOK receives
                            // the dialog fragment itself and not the listener.
                            onOK(this, mAction, editValue);

                            hideKeyBoard(mNameEt);
                            // dismiss
                            dismiss();
                        } else {
                            // toast empty
                            ToastHelper.show(getString(R.string.dropbox_node_name_input_hint));
                        }
                    }
                });
            }
        }
    }

    private void initUi(View view) {
        mNameEt = (EditTextIllegalCharacters)view.findViewById(R.id.alert_action_dialog_edit_text);
        mNameEt.setText(mNodeName);
        // The filters are set after the initial text, so they govern the user's later edits.
        mNameEt.setFilters(mFilterArray);
        showKeyBoard(mNameEt);

        TextView folderPath = (TextView) view.findViewById(R.id.folderPath);
        folderPath.setText(mNodePath);
        TextView folderDate = (TextView) view.findViewById(R.id.folderDate);
        String formatDate = DateUtils.formatDateToString(mNodeDate);
        folderDate.setText(formatDate);
    }
}
