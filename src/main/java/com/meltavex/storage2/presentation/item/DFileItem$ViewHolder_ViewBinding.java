/*
 * Looks up each view of a file row by id in the given source view and stores it in the matching
 * ViewHolder field, and clears those fields again on unbind. The constructor has to run before
 * unbind, and unbind works only once, because it drops the stored target.
 */
package com.meltavex.storage2.presentation.item;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class DFileItem$ViewHolder_ViewBinding implements Unbinder {
  private DFileItem.ViewHolder target;

  @UiThread
  public DFileItem$ViewHolder_ViewBinding(DFileItem.ViewHolder target, View source) {
    this.target = target;

    // The lookup throws, naming the quoted field text, when the id is absent from the row layout
    // or its view is not of the requested class.
    target.icon = Utils.findRequiredViewAsType(source, R.id.node_view_item__icon__image_view, "field 'icon'", ImageView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.node_view_item__preview__image_view, "field 'preview'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.node_view_item__name__text_view, "field 'name'", TextView.class);
    target.queueIcon = Utils.findRequiredViewAsType(source, R.id.queue_state, "field 'queueIcon'", ImageView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.node_view_item__info__text_view, "field 'info'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.node_view_item__more_menu__image_view, "field 'menu'", ImageView.class);
    // The divider is kept as a plain View, so no type check applies.
    target.divider = Utils.findRequiredView(source, R.id.node_view_item__divider__view, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DFileItem.ViewHolder target = this.target;
    // A second unbind finds the target already null and fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.preview = null;
    target.name = null;
    target.queueIcon = null;
    target.info = null;
    target.menu = null;
    target.divider = null;
  }
}
