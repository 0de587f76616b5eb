/*
 * Binds the views of a BaseMvpActivity and clears them again. The constructor looks up the
 * toolbar, the loading view and the loading title in the source view and writes them into the
 * activity's fields. unbind sets those fields back to null.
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

public class BaseMvpActivity_ViewBinding implements Unbinder {
  private BaseMvpActivity target;

  @UiThread
  public BaseMvpActivity_ViewBinding(BaseMvpActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // This is a plain findViewById with no type check, so a layout without a loading view leaves
    // the field null.
    target.mLoadingView = source.findViewById(R.id.loadingView);
    target.mLoadingViewTitleTextView = Utils.findOptionalViewAsType(source, com.meltavex.storage.R.id.loadingViewTitle, "field 'mLoadingViewTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMvpActivity target = this.target;
    // The first call clears the target reference, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mLoadingView = null;
    target.mLoadingViewTitleTextView = null;
  }
}
