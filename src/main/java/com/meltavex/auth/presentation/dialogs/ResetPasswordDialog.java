/*
 * Shows the password-change dialog in reset form, with Save and Cancel buttons. It stores the
 * reset request id in the dialog's bundle under a fixed key, which getRequestId reads back. The
 * old-password field is hidden, so only a new password is asked for.
 */
package com.meltavex.auth.presentation.dialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meltavex.auth.R;
import com.meltavex.common.ui.dialogs.BaseDialogFragment;

public class ResetPasswordDialog extends ChangePasswordDialog {

  public static void show(FragmentActivity activity, String requestId) {
    new BaseDialogFragment.Builder(activity)
        .title(R.string.reset_password__dialog_title)
        .dialogTag(DIALOG_TAG)
        .buttons(R.string.save, android.R.string.cancel)
        .cookie("ard.reset_password.request_id", requestId)
        .show(new ResetPasswordDialog());
  }

  @Override
  protected void init() {
    // Hidden before super.init() runs the parent's setup.
    oldPasswordLayout.setVisibility(View.GONE);
    super.init();
  }

  @Nullable
  public static String getRequestId(@NonNull Bundle bundle) {
    // Returns null when the bundle has no request id under this key.
    return bundle.getString("ard.reset_password.request_id");
  }
}
