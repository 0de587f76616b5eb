/*
 * Connects the PIN dialog's input field to its view in the inflated layout, looking it up by id,
 * and clears it again on unbind.
 */
package com.meltavex.storage.view.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class VerifyPinDialogFragement_ViewBinding implements Unbinder {
    private VerifyPinDialogFragement target;

    /**
     * ButterKnife's findRequiredViewAsType fails at once if the layout has no view with this id,
     * instead of leaving the field null.
     */
    @UiThread
    public VerifyPinDialogFragement_ViewBinding(VerifyPinDialogFragement target, View source) {
        this.target = target;

        target.mPinEditText = Utils.findRequiredViewAsType(source,
                R.id.verify_pin_dialog__pin_value__text_input_edit_text, "field 'mPinEditText'",
                TextInputEditText.class);
    }

    /**
     * Clears the target reference before the field, so a second unbind hits the check above and
     * throws.
     */
    @Override
    @CallSuper
    public void unbind() {
        VerifyPinDialogFragement target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPinEditText = null;
    }
}
