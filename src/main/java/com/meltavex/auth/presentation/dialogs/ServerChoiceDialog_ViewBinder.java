/*
 * Binds a ServerChoiceDialog by passing finder, target and source to
 * ServerChoiceDialog_ViewBinding, which fills the two radio button fields.
 */
package com.meltavex.auth.presentation.dialogs;

import android.support.annotation.NonNull;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ServerChoiceDialog_ViewBinder implements ViewBinder<ServerChoiceDialog> {
  @Override
  @NonNull
  public Unbinder bind(@NonNull Finder finder, @NonNull ServerChoiceDialog target,
      Object source) {
    return new ServerChoiceDialog_ViewBinding<>(target, finder, source);
  }
}
