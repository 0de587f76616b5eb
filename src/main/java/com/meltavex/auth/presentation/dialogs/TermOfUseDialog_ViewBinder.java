/*
 * Binds a TermOfUseDialog by handing finder, target and source to TermOfUseDialog_ViewBinding, and
 * returns it as the Unbinder that later clears the bindings.
 */
package com.meltavex.auth.presentation.dialogs;

import android.support.annotation.NonNull;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TermOfUseDialog_ViewBinder implements ViewBinder<TermOfUseDialog> {
  @Override
  @NonNull
  public Unbinder bind(@NonNull Finder finder, @NonNull TermOfUseDialog target, Object source) {
    return new TermOfUseDialog_ViewBinding<>(target, finder, source);
  }
}
