/*
 * Shows a read-only preview of a custom message together with a contact name and email, all taken
 * from the fragment arguments. onCreateDialog inflates the layout, and initViewByAction fills the
 * three text views. A single OK button then hides the keyboard and dismisses.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.meltavex.storage.R;

public class CustomMessageDialogFragement extends MeltaVexDialogFragement {

    /**
     * Argument keys that callers must use when putting the name, email and message into the bundle
     * read by initViewByAction.
     */
    public static String NAME = "name";
    public static String EMAIL = "email";
    public static String MESSAGE = "message";

    public CustomMessageDialogFragement() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        FragmentActivity activity = getActivity();
        View view = mInflater.inflate(R.layout.custom_message, null);
        initViewByAction(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder
                .setTitle(R.string.preview_custom_message)
                .setView(view)
                .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyBoard(view);
                        dialog.dismiss();
                    }
                });
        return builder.show();
    }

    private void initViewByAction(View view) {
        TextView tvName = (TextView) view.findViewById(R.id.custom_message_contact_name);
        TextView tvEmail = (TextView) view.findViewById(R.id.custom_message_contact_email);
        TextView tvMessage = (TextView) view.findViewById(R.id.custom_message_preview);

        tvName.setText(getArguments().getString(NAME));
        // The email is wrapped in parentheses. If the EMAIL argument is missing, getString returns
        // null and string concatenation turns it into the text "(null)".
        tvEmail.setText("(" + getArguments().getString(EMAIL) + ")");
        tvMessage.setText(getArguments().getString(MESSAGE));
    }
}
