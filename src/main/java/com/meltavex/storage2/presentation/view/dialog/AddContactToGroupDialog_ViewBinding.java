/*
 * Finds the empty-state text view and the list view in an inflated layout, stores them in the
 * dialog's fields, and nulls them again on unbind.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class AddContactToGroupDialog_ViewBinding implements Unbinder {
  private AddContactToGroupDialog target;

  @UiThread
  public AddContactToGroupDialog_ViewBinding(AddContactToGroupDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has a
    // different type.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.opusstorage_add_contacts_to_group_form__empty_content__text_view, "field 'mEmptyView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.contentRecycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddContactToGroupDialog target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mRecyclerView = null;
  }
}
