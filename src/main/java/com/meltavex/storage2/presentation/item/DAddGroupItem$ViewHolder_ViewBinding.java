package com.meltavex.storage2.presentation.item;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

/**
 * Binds the views of an add-to-group row to DAddGroupItem.ViewHolder.
 */
public class DAddGroupItem$ViewHolder_ViewBinding implements Unbinder {
  private DAddGroupItem.ViewHolder target;

  @UiThread
  public DAddGroupItem$ViewHolder_ViewBinding(DAddGroupItem.ViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.contact_node_view_item__icon__image_view, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.contact_node_view_item__name__text_view, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.contact_node_view_item__info__text_view, "field 'info'", TextView.class);
    target.isChecked = Utils.findRequiredViewAsType(source, R.id.contact_node_view_item_selected, "field 'isChecked'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DAddGroupItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.info = null;
    target.isChecked = null;
  }
}
