/*
 * Connects the member action sheet's short info header and list fields to views inside a given
 * root, and releases them on unbind. Each view is found by id and cast to the field's type,
 * failing when absent. Unbind nulls its target reference before the fields, so a second call
 * throws instead of running again.
 */
package com.meltavex.storage2.presentation.view.bottom_menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.component.MemberShortInfo;

public class MemberActionBottomMenu_ViewBinding implements Unbinder {
  private MemberActionBottomMenu target;

  @UiThread
  public MemberActionBottomMenu_ViewBinding(MemberActionBottomMenu target, View source) {
    this.target = target;

    target.mMemberShortInfo = Utils.findRequiredViewAsType(source, R.id.member_action_bottom_menu__member_info__short_item_info, "field 'mMemberShortInfo'", MemberShortInfo.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.member_action_bottom_menu__list__recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberActionBottomMenu target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMemberShortInfo = null;
    target.mRecyclerView = null;
  }
}
