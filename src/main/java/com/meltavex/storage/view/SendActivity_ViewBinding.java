package com.meltavex.storage.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.meltavex.storage.R;

/**
 * Binds SendActivity's views and the Send click handler.
 */
public class SendActivity_ViewBinding implements Unbinder {
  private SendActivity target;

  private View viewSend;

  public SendActivity_ViewBinding(SendActivity target, View source) {
    this(target, Finder.VIEW, source);
  }

  public SendActivity_ViewBinding(final SendActivity target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.selected_items, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = finder.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCountTv = finder.findRequiredViewAsType(source, R.id.countLabel, "field 'mCountTv'", TextView.class);
    target.mTitleView = finder.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mTitleView'", TextView.class);
    target.mMainContent = finder.findRequiredView(source, R.id.main_content, "field 'mMainContent'");
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.send, "method 'onSend'");
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend();
      }
    });
  }

  @Override
  public void unbind() {
    SendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mCountTv = null;
    target.mTitleView = null;
    target.mMainContent = null;
    target.mProgressBar = null;

    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
