/*
 * Looks up the four views of a SharedByMeFragment by id and stores them in its fields, failing if
 * any view is missing or has another type; unbind nulls the fields again. Two ids come from the
 * auth module's R and two from the storage module's R.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class SharedByMeFragment_ViewBinding implements Unbinder {
  private SharedByMeFragment target;

  @UiThread
  public SharedByMeFragment_ViewBinding(SharedByMeFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.shared_by_me_fragment__data__recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.shareEmptyView, "field 'mEmptyView'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, com.meltavex.auth.R.id.loadingView, "field 'mProgressBar'", ProgressBar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, com.meltavex.auth.R.id.contentView, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SharedByMeFragment target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No click listeners are attached by this binding, so only the fields need clearing.
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mProgressBar = null;
    target.mRefreshLayout = null;
  }
}
