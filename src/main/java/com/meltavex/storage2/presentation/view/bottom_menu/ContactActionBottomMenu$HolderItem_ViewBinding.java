/*
 * Fills the title and icon fields of a contact menu row holder from the row's view, and clears
 * them again on unbind. The constructor looks up each view by id, casts it, and fails if it is
 * absent. Unbind drops the holder reference first, so a second call throws instead of silently
 * clearing nothing.
 */
package com.meltavex.storage2.presentation.view.bottom_menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class ContactActionBottomMenu$HolderItem_ViewBinding implements Unbinder {
  private ContactActionBottomMenu.HolderItem target;

  @UiThread
  public ContactActionBottomMenu$HolderItem_ViewBinding(ContactActionBottomMenu.HolderItem target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.manage_menu_bottom_sheet_item__title__text_view, "field 'mTitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.manage_menu_bottom_sheet_item__icon__text_view, "field 'mIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactActionBottomMenu.HolderItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mIcon = null;
  }
}
