/*
 * Looks up the dialog's quality radio group and its low, high and normal radio buttons by resource
 * id in the given view, and assigns them to the dialog's fields; unbind later sets those fields
 * back to null.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class VideoQualityDialog_ViewBinding implements Unbinder {
  private VideoQualityDialog target;

  @UiThread
  public VideoQualityDialog_ViewBinding(VideoQualityDialog target, View source) {
    this.target = target;

    target.mQualitySelector = Utils.findRequiredViewAsType(source, R.id.videoQualitySelector, "field 'mQualitySelector'", RadioGroup.class);
    target.mLow = Utils.findRequiredViewAsType(source, R.id.lowQuality, "field 'mLow'", RadioButton.class);
    target.mHigh = Utils.findRequiredViewAsType(source, R.id.highQuality, "field 'mHigh'", RadioButton.class);
    target.mNormal = Utils.findRequiredViewAsType(source, R.id.normalQuality, "field 'mNormal'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoQualityDialog target = this.target;
    // The target reference is the only record of binding, so a second unbind finds it null and
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQualitySelector = null;
    target.mLow = null;
    target.mHigh = null;
    target.mNormal = null;
  }
}
