package com.meltavex.storage2.presentation.view.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

/**
 * Butter Knife binding for BaseMvpLceBottomSheetDialog: its empty view.
 */
public class BaseMvpLceBottomSheetDialog_ViewBinding implements Unbinder {
  private BaseMvpLceBottomSheetDialog target;

  @UiThread
  public BaseMvpLceBottomSheetDialog_ViewBinding(BaseMvpLceBottomSheetDialog target, View source) {
    this.target = target;

    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMvpLceBottomSheetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
  }
}
