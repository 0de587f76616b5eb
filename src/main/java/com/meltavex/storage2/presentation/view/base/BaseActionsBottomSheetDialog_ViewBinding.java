/*
 * Fills and clears the view fields of a BaseActionsBottomSheetDialog. The constructor looks the
 * views up in the given root: the navigation view must exist, while the title view may be missing
 * and is then left null. unbind nulls both fields and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.meltavex.storage2.presentation.view.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class BaseActionsBottomSheetDialog_ViewBinding implements Unbinder {
  private BaseActionsBottomSheetDialog target;

  @UiThread
  public BaseActionsBottomSheetDialog_ViewBinding(BaseActionsBottomSheetDialog target,
      View source) {
    this.target = target;

    target.mActionsNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_dialog_actions_navigation_view, "field 'mActionsNavigationView'", NavigationView.class);
    target.mTitleTextView = Utils.findOptionalViewAsType(source, R.id.bottom_sheet_dialog_actions_title_text_view, "field 'mTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActionsBottomSheetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionsNavigationView = null;
    target.mTitleTextView = null;
  }
}
