/*
 * Binds a LoginEmailFragment by handing finder, target and source to
 * LoginEmailFragment_ViewBinding, returned as the Unbinder that later nulls the two view fields.
 */
package com.meltavex.auth.presentation.fragment;

import android.support.annotation.NonNull;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginEmailFragment_ViewBinder implements ViewBinder<LoginEmailFragment> {
  @Override
  @NonNull
  public Unbinder bind(@NonNull Finder finder, @NonNull LoginEmailFragment target, Object source) {
    return new LoginEmailFragment_ViewBinding<>(target, finder, source);
  }
}
