/*
 * Assigns SignUpFragment's six view fields from the layout: the strength row and its text, both
 * TextInputLayouts and both EditTexts. It hooks the next and skip views to onSignUp and
 * loginWithoutPassword through debouncing click listeners. Those two views are held in their own
 * fields because the fragment has no field for them and unbind needs them to remove the listeners.
 * unbind nulls every field it set, then target, and calling it again throws IllegalStateException.
 */
package com.meltavex.auth.presentation.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.meltavex.auth.R;

public class SignUpFragment_ViewBinding<T extends SignUpFragment> implements Unbinder {
  protected T target;

  private View view2131493083;

  private View view2131493158;

  public SignUpFragment_ViewBinding(T target, View source) {
    this(target, Finder.VIEW, source);
  }

  public SignUpFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // mStrengthContainer is declared as a plain View, so findRequiredView is enough and no cast is
    // needed.
    target.mStrengthContainer = finder.findRequiredView(source, R.id.create_password_form__layout__strength_hint, "field 'mStrengthContainer'");
    target.mStrengthValue = finder.findRequiredViewAsType(source, R.id.create_password_form__text_view__strength_value, "field 'mStrengthValue'", TextView.class);
    target.mPasswordContainer = finder.findRequiredViewAsType(source, R.id.create_password_form__layout__password, "field 'mPasswordContainer'", TextInputLayout.class);
    target.mPasswordText = finder.findRequiredViewAsType(source, R.id.create_password_form__edit_text__password, "field 'mPasswordText'", EditText.class);
    target.mConfirmPasswordContainer = finder.findRequiredViewAsType(source, R.id.create_password_form__layout__confirm_password, "field 'mConfirmPasswordContainer'", TextInputLayout.class);
    target.mConfirmPasswordText = finder.findRequiredViewAsType(source, R.id.create_password_form__edit_text__confirm_password, "field 'mConfirmPasswordText'", EditText.class);
    view = finder.findRequiredView(source, R.id.next, "method 'onSignUp'");
    view2131493083 = view;
    // The debouncing listener ignores further clicks until a re-enable it posts to the view has
    // run, so a quick double tap reaches onSignUp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUp();
      }
    });
    view = finder.findRequiredView(source, R.id.skip, "method 'loginWithoutPassword'");
    view2131493158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithoutPassword();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStrengthContainer = null;
    target.mStrengthValue = null;
    target.mPasswordContainer = null;
    target.mPasswordText = null;
    target.mConfirmPasswordContainer = null;
    target.mConfirmPasswordText = null;

    // Removing the listeners drops the views' references to the anonymous classes that hold the
    // final target.
    view2131493083.setOnClickListener(null);
    view2131493083 = null;
    view2131493158.setOnClickListener(null);
    view2131493158 = null;

    this.target = null;
  }
}
