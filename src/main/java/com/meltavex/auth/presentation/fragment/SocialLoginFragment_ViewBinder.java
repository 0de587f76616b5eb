/*
 * Implements ButterKnife's ViewBinder for SocialLoginFragment by creating a
 * SocialLoginFragment_ViewBinding, which does the view lookups and click wiring.
 */
package com.meltavex.auth.presentation.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SocialLoginFragment_ViewBinder implements ViewBinder<SocialLoginFragment> {
  @Override
  public Unbinder bind(final Finder finder, final SocialLoginFragment target, Object source) {
    return new SocialLoginFragment_ViewBinding<>(target, finder, source);
  }
}
