/*
 * Butter Knife binder for LoginFormActivity: bind passes finder, target and source to
 * LoginFormActivity_ViewBinding, whose constructor does the view lookup and listener setup.
 */
package com.meltavex.auth.presentation.activity;

import android.support.annotation.NonNull;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginFormActivity_ViewBinder implements ViewBinder<com.meltavex.auth.presentation.activity.LoginFormActivity> {
  @Override
  @NonNull
  public Unbinder bind(@NonNull Finder finder,
      @NonNull com.meltavex.auth.presentation.activity.LoginFormActivity target, Object source) {
    return new LoginFormActivity_ViewBinding<>(target, finder, source);
  }
}
