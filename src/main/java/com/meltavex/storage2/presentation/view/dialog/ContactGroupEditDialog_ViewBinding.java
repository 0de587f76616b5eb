/*
 * Connects the rename dialog's title, name field and counter to views in an inflated layout, and
 * can later clear them. All three are looked up by id in the given root, title first, and each
 * lookup fails if its view is missing or has the wrong type. unbind() nulls the three fields and
 * drops the target, so calling it twice throws IllegalStateException.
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

public class ContactGroupEditDialog_ViewBinding implements Unbinder {
  private ContactGroupEditDialog target;

  @UiThread
  public ContactGroupEditDialog_ViewBinding(ContactGroupEditDialog target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.contact_group_create_dialog__title__text_view, "field 'mTitle'", TextView.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.contact_group_create_dialog__name__text_input_edit_text, "field 'mNameEditText'", TextInputEditText.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.contact_group_create_dialog__count__text_view, "field 'mCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactGroupEditDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before the fields is what makes a repeated unbind hit the
    // exception above.
    this.target = null;

    target.mTitle = null;
    target.mNameEditText = null;
    target.mCount = null;
  }
}
