/*
 * Connects the contact action sheet's header and list fields to views inside a given root, and
 * later releases them. The constructor looks up each view by id, casts it to the field's type, and
 * fails if it is missing. Unbind clears its own reference first, so calling it twice throws
 * IllegalStateException.
 */
package com.meltavex.storage2.presentation.view.bottom_menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.component.ContactShortInfo;

public class ContactActionBottomMenu_ViewBinding implements Unbinder {
  private ContactActionBottomMenu target;

  @UiThread
  public ContactActionBottomMenu_ViewBinding(ContactActionBottomMenu target, View source) {
    this.target = target;

    // The quoted field names appear only in the error raised when a view is absent.
    target.mContactShortInfo = Utils.findRequiredViewAsType(source, R.id.contact_action_bottom_menu__contact_info__short_item_info, "field 'mContactShortInfo'", ContactShortInfo.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.contact_action_bottom_menu__list__recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactActionBottomMenu target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactShortInfo = null;
    target.mRecyclerView = null;
  }
}
