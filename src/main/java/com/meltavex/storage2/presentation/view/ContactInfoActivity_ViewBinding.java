/*
 * Connects ContactInfoActivity's seven view fields to views under a root view and clears them on
 * unbind. The toolbar id comes from com.meltavex.auth.R and the others from
 * com.meltavex.storage.R, as in the activity's @BindView annotations.
 */
package com.meltavex.storage2.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.auth.R;

public class ContactInfoActivity_ViewBinding implements Unbinder {
  private ContactInfoActivity target;

  @UiThread
  public ContactInfoActivity_ViewBinding(ContactInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when a view is missing or has another type,
    // so the layout must hold all seven.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEmail = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.contact_info__email__text_view, "field 'mEmail'", TextView.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.contact_info__phone_number__text_view, "field 'mPhoneNumber'", TextView.class);
    target.mAddress = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.contact_info__address__text_view, "field 'mAddress'", TextView.class);
    target.mThumbnail = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.item_info__thumbnail__image_view, "field 'mThumbnail'", ImageView.class);
    target.mCreateDate = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.item_info__created__text_view, "field 'mCreateDate'", TextView.class);
    target.mModifyDate = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.item_info__modified__text_view, "field 'mModifyDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactInfoActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.mToolbar = null;
    target.mEmail = null;
    target.mPhoneNumber = null;
    target.mAddress = null;
    target.mThumbnail = null;
    target.mCreateDate = null;
    target.mModifyDate = null;
  }
}
