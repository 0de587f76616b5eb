/*
 * Fills and clears BaseActivity's optional views from a root view. Every lookup allows the view to
 * be absent: the toolbar and the title text view use type-checked optional finds and the loading
 * view a plain findViewById, so a missing id leaves null. unbind clears all three fields and the
 * target, and calling it twice throws IllegalStateException.
 */
package com.meltavex.storage2.presentation.view.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.auth.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mLoadingView = source.findViewById(R.id.loadingView);
    target.mLoadingViewTitleTextView = Utils.findOptionalViewAsType(source, com.meltavex.storage.R.id.loadingViewTitle, "field 'mLoadingViewTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mLoadingView = null;
    target.mLoadingViewTitleTextView = null;
  }
}
