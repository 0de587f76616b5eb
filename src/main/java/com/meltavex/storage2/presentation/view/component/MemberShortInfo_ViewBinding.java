/*
 * Assigns a MemberShortInfo's three view fields by looking their IDs up in the given tree, and
 * throws when a view is missing or has the wrong type. No click listeners are wired here, so
 * unbind only clears the fields and forgets the target.
 */
package com.meltavex.storage2.presentation.view.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class MemberShortInfo_ViewBinding implements Unbinder {
  private MemberShortInfo target;

  @UiThread
  public MemberShortInfo_ViewBinding(MemberShortInfo target, View view) {
    this.target = target;

    target.mItemIcon = Utils.findRequiredViewAsType(view, R.id.member_item__icon__image_view,
        "field 'mItemIcon'", ImageView.class);
    target.mItemName = Utils.findRequiredViewAsType(view, R.id.member_item__name__text_view,
        "field 'mItemName'", TextView.class);
    target.mItemEmail = Utils.findRequiredViewAsType(view, R.id.member_item__email__text_view,
        "field 'mItemEmail'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    MemberShortInfo target = this.target;
    // Unbinding twice throws, because the first call already nulled the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemIcon = null;
    target.mItemName = null;
    target.mItemEmail = null;
  }
}
