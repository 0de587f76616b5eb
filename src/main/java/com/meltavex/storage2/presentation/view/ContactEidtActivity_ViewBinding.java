/*
 * Connects ContactEidtActivity's view fields to views found under a root view, and clears them
 * again on unbind. The constructor looks up each id, checks the view's type and assigns it to the
 * activity's package-visible field. Toolbar and email ids come from com.meltavex.auth.R, the icon
 * from com.facebook.R and the rest from com.meltavex.storage.R, matching the activity's @BindView
 * annotations.
 */
package com.meltavex.storage2.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.auth.R;

public class ContactEidtActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind throw.
   */
  private ContactEidtActivity target;

  @UiThread
  public ContactEidtActivity_ViewBinding(ContactEidtActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is missing or has another view
    // type, so the layout must contain all eight views.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.saveButton = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.add_new_share_button, "field 'saveButton'", Button.class);
    target.mPhoneGroup = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.phone_layout, "field 'mPhoneGroup'", ViewGroup.class);
    target.mAddressGroup = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.address_layout, "field 'mAddressGroup'", ViewGroup.class);
    target.headIcon = Utils.findRequiredViewAsType(source, com.facebook.R.id.icon, "field 'headIcon'", ImageView.class);
    target.mName_et = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.name, "field 'mName_et'", EditText.class);
    target.mEmail_et = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail_et'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after target is nulled, dropping the activity's
    // references to its views.
    ContactEidtActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.saveButton = null;
    target.mPhoneGroup = null;
    target.mAddressGroup = null;
    target.headIcon = null;
    target.mName_et = null;
    target.mEmail_et = null;
  }
}
