/*
 * Binds a ChangePasswordDialog through ChangePasswordDialog_ViewBinding. It ignores the finder and
 * casts source to View, so a non-View source throws ClassCastException.
 */
package com.meltavex.auth.presentation.dialogs;

import android.support.annotation.NonNull;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangePasswordDialog_ViewBinder implements ViewBinder<ChangePasswordDialog> {
  @Override
  @NonNull
  public Unbinder bind(@NonNull Finder finder, @NonNull ChangePasswordDialog target,
      Object source) {
    return new ChangePasswordDialog_ViewBinding(target, (View) source);
  }
}
