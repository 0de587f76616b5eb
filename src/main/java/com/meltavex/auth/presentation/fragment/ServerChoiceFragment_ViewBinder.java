/*
 * Adapts ButterKnife's ViewBinder interface to ServerChoiceFragment by building a
 * ServerChoiceFragment_ViewBinding, which does the view lookups and is itself the returned
 * Unbinder.
 */
package com.meltavex.auth.presentation.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ServerChoiceFragment_ViewBinder
    implements ViewBinder<ServerChoiceFragment> {
  @Override
  public Unbinder bind(Finder finder, ServerChoiceFragment target, Object source) {
    return new ServerChoiceFragment_ViewBinding<>(target, finder, source);
  }
}
