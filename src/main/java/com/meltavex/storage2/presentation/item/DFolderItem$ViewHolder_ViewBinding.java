package com.meltavex.storage2.presentation.item;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

/**
 * Binds the views of a folder row to DFolderItem.ViewHolder.
 */
public class DFolderItem$ViewHolder_ViewBinding implements Unbinder {
  private DFolderItem.ViewHolder target;

  @UiThread
  public DFolderItem$ViewHolder_ViewBinding(DFolderItem.ViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.folder_node_view_item__icon__image_view, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.folder_node_view_item__name__text_view, "field 'name'", TextView.class);
    target.queueIcon = Utils.findRequiredViewAsType(source, R.id.queue_state, "field 'queueIcon'", ImageView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.folder_node_view_item__info__text_view, "field 'info'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.folder_node_view_item__more_menu__image_view, "field 'menu'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.node_view_item__divider__view, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DFolderItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.queueIcon = null;
    target.info = null;
    target.menu = null;
    target.divider = null;
  }
}
