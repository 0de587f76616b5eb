/*
 * Fills LoginEmailFragment's mEmailEdit and mSendButton from the views in source, and nulls them
 * on unbind. unbind works once, because it then nulls target.
 */
package com.meltavex.auth.presentation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.meltavex.auth.R;

public class LoginEmailFragment_ViewBinding<T extends LoginEmailFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LoginEmailFragment_ViewBinding(T target, View source) {
    this(target, Finder.VIEW, source);
  }

  @UiThread
  public LoginEmailFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, naming the field
    // in the message. A layout change therefore shows up at bind time, not as a later
    // NullPointerException.
    target.mEmailEdit = finder.findRequiredViewAsType(source, R.id.login_email__text__email, "field 'mEmailEdit'", AutoCompleteTextView.class);
    target.mSendButton = finder.findRequiredViewAsType(source, R.id.login_email__button__send, "field 'mSendButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmailEdit = null;
    target.mSendButton = null;

    this.target = null;
  }
}
