/*
 * Looks up the three number pickers of IntervalPickerFragment in the inflated view, assigns them
 * to its fields, and clears them again on unbind.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.NumberPicker;

import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.base.BaseFragment_ViewBinding;

public class IntervalPickerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private IntervalPickerFragment target;

  @UiThread
  public IntervalPickerFragment_ViewBinding(IntervalPickerFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails if the view with that id is missing or is not a NumberPicker; the quoted
    // field name is used in that error message.
    target.mDaysNumberPicker = Utils.findRequiredViewAsType(source, R.id.fragment_share_expiration_days_number_picker, "field 'mDaysNumberPicker'", NumberPicker.class);
    target.mHoursNumberPicker = Utils.findRequiredViewAsType(source, R.id.fragment_share_expiration_hours_number_picker, "field 'mHoursNumberPicker'", NumberPicker.class);
    target.mMinutesNumberPicker = Utils.findRequiredViewAsType(source, R.id.fragment_share_expiration_minutes_number_picker, "field 'mMinutesNumberPicker'", NumberPicker.class);
  }

  @Override
  public void unbind() {
    IntervalPickerFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call. The fields are nulled
    // before the base class unbinds its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDaysNumberPicker = null;
    target.mHoursNumberPicker = null;
    target.mMinutesNumberPicker = null;

    super.unbind();
  }
}
