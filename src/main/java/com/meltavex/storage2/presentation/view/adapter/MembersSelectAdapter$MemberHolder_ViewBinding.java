/*
 * Binds the icon, name, info text and check box of a member row into the holder's fields by view
 * id, and nulls them on unbind. The constructor runs once per holder before render uses the
 * fields, and unbind may be called only once.
 */
package com.meltavex.storage2.presentation.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class MembersSelectAdapter$MemberHolder_ViewBinding implements Unbinder {
  private MembersSelectAdapter.MemberHolder target;

  @UiThread
  public MembersSelectAdapter$MemberHolder_ViewBinding(MembersSelectAdapter.MemberHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row layout or the view is not of the given
    // class, so a layout change shows up when the holder is created rather than as a later null.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.member_select_item__icon__image_view, "field 'mIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.member_select_item__name__text_view, "field 'mName'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.member_select_item__info__text_view, "field 'mEmail'", TextView.class);
    target.mSelector = Utils.findRequiredViewAsType(source, R.id.member_select_item__selecter__check_box, "field 'mSelector'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembersSelectAdapter.MemberHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mName = null;
    target.mEmail = null;
    target.mSelector = null;
  }
}
