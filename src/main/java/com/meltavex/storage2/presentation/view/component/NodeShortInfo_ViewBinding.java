/*
 * Assigns NodeShortInfo's five view fields by ID from the inflated tree and sends info-button
 * clicks to onInfoClick. Each lookup throws if its view is missing or has the wrong type. The info
 * view is not a field, so it is kept here only so that unbind can remove its listener. unbind
 * clears the fields and may run only once.
 */
package com.meltavex.storage2.presentation.view.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class NodeShortInfo_ViewBinding implements Unbinder {
  private NodeShortInfo target;

  private View infoView;

  @UiThread
  public NodeShortInfo_ViewBinding(final NodeShortInfo target, View view) {
    this.target = target;

    target.mItemIcon = Utils.findRequiredViewAsType(view, R.id.node_item__icon__image_view,
        "field 'mItemIcon'", ImageView.class);
    target.mItemIconPreview = Utils.findRequiredViewAsType(view, R.id.node_item__preview__image_view,
        "field 'mItemIconPreview'", ImageView.class);
    target.mItemName = Utils.findRequiredViewAsType(view, R.id.node_item__name__text_view,
        "field 'mItemName'", TextView.class);
    target.mItemData = Utils.findRequiredViewAsType(view, R.id.node_item__data__text_view,
        "field 'mItemData'", TextView.class);
    target.mLockIcon = Utils.findRequiredViewAsType(view, R.id.node_item__lock__icon,
        "field 'mLockIcon'", ImageView.class);
    // Looked up untyped because only the click method needs it. From here on, the view variable no
    // longer refers to the root.
    view = Utils.findRequiredView(view, R.id.node_item__info__image_view, "method 'onInfoClick'");
    infoView = view;
    // The debouncing listener drops taps that follow too closely on one already handled, so they
    // do not reach onInfoClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClick();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    NodeShortInfo target = this.target;
    // Calling unbind twice throws, since the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemIcon = null;
    target.mItemIconPreview = null;
    target.mItemName = null;
    target.mItemData = null;
    target.mLockIcon = null;

    infoView.setOnClickListener(null);
    infoView = null;
  }
}
