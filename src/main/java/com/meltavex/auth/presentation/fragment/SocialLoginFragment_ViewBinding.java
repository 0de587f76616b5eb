/*
 * Finds the three sign-in buttons in a view, stores the Google one in the fragment's googleLogin
 * field, and attaches debounced click listeners that call the matching login method. unbind clears
 * the field and the listeners, and works only once.
 */
package com.meltavex.auth.presentation.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.meltavex.auth.R;

public class SocialLoginFragment_ViewBinding<T extends SocialLoginFragment> implements Unbinder {
  protected T target;

  private View googleSignInView;

  private View facebookSignInView;

  private View twitterSignInView;

  public SocialLoginFragment_ViewBinding(T target, View source) {
    // Convenience constructor for when the source is a plain View; it looks views up with
    // Finder.VIEW.
    this(target, Finder.VIEW, source);
  }

  public SocialLoginFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // A missing required view makes ButterKnife throw. The description string names the field and
    // method in that error.
    View view = finder.findRequiredView(source, R.id.google_sign_in_button, "field 'googleLogin' and method 'loginWithGoogle'");
    target.googleLogin = finder.castView(view, R.id.google_sign_in_button, "field 'googleLogin'", ImageView.class);
    googleSignInView = view;
    // The debouncing listener ignores further clicks until it re-arms itself on the main thread,
    // which limits duplicate login starts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithGoogle();
      }
    });

    view = finder.findRequiredView(source, R.id.facebook_sign_in_button, "method 'loginWithFacebook'");
    facebookSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithFacebook();
      }
    });

    view = finder.findRequiredView(source, R.id.twitter_sign_in_button, "method 'loginWithTwitter'");
    twitterSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithTwitter();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.googleLogin = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it reachable.
    googleSignInView.setOnClickListener(null);
    googleSignInView = null;
    facebookSignInView.setOnClickListener(null);
    facebookSignInView = null;
    twitterSignInView.setOnClickListener(null);
    twitterSignInView = null;

    this.target = null;
  }
}
