/*
 * Looks up the shared-members recycler by id in the inflated layout and assigns it to
 * MembersSharedFragment, and unbind clears it. Binding throws if the view is missing or is not a
 * RecyclerView, and a second unbind throws because the target is already cleared.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class MembersSharedFragment_ViewBinding implements Unbinder {
  private MembersSharedFragment target;

  @UiThread
  public MembersSharedFragment_ViewBinding(MembersSharedFragment target, View source) {
    this.target = target;

    target.mSharedRecycler = Utils.findRequiredViewAsType(source, R.id.share_fragment_layout__shared_list__recycler_view, "field 'mSharedRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembersSharedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSharedRecycler = null;
  }
}
