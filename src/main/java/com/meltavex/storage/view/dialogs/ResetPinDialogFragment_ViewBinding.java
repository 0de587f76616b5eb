/*
 * Binds ResetPinDialogFragment's three input fields by looking each id up in the given view as a
 * TextInputEditText, and unbind clears them again. The stored target doubles as the bound flag:
 * the constructor sets it and unbind nulls it.
 */
package com.meltavex.storage.view.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class ResetPinDialogFragment_ViewBinding implements Unbinder {
  private ResetPinDialogFragment target;

  @UiThread
  public ResetPinDialogFragment_ViewBinding(ResetPinDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing from the
    // layout or the view has another type.
    target.mAccountPassword = Utils.findRequiredViewAsType(source, R.id.reset_pin_dialog__account_password__text_input_edit_text, "field 'mAccountPassword'", TextInputEditText.class);
    target.mNewPin = Utils.findRequiredViewAsType(source, R.id.reset_pin_dialog__pin__text_input_edit_text, "field 'mNewPin'", TextInputEditText.class);
    target.mNewPinConfirm = Utils.findRequiredViewAsType(source, R.id.reset_pin_dialog__pin_confirm__text_input_edit_text, "field 'mNewPinConfirm'", TextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPinDialogFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountPassword = null;
    target.mNewPin = null;
    target.mNewPinConfirm = null;
  }
}
