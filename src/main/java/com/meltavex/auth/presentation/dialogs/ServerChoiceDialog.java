/*
 * Dialog with two radio options whose selection lives in the cookies bundle under
 * "arg.selected_item": 0 means the com button and 1 means the eu button. CustomBuilder seeds that
 * value before the dialog is shown. prepareView reads it to preset a radio button and writes it
 * back on every change. A caller reads the final value through getSelectedItem.
 */
package com.meltavex.auth.presentation.dialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.auth.R;
import com.meltavex.common.ui.dialogs.BaseDialogFragment;

public class ServerChoiceDialog extends BaseDialogFragment {
    public static final String DIALOG_TAG = ServerChoiceDialog.class.getSimpleName();
    @BindView(R.id.server_choice__radio_button__com)
    RadioButton mRadioCom;
    @BindView(R.id.server_choice__radio_button__eu)
    RadioButton mRadioEu;

    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        builder.setView(prepareView());
        return true;
    }

    public View prepareView() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_server_choice_list, null);
        ButterKnife.bind(this, layout);
        // Any value other than 1 checks the com button, including a missing key, where getInt
        // returns 0.
        final int selectedConfiguration = getSelectedItem(cookies);

        if (selectedConfiguration == 1) {
            mRadioEu.setChecked(true);
        } else {
            mRadioCom.setChecked(true);
        }

        // The group is looked up directly rather than bound. The listener writes 0 only for the
        // com button and 1 for any other checked id.
        RadioGroup mGroup = (RadioGroup) layout.findViewById(R.id.server_choice__radio_group__container);
        mGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.server_choice__radio_button__com) {
                cookies.putInt("arg.selected_item", 0);
            } else {
                cookies.putInt("arg.selected_item", 1);
            }
        });
        return layout;
    }

    public static int getSelectedItem(@NonNull Bundle cookies) {
        // Returns 0 when the key was never set, which callers treat as com.
        return cookies.getInt("arg.selected_item");
    }

    public static final class CustomBuilder extends BaseDialogFragment.Builder {

        public CustomBuilder(Fragment target) {
            super(target);
            init();
        }

        /**
         * Pass 0 for com or 1 for eu. prepareView shows any other value as com.
         */
        public CustomBuilder setSelectedItem(int selectedItem) {
            cookie("arg.selected_item", selectedItem);
            return this;
        }

        private void init() {
            title(R.string.ss_choice_title);
            dialogTag(DIALOG_TAG);
        }

        @Override
        public void show() {
            show(new ServerChoiceDialog());
        }
    }
}
