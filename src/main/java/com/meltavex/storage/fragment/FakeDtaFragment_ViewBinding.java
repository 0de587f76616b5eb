/*
 * Binds and unbinds the two views of FakeDtaFragment. The constructor looks up each required view
 * by id in the inflated source and assigns it into the fragment's fields. unbind clears those
 * fields and the stored target.
 */
package com.meltavex.storage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class FakeDtaFragment_ViewBinding implements Unbinder {
  private FakeDtaFragment target;

  @UiThread
  public FakeDtaFragment_ViewBinding(FakeDtaFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted field name is used in that failure's message.
    target.mDtaImage = Utils.findRequiredViewAsType(source, R.id.dta_img, "field 'mDtaImage'", ImageView.class);
    target.mHintMessage = Utils.findRequiredViewAsType(source, R.id.hint, "field 'mHintMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FakeDtaFragment target = this.target;
    // The first unbind nulls target, so a second call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDtaImage = null;
    target.mHintMessage = null;
  }
}
