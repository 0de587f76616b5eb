/*
 * Adds the switch to the plain row binding. The parent constructor binds the title and icon first,
 * then this one binds the switch from the same view. Unbind clears the switch before calling the
 * parent unbind, which clears its own target.
 */
package com.meltavex.storage2.presentation.view.bottom_menu;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class ActionMenuBottomSheetFragment$HolderSwith_ViewBinding extends ActionMenuBottomSheetFragment$HolderItem_ViewBinding {
  private ActionMenuBottomSheetFragment.HolderSwith target;

  @UiThread
  public ActionMenuBottomSheetFragment$HolderSwith_ViewBinding(ActionMenuBottomSheetFragment.HolderSwith target,
      View source) {
    super(target, source);

    this.target = target;

    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.manage_menu_bottom_sheet_item__swith, "field 'mSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    ActionMenuBottomSheetFragment.HolderSwith target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitch = null;

    // Called last so the parent's own already-cleared check still runs once on a first unbind.
    super.unbind();
  }
}
