/*
 * Butter Knife binder for SendActivity; bind passes the target, finder and source into a new
 * SendActivity_ViewBinding and returns it.
 */
package com.meltavex.storage.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SendActivity_ViewBinder implements ViewBinder<SendActivity> {
  @Override public Unbinder bind(Finder finder, SendActivity target, Object source) {
    return new SendActivity_ViewBinding(target, finder, source);
  }
}
