package com.meltavex.storage2.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.auth.R;

/**
 * Binds the toolbar of OnDevicedActivity.
 */
public class OnDevicedActivity_ViewBinding implements Unbinder {
  private OnDevicedActivity target;

  @UiThread
  public OnDevicedActivity_ViewBinding(OnDevicedActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnDevicedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
