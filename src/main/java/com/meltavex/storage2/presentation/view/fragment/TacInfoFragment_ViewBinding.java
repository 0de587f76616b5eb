/*
 * Binds the image and hint views of a TacInfoFragment by id from a root view, and clears both
 * fields again on unbind, which throws if called a second time.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class TacInfoFragment_ViewBinding implements Unbinder {
  private TacInfoFragment target;

  @UiThread
  public TacInfoFragment_ViewBinding(TacInfoFragment target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or belongs to a view of another type.
    target.mDtaImage = Utils.findRequiredViewAsType(source, R.id.dta_img, "field 'mDtaImage'", ImageView.class);
    target.mHintMessage = Utils.findRequiredViewAsType(source, R.id.hint, "field 'mHintMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TacInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDtaImage = null;
    target.mHintMessage = null;
  }
}
