/*
 * Binds a ForgotPasswordDialog through the View-only ForgotPasswordDialog_ViewBinding constructor.
 * The finder is ignored, and a source that is not a View fails the cast.
 */
package com.meltavex.auth.presentation.dialogs;

import android.support.annotation.NonNull;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ForgotPasswordDialog_ViewBinder implements ViewBinder<ForgotPasswordDialog> {
  @Override
  @NonNull
  public Unbinder bind(@NonNull Finder finder, @NonNull ForgotPasswordDialog target,
      Object source) {
    return new ForgotPasswordDialog_ViewBinding(target, (View) source);
  }
}
