/*
 * Extends the plain-row bindings with the switch of a switch row. The parent binds the title and
 * icon before the switch is looked up. Unbind drops its own target and switch first, then hands on
 * to the parent, and throws IllegalStateException if called again.
 */
package com.meltavex.storage2.presentation.view.bottom_menu;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class MemberActionBottomMenu$HolderSwith_ViewBinding extends MemberActionBottomMenu$HolderItem_ViewBinding {
  private MemberActionBottomMenu.HolderSwith target;

  @UiThread
  public MemberActionBottomMenu$HolderSwith_ViewBinding(MemberActionBottomMenu.HolderSwith target,
      View source) {
    super(target, source);

    this.target = target;

    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.manage_menu_bottom_sheet_item__swith, "field 'mSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    MemberActionBottomMenu.HolderSwith target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitch = null;

    super.unbind();
  }
}
