/*
 * Wires a SharedToMeFragment's list, empty-state, loading and refresh views and its floating
 * button to views found under a root view, then undoes it all on unbind. The constructor looks up
 * each id in the given view, assigns the matching fragment field and hooks the button's click to
 * onClickFab. unbind may be called once; it clears those fields and the listener.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class SharedToMeFragment_ViewBinding implements Unbinder {
  private SharedToMeFragment target;

  /**
   * Keeps the button view so that unbind can still detach its listener after the fragment fields
   * are nulled.
   */
  private View view2131362142;

  @UiThread
  public SharedToMeFragment_ViewBinding(final SharedToMeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // the layout must hold all six ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.shared_to_me_fragment__data__recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.shareEmptyView, "field 'mEmptyView'", LinearLayout.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.shareEmptyTv, "field 'mEmptyTv'", TextView.class);
    // The loading and content ids come from the auth module's R class rather than this app's.
    target.mProgressBar = Utils.findRequiredViewAsType(source, com.meltavex.auth.R.id.loadingView, "field 'mProgressBar'", ProgressBar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, com.meltavex.auth.R.id.contentView, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'mFab' and method 'onClickFab'");
    target.mFab = Utils.castView(view, R.id.fab, "field 'mFab'", FloatingActionButton.class);
    view2131362142 = view;
    // The debouncing listener ignores repeat taps in quick succession, so one tap calls onClickFab
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFab();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SharedToMeFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mEmptyTv = null;
    target.mProgressBar = null;
    target.mRefreshLayout = null;
    target.mFab = null;

    view2131362142.setOnClickListener(null);
    view2131362142 = null;
  }
}
