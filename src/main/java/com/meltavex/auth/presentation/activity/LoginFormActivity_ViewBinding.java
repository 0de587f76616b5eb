/*
 * Makes a click on the show_tou_action view in a LoginFormActivity call initTermOfUseDialog, and
 * removes that listener on unbind. The view reference is kept only so unbind can detach it.
 */
package com.meltavex.auth.presentation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.meltavex.auth.R;

public class LoginFormActivity_ViewBinding<T extends LoginFormActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the clicked view until unbind clears its listener and then nulls this field.
   */
  private View view2131493153;

  @UiThread
  public LoginFormActivity_ViewBinding(T target, View source) {
    this(target, Finder.VIEW, source);
  }

  @UiThread
  public LoginFormActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // If the id is not found in source, this throws, and the message names initTermOfUseDialog.
    view = finder.findRequiredView(source, R.id.show_tou_action, "method 'initTermOfUseDialog'");
    view2131493153 = view;
    // DebouncingOnClickListener filters rapid repeated taps, so a double tap does not open the
    // dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initTermOfUseDialog();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131493153.setOnClickListener(null);
    view2131493153 = null;

    this.target = null;
  }
}
