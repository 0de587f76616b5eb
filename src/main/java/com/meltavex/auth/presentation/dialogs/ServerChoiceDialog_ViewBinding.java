/*
 * Assigns the dialog's mRadioCom and mRadioEu fields from views found in source, and nulls them
 * again on unbind. The Finder decides how ids are looked up in source.
 */
package com.meltavex.auth.presentation.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.meltavex.auth.R;

public class ServerChoiceDialog_ViewBinding<T extends ServerChoiceDialog> implements Unbinder {
  protected T target;

  @UiThread
  public ServerChoiceDialog_ViewBinding(T target, View source) {
    this(target, Finder.VIEW, source);
  }

  @UiThread
  public ServerChoiceDialog_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not a RadioButton, and the quoted
    // field name appears in the error.
    target.mRadioCom = finder.findRequiredViewAsType(source, R.id.server_choice__radio_button__com, "field 'mRadioCom'", RadioButton.class);
    target.mRadioEu = finder.findRequiredViewAsType(source, R.id.server_choice__radio_button__eu, "field 'mRadioEu'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled below, so a second unbind is rejected here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRadioCom = null;
    target.mRadioEu = null;

    this.target = null;
  }
}
