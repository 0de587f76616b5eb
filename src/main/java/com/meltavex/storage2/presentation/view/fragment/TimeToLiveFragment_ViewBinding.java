/*
 * Finds the toolbar and the three number pickers of a TimeToLiveFragment under a root view and
 * assigns them to its fields; unbind nulls them again and may be called only once.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.NumberPicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.auth.R;

public class TimeToLiveFragment_ViewBinding implements Unbinder {
  private TimeToLiveFragment target;

  @UiThread
  public TimeToLiveFragment_ViewBinding(TimeToLiveFragment target, View source) {
    this.target = target;

    // R here is the auth module's class, so the toolbar id resolves there, while the picker ids
    // are qualified with the storage module's R.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Each lookup throws if the id is absent or the view is not a NumberPicker, so the layout must
    // contain all three.
    target.mDaysPicker = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.time_to_live_fragment__day__number_picker, "field 'mDaysPicker'", NumberPicker.class);
    target.mHoursPicker = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.time_to_live_fragment__hour__number_picker, "field 'mHoursPicker'", NumberPicker.class);
    target.mMinutesPicker = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.time_to_live_fragment__minute__number_picker, "field 'mMinutesPicker'", NumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeToLiveFragment target = this.target;
    // Clearing target first makes a repeat unbind fail at once instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mDaysPicker = null;
    target.mHoursPicker = null;
    target.mMinutesPicker = null;
  }
}
