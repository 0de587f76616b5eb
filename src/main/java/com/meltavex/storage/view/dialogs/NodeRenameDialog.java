/*
 * Rename dialog for an item identified only through its arguments: name, optional extension, full
 * path, date in seconds and an optional app type. onCreateDialog reads the arguments and initUi
 * fills the path, name field, date and warning. onStart then takes over the Save button so that
 * invalid input keeps the dialog open. A changed, valid name is reported through onOK with
 * mAction, with the extension joined back on when one was given. An unchanged name just closes the
 * dialog.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.TimeZoneHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.view.adapters.items.EditTextIllegalCharacters;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NodeRenameDialog extends MeltaVexDialogFragement {

    /**
     * Argument keys. The name itself is read under the literal key "itemName".
     */
    public final static  String ITEM_EXT = "itemExt";
    public final static String ITEM_PATH = "itemPath";
    public final static String ITEM_DATE = "itemDate";
    public static String TACK_APP_TYPE = "tackAppType";

    /**
     * The original name, used to shorten the path label, to size the length limit, and to detect
     * that nothing changed.
     */
    private String mNodeName;
    private String mNodeExt;
    private String mNodeType;
    private EditTextIllegalCharacters  mNameEt;
    private View mView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        mView = mInflater.inflate(R.layout.layout_edit_node, null);
        mNodeName = getArguments().getString("itemName");
        mNodeExt = getArguments().getString(ITEM_EXT);
        mNodeType = getArguments().getString(TACK_APP_TYPE);
        initUi();
        return builder.setTitle(R.string.rename).setView(mView)
                .setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                        // onStart sets the positive button listener to avoid dismissing the dialog
                        // when information is invalid
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyBoard(mView);
                        dialog.dismiss();
                    }
                })
                .create();
    }

    private void initUi() {
        TextView path = (TextView) mView.findViewById(R.id.folderPath);
        String    itemPath = getArguments().getString(ITEM_PATH);
        path.setText(StringHelper.cutLastCharacters(itemPath, mNodeName));

        mNameEt = (EditTextIllegalCharacters) mView.findViewById(R.id.alert_action_dialog_edit_text);
        mNameEt.setText(mNodeName);
        mNameEt.setFilters(mFilterArray);

        // The budget is 256 minus the length of the path without the name. For example, a
        // 40-character path ending in a 10-character name allows 256 - 40 + 10 = 226 characters.
        int maxLength = 256 - itemPath.length() + mNodeName.length();
        // This replaces the 255-character limit set just above with the path-based one.
        mNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        showKeyBoard(mNameEt);

        TextView date = (TextView) mView.findViewById(R.id.folderDate);
        // Bundle.getLong returns 0 for a missing key, so a missing date leaves the label empty.
        Long    itemDate = getArguments().getLong(ITEM_DATE);

        if (itemDate > 0) {
            int offset = TimeZoneHelper.getInstance().getTimezoneOffset();
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
            // The date is in seconds, so it is multiplied by 1000 and shifted by the
            // TimeZoneHelper offset, then shown as abbreviated month, day, year, hours and
            // minutes.
            String szDate = sdf.format(new Date(itemDate * 1000 + offset));
            date.setText(szDate);
        } else {
            date.setText("");
        }

        // Show hint for android tack app rename
        View warningView = mView.findViewById(R.id.warning_android_tack_app_edit);
        // The warning appears only when a non-empty app type was passed, and a layout without the
        // warning view is tolerated.
        if(warningView != null && mNodeType != null && !mNodeType.isEmpty()) {
            warningView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Listen for positive button click to avoid dismiss dialog when information is invalid
        AlertDialog dialog = (AlertDialog) getDialog();

        if (dialog != null) {
            final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if(positiveButton!= null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String nodeName = mNameEt.getText().toString().trim();
                        if (nodeName !=null && nodeName.length() != 0) {
                            // A name that is just "." is rejected with a toast and the dialog
                            // stays open. Longer dot-only names pass this check.
                            if (nodeName.length() == 1 && nodeName.contains(".")) {
                                ToastHelper.show(String.format(getString(R.string.invalid_name), " only one symbol (.)"));
                                return;
                            }
                            // Renaming to the same text closes the dialog without calling onOK.
                            if(!nodeName.equals(mNodeName)) {
                                if (mNodeExt != null ) {
                                    // For example, "photo" with extension "jpg" is reported as
                                    // "photo.jpg".
                                    onOK(NodeRenameDialog.this, mAction, nodeName + "." + mNodeExt);
                                }  else {
                                    onOK(NodeRenameDialog.this, mAction, nodeName);
                                }
                            }
                            hideKeyBoard(mView);
                            dismiss();

                        } else {
                            // For an empty name, the message depends on whether there is an
                            // extension: without one the folder-name hint is shown, otherwise a
                            // generic request for a name.
                            if (mNodeExt == null ) {
                                ToastHelper.show(R.string.folder_name_input_hint);
                            }  else {
                                ToastHelper.show(R.string.please_enter_name);
                            }
                            return;
                        }
                    }
                });

            }

        }
    }
}
