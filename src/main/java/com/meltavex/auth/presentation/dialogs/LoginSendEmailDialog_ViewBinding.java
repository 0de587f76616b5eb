/*
 * Binds the dialog's message TextView from the inflated view and clears it again on unbind. The
 * constructor fills the field, and unbind may run only once.
 */
package com.meltavex.auth.presentation.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.auth.R;

public class LoginSendEmailDialog_ViewBinding implements Unbinder {
  private LoginSendEmailDialog target;

  @UiThread
  public LoginSendEmailDialog_ViewBinding(LoginSendEmailDialog target, View source) {
    this.target = target;

    // Throws at bind time if the view with this id is missing or is not a TextView.
    target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.login_send_email__textview__message, "field 'mMessageTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSendEmailDialog target = this.target;
    // A second unbind call throws instead of quietly doing nothing, because target is nulled on
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageTextView = null;
  }
}
