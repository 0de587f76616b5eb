/*
 * Binds and releases the title text view and icon image view of a bottom-menu row holder for
 * ButterKnife. The constructor looks up both views in the row and fails if either is missing or
 * has another type. Unbind clears them and can run only once: a second call throws
 * IllegalStateException.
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

public class MemberActionBottomMenu$HolderItem_ViewBinding implements Unbinder {
  private MemberActionBottomMenu.HolderItem target;

  @UiThread
  public MemberActionBottomMenu$HolderItem_ViewBinding(MemberActionBottomMenu.HolderItem target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.manage_menu_bottom_sheet_item__title__text_view, "field 'mTitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.manage_menu_bottom_sheet_item__icon__text_view, "field 'mIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberActionBottomMenu.HolderItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mIcon = null;
  }
}
