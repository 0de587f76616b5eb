/*
 * Connects the token dialog's input field to its view in the inflated layout, looking it up by id.
 * setToken and getToken depend on this binding and would fail after unbind clears it.
 */
package com.meltavex.storage.view.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class VerifyTokenDialogFragement_ViewBinding implements Unbinder {
    private VerifyTokenDialogFragement target;

    @UiThread
    public VerifyTokenDialogFragement_ViewBinding(VerifyTokenDialogFragement target, View source) {
        this.target = target;

        target.mTokenEditText =
                Utils.findRequiredViewAsType(source,
                        R.id.verify_token_dialog__token_value__text_input_edit_text,
                        "field 'mTokenEditText'", TextInputEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clears the target before the field, so calling unbind twice throws.
        VerifyTokenDialogFragement target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTokenEditText = null;
    }
}
