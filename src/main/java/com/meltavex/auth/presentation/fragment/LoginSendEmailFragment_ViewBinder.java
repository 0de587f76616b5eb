/*
 * Binds a LoginSendEmailFragment by passing finder, target and source to
 * LoginSendEmailFragment_ViewBinding, and returns it as the Unbinder for later cleanup.
 */
package com.meltavex.auth.presentation.fragment;

import android.support.annotation.NonNull;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginSendEmailFragment_ViewBinder implements ViewBinder<LoginSendEmailFragment> {
  @Override
  @NonNull
  public Unbinder bind(@NonNull Finder finder, @NonNull LoginSendEmailFragment target,
      Object source) {
    return new LoginSendEmailFragment_ViewBinding<>(target, finder, source);
  }
}
