/*
 * Looks up the title text view and toggle button of a member header row, stores them in the
 * holder's fields, and clears them again on unbind so the holder drops its view references.
 */
package com.meltavex.storage2.presentation.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class MembersSelectAdapter$MemberHeaderHolder_ViewBinding implements Unbinder {
  private MembersSelectAdapter.MemberHeaderHolder target;

  @UiThread
  public MembersSelectAdapter$MemberHeaderHolder_ViewBinding(MembersSelectAdapter.MemberHeaderHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the layout lacks the id or the view has
    // another type.
    target.mName = Utils.findRequiredViewAsType(source, R.id.member_header_item__title__text_view, "field 'mName'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.member_header_item__button__toggle_button, "field 'mButton'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembersSelectAdapter.MemberHeaderHolder target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mButton = null;
  }
}
