/*
 * Dialog that sets up or changes a PIN together with its token delivery method and secure-session
 * lifetime. show packs the current two-factor settings into fragment arguments, and onCreateDialog
 * reads them back, choosing the setup layout when no delivery method is given and the change
 * layout otherwise. onStart replaces the Save button's click handling so that a failed savePin
 * leaves the dialog open. The lifetime spinner maps eleven positions to timeouts in seconds
 * through getTimeByPosition and getPositionByTime. savePin packs the validated values into a PinVO
 * and passes it to onOK with the action id.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.po.PinVO;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.server.LoginProxy;

import java.util.ArrayList;

public class PinManageDialog extends MeltaVexDialogFragement {

    /**
     * Bundle keys shared by show and onCreateDialog to carry the two-factor settings.
     */
    private static String TOKEN_DELIVERY_METHOD = "token_delivery_method";

    private static String TOKEN_DELIVERY_ADDRESS = "token_delivery_address";

    private static String SECURE_SESSION_TIMEOUT = "secure_session_timeout";

    public static void show(FragmentActivity activity, POJO.TwoFactorItem mTwoFactorItem) {
        // A null activity shows nothing; a null item leaves only the action in the arguments, so
        // the dialog opens in setup mode.
        if (activity == null) return;
        Bundle args = new Bundle();
        args.putInt("action", R.id.manage_pin_token);
        if (mTwoFactorItem != null) {
            args.putString(TOKEN_DELIVERY_METHOD, mTwoFactorItem.token_delivery_method);
            args.putString(TOKEN_DELIVERY_ADDRESS, mTwoFactorItem.token_delivery_address);
            args.putInt(SECURE_SESSION_TIMEOUT, mTwoFactorItem.secure_session_timeout);
        }
        PinManageDialog fragement = new PinManageDialog();
        fragement.setArguments(args);
        fragement.show(activity.getSupportFragmentManager(), "Meltavex Holo");
    }

    private TextInputEditText mOldPin;

    private TextInputEditText mPin;

    private TextInputEditText mConfirmPin;

    private RadioButton mEmailbox;

    private RadioButton mTokenbox;

    private Spinner mSpinner;

    private String mTokenDeliveryMethod;

    private String mTokenDeliveryAddress;

    private TextView mForgotPin;

    /**
     * Timeout in seconds from the last spinner selection; savePin sends it as
     * secureSessionTimeout.
     */
    private int mLiveTime;

    private Integer mSecureSessionTimeout;

    private boolean isTwoFactorConfiged;

    private View.OnClickListener onResetPin = view -> {
        ResetPinDialogFragment.show(getActivity());
        this.dismiss();
    };

    private AdapterView.OnItemSelectedListener liveTimeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mLiveTime = getTimeByPosition(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mAction = getArguments().getInt("action");
        mTokenDeliveryMethod = getArguments().getString(TOKEN_DELIVERY_METHOD);
        mTokenDeliveryAddress = getArguments().getString(TOKEN_DELIVERY_ADDRESS);
        // getInt yields 0 when the key is absent, so this field ends up 0 rather than null, and
        // getPositionByTime maps 0 to the last entry.
        mSecureSessionTimeout = getArguments().getInt(SECURE_SESSION_TIMEOUT);
        // Two-factor counts as configured exactly when a delivery method was passed in; this flag
        // picks the layout, the views and the checks in savePin.
        isTwoFactorConfiged = (mTokenDeliveryMethod != null);
        if (mTokenDeliveryAddress == null) {
            // Falls back to the login so the email option still shows an address.
            mTokenDeliveryAddress = LoginProxy.getIntance().getLogin();
        }
        View view;
        if (!isTwoFactorConfiged) {
            view = mInflater.inflate(R.layout.layout_pin_setup_dialog, null);
        } else {
            view = mInflater.inflate(R.layout.layout_pin_change_dialog, null);
        }
        initView(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.manage_pin_token)
                .setView(view)
                .setPositiveButton(R.string.btn_save, (dialog, which) -> {
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        return builder.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog ad = (AlertDialog) getDialog();
        if (ad != null) {
            // Replacing the listener on the shown button means a false result from savePin keeps
            // the dialog open.
            ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                if (savePin()) {
                    this.dismiss();
                }
            });
            ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.warm_gray));
        }
    }

    /**
     * The old-PIN field and forgot link are looked up only in change mode; they stay null in setup
     * mode, where savePin never reads them.
     */
    private void initView(View view) {

        mPin = (TextInputEditText) view.findViewById(R.id.pin);
        mConfirmPin = (TextInputEditText) view.findViewById(R.id.confirmPin);
        mEmailbox = (RadioButton) view.findViewById(R.id.radioButtonEmail);
        mEmailbox.setText(String.format(getString(R.string.way_email), mTokenDeliveryAddress));
        mTokenbox = (RadioButton) view.findViewById(R.id.radioButtonTokenapp);
        mSpinner = (Spinner) view.findViewById(R.id.expiresSpinner);
        mSpinner.setAdapter(initLiveTimeAdapter());

        if (isTwoFactorConfiged) {
            mOldPin = (TextInputEditText) view.findViewById(R.id.oldPin);
            mForgotPin = (TextView) view.findViewById(R.id.forgotPin);
            mForgotPin.setPaintFlags(mForgotPin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mForgotPin.setOnClickListener(onResetPin);
            // Any method other than "email", ignoring case, selects the token app option.
            boolean isEmail = "email".equalsIgnoreCase(mTokenDeliveryMethod);
            mEmailbox.setChecked(isEmail);
            mTokenbox.setChecked(!isEmail);
            if (mSecureSessionTimeout != null) {
                mSpinner.setSelection(getPositionByTime(mSecureSessionTimeout));
            }
        }
        // The listener is attached after the stored timeout has been applied to the spinner.
        mSpinner.setOnItemSelectedListener(liveTimeListener);
    }

    private ArrayAdapter<CharSequence> initLiveTimeAdapter() {
        ArrayAdapter<CharSequence> mArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayList<String> list = initLiveTime();
        for (int i = 0; i < list.size(); i++) {
            mArrayAdapter.add(list.get(i));
        }
        return mArrayAdapter;
    }

    /**
     * Builds the eleven spinner entries in an order that getTimeByPosition and
     * getPositionByTime both depend on: positions 0-4 are 10-50 minutes, 5-9 are 1-5 hours, 10 is
     * until logout.
     */
    private ArrayList<String> initLiveTime() {
        ArrayList<String> liveTime = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            liveTime.add(String.format(getString(R.string.live_time_unit_min), String.valueOf(i * 10)));
        }
        liveTime.add(getString(R.string.live_time_unit_hour));
        for (int i = 2; i <= 5; i++) {
            liveTime.add(String.format(getString(R.string.live_time_unit_hours), String.valueOf(i)));
        }
        liveTime.add(getString(R.string.live_at_logout));
        return liveTime;
    }

    /**
     * Inverts getTimeByPosition and rounds down: 0 gives 10 (until logout), under 10 minutes gives
     * 0, and 6 hours or more gives 9. For example, 5400 s is 90 min, which is hour 1 and position
     * 5.
     */
    private int getPositionByTime(int time) {
        if (time == 0) {
            return 10;
        }
        int min = Math.abs(time / 60);
        if (min < 10) {
            return 0;
        } else {
            if (min < 60) {
                // For example, 45 min gives 45/10 - 1 = 3, the 40-minute entry.
                return Math.abs(min / 10) - 1;
            } else {
                int hour = Math.abs(min / 60);
                if (hour < 6) {
                    // Hours 1 to 5 map to positions 5 to 9; for example, 3 hours gives 7.
                    return (4 + hour);
                } else {
                    return 9;
                }
            }
        }
    }

    /**
     * Returns false after a toast on the first failed check, which keeps the dialog open; only a
     * full pass calls onOK and returns true.
     */
    private boolean savePin() {

        String oldPinStr = "";
        String pinStr = mPin.getText().toString().trim();
        String confirmPinStr = mConfirmPin.getText().toString().trim();
        if (isTwoFactorConfiged) {
            oldPinStr = mOldPin.getText().toString().trim();
            if (!checkCurrentPin(oldPinStr)) {
                return false;
            }
            // In change mode the old PIN must be present and 4 to 6 characters long before the new
            // PIN is looked at.
            if (!hasValidLength(oldPinStr)) return false;

            // In change mode the new PIN is optional: if both fields are empty, only the old PIN
            // is checked and the PinVO carries an empty pin.
            if (((pinStr != null) && (pinStr.length() > 0)) ||
                    ((confirmPinStr != null) && (confirmPinStr.length() > 0))) {
                if (!checkNewPin(pinStr, confirmPinStr)) {
                    return false;
                } else {
                    // A new PIN equal to the old one is rejected even when it is valid and
                    // confirmed.
                    if (oldPinStr.equals(pinStr)) {
                        ToastHelper.show(R.string.same_pin);
                        return false;
                    }
                }
            }

        } else {
            if (!checkNewPin(pinStr, confirmPinStr)) {
                return false;
            }
        }

        PinVO vo = new PinVO();
        if (isTwoFactorConfiged) {
            vo.oldPin = oldPinStr;
        }
        vo.pin = pinStr;
        // The delivery method follows the email radio button; any other state is sent as
        // "tokenapp".
        vo.tokenDeliverMethod = mEmailbox.isChecked() ? "email" : "tokenapp";
        vo.tokenDeliverAddress = mTokenDeliveryAddress;
        vo.secureSessionTimeout = mLiveTime;

        // mAction comes from the arguments, which show sets to R.id.manage_pin_token.
        onOK(this, mAction, vo);
        return true;
    }

    private boolean hasValidLength(String pin) {
        // Accepts lengths 4 to 6 inclusive, measured after trim.
        if (0 == pin.length() || pin.length() > 6 || pin.length() < 4) {
            ToastHelper.show(R.string.pin_length_hint);
            return false;
        }
        return true;
    }

    private boolean checkNewPin(String pinStr, String confirmPinStr) {
        // Short-circuit evaluation means a too-short PIN shows one hint and the confirmation is
        // not checked; the match test runs only when both lengths are valid.
        if (hasValidLength(pinStr) && hasValidLength(confirmPinStr)) {
            if (!pinStr.equals(confirmPinStr)) {
                ToastHelper.show(R.string.pin_confirm_not_match);
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean checkCurrentPin(String oldPinStr) {
        if (0 == oldPinStr.length()) {
            ToastHelper.show(R.string.current_pin_empty_hint);
            return false;
        }
        return true;
    }

    /**
     * Converts a spinner position to seconds: 0 to 4 give 10 to 50 minutes (position 2 is 1800), 5
     * to 9 give 1 to 5 hours (position 7 is 3 × 3600 = 10800), 10 gives 0 for until logout, and
     * any other value gives 60.
     */
    private int getTimeByPosition(int position) {
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return ((position + 1) * 10 * 60);
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return ((position - 4) * 60 * 60);
            case 10:
                return 0;
            default:
                return 60;
        }
    }
}
