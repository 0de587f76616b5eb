package com.meltavex.auth.presentation.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.meltavex.auth.R;

/**
 * Fills the dialog's web view and progress bar fields; both ids are required and checked for type.
 */
public class TermOfUseDialog_ViewBinding<T extends TermOfUseDialog> implements Unbinder {
  protected T target;

  @UiThread
  public TermOfUseDialog_ViewBinding(T target, View source) {
    this(target, Finder.VIEW, source);
  }

  @UiThread
  public TermOfUseDialog_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mWebView = finder.findRequiredViewAsType(source, R.id.term_of_use__web_view, "field 'mWebView'", WebView.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.term_of_use__progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
