package com.meltavex.auth.presentation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.meltavex.auth.R;

/**
 * Binds the message text of LoginSendEmailFragment and wires its send button to onSend.
 */
public class LoginSendEmailFragment_ViewBinding<T extends LoginSendEmailFragment> implements Unbinder {
  protected T target;

  private View view2131493160;

  @UiThread
  public LoginSendEmailFragment_ViewBinding(T target, View source) {
    this(target, Finder.VIEW, source);
  }

  @UiThread
  public LoginSendEmailFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mMessageTextView = finder.findRequiredViewAsType(source, R.id.login_send_email__text__message, "field 'mMessageTextView'", TextView.class);
    view = finder.findRequiredView(source, R.id.login_send_email_button_send_text, "method 'onSend'");
    view2131493160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMessageTextView = null;

    view2131493160.setOnClickListener(null);
    view2131493160 = null;

    this.target = null;
  }
}
