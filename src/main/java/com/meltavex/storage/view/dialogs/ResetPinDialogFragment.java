/*
 * Lets the user set a new PIN after entering the account password. show() creates the fragment
 * with the reset action as its argument, onCreateDialog binds the three input fields and wires
 * Save to resetPin, and onStart recolours the Cancel button. resetPin checks the network and then
 * the inputs in a fixed order, stopping at the first failure. If every check passes, it hands a
 * hashed password and the PIN to ResetPinTask.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.tack.lib.helpers.MD5Util;
import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.ResetPinTask;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.ToastHelper;

/**
 * Dialog for resetting the PIN after confirming the account password.
 */

public class ResetPinDialogFragment extends MeltaVexDialogFragement {

    /**
     * Inclusive bounds on PIN length, checked after trimming; 4 to 6 characters pass.
     */
    private final int MIN_LEN = 4;
    private final int MAX_LEN = 6;

    @BindView(R.id.reset_pin_dialog__account_password__text_input_edit_text)
    TextInputEditText mAccountPassword;
    @BindView(R.id.reset_pin_dialog__pin__text_input_edit_text)
    TextInputEditText mNewPin;
    @BindView(R.id.reset_pin_dialog__pin_confirm__text_input_edit_text)
    TextInputEditText mNewPinConfirm;

    public static void show(FragmentActivity activity) {
        Bundle args = new Bundle();
        // The ACTION argument is required because the base class reads it in onAttach.
        args.putInt(ACTION, RequestCode.ACTION_RESET_PIN);
        ResetPinDialogFragment fragment = new ResetPinDialogFragment();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "Meltavex Holo");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View resetPinDialog = mInflater.inflate(R.layout.reset_pin_dialog, null);
        // Fills mAccountPassword, mNewPin and mNewPinConfirm from the inflated view; they stay
        // null until this runs.
        ButterKnife.bind(this, resetPinDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.reset_pin)
                .setView(resetPinDialog)
                .setPositiveButton(R.string.save, (dialog, which) -> resetPin() )
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> dialog.dismiss() );
        return builder.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getButton returns a button only once the dialog is shown; onCreateDialog already called
        // show, so it is available here.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(getActivity().getResources().getColor(R.color.warm_gray));
        }
    }

    private void resetPin() {
        // Without a mobile network the method returns here without a toast of its own.
        if (!DownloadHelper.isMobileNetworkAvailable()) {
            return;
        }
        String password = mAccountPassword.getText().toString().trim();
        String pin = mNewPin.getText().toString().trim();
        String pinConfirm = mNewPinConfirm.getText().toString().trim();
        if (password.length() == 0) {
            ToastHelper.show(R.string.account_pwd_require_hint);
            return;
        }
        // Worked cases: pin "123" and pin "1234567" both fail the length check, while "1234" with
        // confirmation "1243" passes length but fails the match.
        if (pin.length() == 0 || pinConfirm.length() == 0) {
            ToastHelper.show(R.string.pin_require_hint);
            return;
        } else if (pin.length() < MIN_LEN || pin.length() > MAX_LEN) {
            ToastHelper.show(R.string.pin_length_hint);
            return;
        } else if (!pin.equals(pinConfirm)) {
            ToastHelper.show(R.string.pin_confirm_not_match);
            return;
        }
        // Only the password is hashed, by toMd5 with the "MD5" algorithm name and an empty third
        // argument; the PIN goes to the task trimmed but otherwise as typed.
        MD5Util md5 = new MD5Util();
        ResetPinTask resetPinTask = new ResetPinTask(
                md5.toMd5(password, "MD5", ""),
                pin,
                getActivity());
        resetPinTask.execute();

    }
}
