/*
 * Wires SignInFragment's layout by assigning the email and password EditTexts and the send
 * ImageView, and by attaching debouncing click listeners that call onSend and onForgetPassword.
 * The two clicked views are kept in their own fields so unbind can remove the listeners. unbind
 * then nulls the target's fields and its own target, and a second call throws
 * IllegalStateException.
 */
package com.meltavex.auth.presentation.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.meltavex.auth.R;

public class SignInFragment_ViewBinding<T extends SignInFragment> implements Unbinder {
  protected T target;

  private View view2131493157;

  private View view2131493156;

  public SignInFragment_ViewBinding(T target, View source) {
    this(target, Finder.VIEW, source);
  }

  public SignInFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mEmailText = finder.findRequiredViewAsType(source, R.id.sign_in_form__edit_text__email, "field 'mEmailText'", EditText.class);
    target.mPasswordText = finder.findRequiredViewAsType(source, R.id.sign_in_form__edit_text__password, "field 'mPasswordText'", EditText.class);
    // The send view is found once as a plain View and then cast for the field, so one instance
    // gets both the field and the click listener. The description names both uses so the error
    // message is complete if the view is missing.
    view = finder.findRequiredView(source, R.id.sign_in_form__image_view__send_button, "field 'mSendButton' and method 'onSend'");
    target.mSendButton = finder.castView(view, R.id.sign_in_form__image_view__send_button, "field 'mSendButton'", ImageView.class);
    view2131493157 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_in_form__image_view__forget_password_button, "method 'onForgetPassword'");
    view2131493156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetPassword();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmailText = null;
    target.mPasswordText = null;
    target.mSendButton = null;

    view2131493157.setOnClickListener(null);
    view2131493157 = null;
    view2131493156.setOnClickListener(null);
    view2131493156 = null;

    this.target = null;
  }
}
