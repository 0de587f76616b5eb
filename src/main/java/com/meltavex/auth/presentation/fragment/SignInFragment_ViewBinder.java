/*
 * Hands ButterKnife a SignInFragment_ViewBinding for the given target and source, and that binding
 * is the Unbinder returned.
 */
package com.meltavex.auth.presentation.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SignInFragment_ViewBinder
    implements ViewBinder<SignInFragment> {
  @Override
  public Unbinder bind(Finder finder, SignInFragment target, Object source) {
    return new SignInFragment_ViewBinding<>(target, finder, source);
  }
}
