/*
 * Connects the group-create dialog's name field and counter to views in an inflated layout, and
 * can later clear them. The constructor looks up both views by id in the given root and fails if
 * either is absent or of the wrong type. unbind() nulls the fields and the stored target, so a
 * second unbind() throws.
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

public class ContactGroupCreateDialog_ViewBinding implements Unbinder {
  private ContactGroupCreateDialog target;

  @UiThread
  public ContactGroupCreateDialog_ViewBinding(ContactGroupCreateDialog target, View source) {
    this.target = target;

    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.contact_group_create_dialog__name__text_input_edit_text, "field 'mNameEditText'", TextInputEditText.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.contact_group_create_dialog__count__text_view, "field 'mCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactGroupCreateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before the fields makes unbind usable only once.
    this.target = null;

    target.mNameEditText = null;
    target.mCount = null;
  }
}
