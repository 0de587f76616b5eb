/*
 * Binds the icon, name, info text and menu image of a shared-contact row into the holder's fields
 * by view id, and clears those fields on unbind, after which the binding holds no target.
 */
package com.meltavex.storage2.presentation.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class ShareAdapter$ShareHolder_ViewBinding implements Unbinder {
  private ShareAdapter.ShareHolder target;

  @UiThread
  public ShareAdapter$ShareHolder_ViewBinding(ShareAdapter.ShareHolder target, View source) {
    this.target = target;

    // Each lookup throws when the holder is created if the id is missing or the view has another
    // type, and the message names the field.
    target.icon = Utils.findRequiredViewAsType(source, R.id.contact_item__icon__image_view, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.contact_item__name__text_view, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.contact_item__info__text_view, "field 'info'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.contact_item__more_menu__image_view, "field 'menu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareAdapter.ShareHolder target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.info = null;
    target.menu = null;
  }
}
