/*
 * Connects ForgotPasswordDialog's email, captcha code and captcha image fields to an inflated
 * layout and routes clicks on the refresh view to reloadCaptchaImage; unbind undoes both.
 */
package com.meltavex.auth.presentation.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.auth.R;

public class ForgotPasswordDialog_ViewBinding implements Unbinder {
  private ForgotPasswordDialog target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View view2131493025;

  @UiThread
  public ForgotPasswordDialog_ViewBinding(ForgotPasswordDialog target, View source) {
    this.target = target;

    View view;
    target.emailText = Utils.findRequiredViewAsType(source, R.id.forgot_password__edit__email, "field 'emailText'", EditText.class);
    target.captchaText = Utils.findRequiredViewAsType(source, R.id.forgot_password__edit__captcha_code, "field 'captchaText'", EditText.class);
    target.captchaImage = Utils.findRequiredViewAsType(source, R.id.forgot_password__image__captcha, "field 'captchaImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.forgot_password__image__captcha_refresh, "method 'reloadCaptchaImage'");
    view2131493025 = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so rapid taps
    // do not start several image reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.reloadCaptchaImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordDialog target = this.target;
    // A second unbind throws because the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailText = null;
    target.captchaText = null;
    target.captchaImage = null;

    view2131493025.setOnClickListener(null);
    view2131493025 = null;
  }
}
