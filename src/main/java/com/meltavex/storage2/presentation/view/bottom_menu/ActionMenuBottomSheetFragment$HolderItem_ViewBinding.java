/*
 * Finds the title and icon views inside a menu row's view and stores them in the row holder's
 * fields, then nulls them again on unbind. Each lookup goes through ButterKnife's required-view
 * helper, so a row layout without either id fails while the row is being built, not later during
 * render.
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

public class ActionMenuBottomSheetFragment$HolderItem_ViewBinding implements Unbinder {
  private ActionMenuBottomSheetFragment.HolderItem target;

  @UiThread
  public ActionMenuBottomSheetFragment$HolderItem_ViewBinding(ActionMenuBottomSheetFragment.HolderItem target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.manage_menu_bottom_sheet_item__title__text_view, "field 'mTitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.manage_menu_bottom_sheet_item__icon__text_view, "field 'mIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionMenuBottomSheetFragment.HolderItem target = this.target;
    // Target is nulled by the first unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mIcon = null;
  }
}
