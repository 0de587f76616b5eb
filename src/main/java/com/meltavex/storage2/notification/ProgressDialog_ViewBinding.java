/*
 * ButterKnife view binder for ProgressDialog. The constructor finds each view by id in the
 * inflated layout and assigns it to the dialog's matching field. findRequiredViewAsType throws if
 * a view is missing or has the wrong type, and its quoted field name appears in that error.
 * unbind() clears every bound field and forgets the target, so binding again needs a new instance.
 */
package com.meltavex.storage2.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class ProgressDialog_ViewBinding implements Unbinder {
  private ProgressDialog target;

  @UiThread
  public ProgressDialog_ViewBinding(ProgressDialog target, View source) {
    this.target = target;

    // The quoted field description is used only to build the error message when the lookup fails.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_dialog__bar__progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mNodeName = Utils.findRequiredViewAsType(source, R.id.progress_dialog__node_name__text_view, "field 'mNodeName'", TextView.class);
    target.mProgressPercent = Utils.findRequiredViewAsType(source, R.id.progress_dialog__progress_percent__text_view, "field 'mProgressPercent'", TextView.class);
    target.mProgressSize = Utils.findRequiredViewAsType(source, R.id.progress_dialog__progress_size__text_view, "field 'mProgressSize'", TextView.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.mCancelButton, "field 'mCancelButton'", TextView.class);
    target.mHideButton = Utils.findRequiredViewAsType(source, R.id.mHideButton, "field 'mHideButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressDialog target = this.target;
    // A second unbind() throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mNodeName = null;
    target.mProgressPercent = null;
    target.mProgressSize = null;
    target.mCancelButton = null;
    target.mHideButton = null;
  }
}
