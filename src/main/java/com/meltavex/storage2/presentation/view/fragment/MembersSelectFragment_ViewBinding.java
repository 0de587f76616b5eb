/*
 * Binds MembersSelectFragment's five view fields to views found by id inside the inflated layout,
 * and releases them again. The toolbar and progress bar ids come from the auth module's resources,
 * while the empty view, empty message and recycler ids come from the storage module's resources.
 * The constructor assigns every field at once, and unbind clears them.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.auth.R;

public class MembersSelectFragment_ViewBinding implements Unbinder {
  private MembersSelectFragment target;

  @UiThread
  public MembersSelectFragment_ViewBinding(MembersSelectFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view with the id is missing or has a different type, so
    // the layout must contain all five.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mProgressBar'", ProgressBar.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.members_select_fragment__empty__view, "field 'mEmptyView'", LinearLayout.class);
    target.mEmptyScreenMessage = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.members_select_fragment__empty_message__text_view, "field 'mEmptyScreenMessage'", TextView.class);
    target.mMembersRecycler = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.members_select_fragment__members__recycler_view, "field 'mMembersRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembersSelectFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mProgressBar = null;
    target.mEmptyView = null;
    target.mEmptyScreenMessage = null;
    target.mMembersRecycler = null;
  }
}
