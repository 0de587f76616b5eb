/*
 * Binds BaseMvpLceFragment's four optional view fields from a root view and nulls them again on
 * unbind. Every lookup tolerates a missing id by leaving the field null, while a view of the wrong
 * class makes the typed lookups fail.
 */
package com.meltavex.storage2.presentation.view.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class BaseMvpLceFragment_ViewBinding implements Unbinder {
  private BaseMvpLceFragment target;

  @UiThread
  public BaseMvpLceFragment_ViewBinding(BaseMvpLceFragment target, View source) {
    this.target = target;

    // Plain findViewById is enough here because the field's type is View, so no typed check is
    // needed.
    target.mEmptyView = source.findViewById(R.id.empty_view);
    target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mToolbar = Utils.findOptionalViewAsType(source, com.meltavex.auth.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMvpLceFragment target = this.target;
    // unbind works once per binding; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mSwipeRefreshLayout = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
  }
}
