/*
 * Binds the annotated views of a StoLceBasicActivity by creating a ViewBinding for it; the caller
 * keeps that binding as the Unbinder that clears them later.
 */
package com.meltavex.storage.view.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StoLceBasicActivity_ViewBinder implements ViewBinder<StoLceBasicActivity> {
  @Override
  public Unbinder bind(Finder finder, StoLceBasicActivity target, Object source) {
    return new StoLceBasicActivity_ViewBinding<>(target, finder, source);
  }
}
