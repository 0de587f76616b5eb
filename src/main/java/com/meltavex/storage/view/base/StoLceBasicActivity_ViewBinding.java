/*
 * Looks up the views for the four bound fields of StoLceBasicActivity and clears them again on
 * unbind. The constructor finds each id in the source through the Finder. unbind nulls the same
 * fields and drops the target.
 */
package com.meltavex.storage.view.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.meltavex.storage.R;

public class StoLceBasicActivity_ViewBinding<T extends StoLceBasicActivity> implements Unbinder {
  protected T target;

  public StoLceBasicActivity_ViewBinding(T target, View source) {
    this(target, Finder.VIEW, source);
  }

  public StoLceBasicActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Optional lookups leave a field null when its id is missing from the layout; the quoted
    // string names the field in the error raised if the found view has the wrong type.
    target.mEmptyView = finder.findOptionalView(source, R.id.empty_view);
    target.mSwipeRefreshLayout = finder.findOptionalViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mToolbar = finder.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitleTextView = finder.findOptionalViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmptyView = null;
    target.mSwipeRefreshLayout = null;
    target.mToolbar = null;
    target.mToolbarTitleTextView = null;

    this.target = null;
  }
}
