/*
 * Adds the settings image view to the switch-row bindings for a holder that has a settings button.
 * The parent constructor runs first and binds the title, icon and switch. Unbind clears the
 * settings field and then calls the parent, so every layer's fields are released, and a second
 * call throws IllegalStateException.
 */
package com.meltavex.storage2.presentation.view.bottom_menu;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class MemberActionBottomMenu$HolderSettings_ViewBinding extends MemberActionBottomMenu$HolderSwith_ViewBinding {
  private MemberActionBottomMenu.HolderSettings target;

  @UiThread
  public MemberActionBottomMenu$HolderSettings_ViewBinding(MemberActionBottomMenu.HolderSettings target,
      View source) {
    super(target, source);

    this.target = target;

    target.mSettings = Utils.findRequiredViewAsType(source, R.id.manage_menu_bottom_sheet_item__settings, "field 'mSettings'", ImageView.class);
  }

  @Override
  public void unbind() {
    MemberActionBottomMenu.HolderSettings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettings = null;

    super.unbind();
  }
}
