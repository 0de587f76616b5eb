/*
 * Binds the floating button, empty view, contacts list and progress bar of ContactsFragment, and
 * routes button clicks to onClickFab. The constructor runs the parent binding first; each lookup
 * fails at bind time if the id is missing or has the wrong type. unbind nulls the fields, removes
 * the click listener and then calls the parent unbind; a second call throws IllegalStateException.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment_ViewBinding;

public class ContactsFragment_ViewBinding extends BaseMvpFragment_ViewBinding {
  private ContactsFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View fabView;

  @UiThread
  public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A single lookup of the button serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.fab, "field 'mFab' and method 'onClickFab'");
    target.mFab = Utils.castView(view, R.id.fab, "field 'mFab'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener drops rapid repeat clicks, so onClickFab is not called twice for one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFab();
      }
    });
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.contacts_fragment__empty__view, "field 'mEmptyView'", LinearLayout.class);
    target.mContactsRecycler = Utils.findRequiredViewAsType(source, R.id.contacts_fragment__contacts__recycler_view, "field 'mContactsRecycler'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, com.meltavex.auth.R.id.loadingView, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ContactsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFab = null;
    target.mEmptyView = null;
    target.mContactsRecycler = null;
    target.mProgressBar = null;

    // Removing the listener stops a later click from reaching the fragment after unbind.
    fabView.setOnClickListener(null);
    fabView = null;

    super.unbind();
  }
}
