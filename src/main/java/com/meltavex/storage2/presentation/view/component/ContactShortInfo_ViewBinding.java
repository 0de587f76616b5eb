/*
 * Assigns a ContactShortInfo's annotated view fields from its inflated tree and routes clicks on
 * the info image to showInfo. Each lookup throws if its view is missing or has the wrong type. The
 * info view is kept here so that unbind can later remove its click listener and clear every field,
 * and unbind may run only once.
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

public class ContactShortInfo_ViewBinding implements Unbinder {
  private ContactShortInfo target;

  private View infoView;

  @UiThread
  public ContactShortInfo_ViewBinding(final ContactShortInfo target, View view) {
    this.target = target;

    target.mItemIcon = Utils.findRequiredViewAsType(view, R.id.node_item__icon__image_view,
        "field 'mItemIcon'", ImageView.class);
    target.mItemName = Utils.findRequiredViewAsType(view, R.id.node_item__name__text_view,
        "field 'mItemName'", TextView.class);
    target.mItemEmail = Utils.findRequiredViewAsType(view, R.id.node_item__data__text_view,
        "field 'mItemEmail'", TextView.class);
    // The info view serves both a field and a click method. It is found once untyped, then cast
    // for the field and reused for the listener.
    view = Utils.findRequiredView(view, R.id.node_item__info__image_view, "field 'mItemInfo' and method 'showInfo'");
    target.mItemInfo = Utils.castView(view, R.id.node_item__info__image_view, "field 'mItemInfo'", ImageView.class);
    infoView = view;
    // The debouncing listener drops taps that follow too closely on one already handled, before
    // they reach showInfo.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfo();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    ContactShortInfo target = this.target;
    // A second unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemIcon = null;
    target.mItemName = null;
    target.mItemEmail = null;
    target.mItemInfo = null;

    infoView.setOnClickListener(null);
    infoView = null;
  }
}
