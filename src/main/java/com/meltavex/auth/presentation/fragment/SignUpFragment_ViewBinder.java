/*
 * Gives ButterKnife a SignUpFragment_ViewBinding for the target and source, and that binding is
 * the Unbinder that later clears the views.
 */
package com.meltavex.auth.presentation.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SignUpFragment_ViewBinder
    implements ViewBinder<SignUpFragment> {
  @Override
  public Unbinder bind(Finder finder, SignUpFragment target, Object source) {
    return new SignUpFragment_ViewBinding<>(target, finder, source);
  }
}
