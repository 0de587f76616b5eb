/*
 * ButterKnife binding that finds the name field and counter in the inflated view and assigns them
 * to ListEditDialog's fields; unbind() nulls them again.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class ListEditDialog_ViewBinding implements Unbinder {
  private ListEditDialog target;

  @UiThread
  public ListEditDialog_ViewBinding(ListEditDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or of another type, naming the quoted
    // field in the message.
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.list_edit_dialog__name__text_input_edit_text, "field 'mNameEditText'", TextInputEditText.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.list_edit_dialog__count__text_view, "field 'mCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListEditDialog target = this.target;
    // A second unbind() throws IllegalStateException because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameEditText = null;
    target.mCount = null;
  }
}
