/*
 * Binds the six child views of a list row's layout to the public fields of DListItem.ViewHolder,
 * and clears them again on unbind. The constructor fills every field from the given root view, and
 * unbind nulls the same six fields, so each view id bound here must also be cleared there.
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

public class DListItem$ViewHolder_ViewBinding implements Unbinder {
  private DListItem.ViewHolder target;

  @UiThread
  public DListItem$ViewHolder_ViewBinding(DListItem.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or holds a view of another
    // type; the quoted field name is used in that error message.
    target.icon = Utils.findRequiredViewAsType(source, R.id.list_node_view_item__icon__image_view, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.list_node_view_item__name__text_view, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.list_node_view_item__info__text_view, "field 'info'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.list_node_view_item__more_menu__image_view, "field 'menu'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.node_view_item__divider__view, "field 'divider'");
    target.queueIcon = Utils.findRequiredViewAsType(source, R.id.queue_state, "field 'queueIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DListItem.ViewHolder target = this.target;
    // A second unbind on the same binding fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the holder reference first is what makes any later unbind hit the check above.
    this.target = null;

    target.icon = null;
    target.name = null;
    target.info = null;
    target.menu = null;
    target.divider = null;
    target.queueIcon = null;
  }
}
