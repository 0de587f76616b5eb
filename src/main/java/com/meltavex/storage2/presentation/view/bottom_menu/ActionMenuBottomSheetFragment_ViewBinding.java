/*
 * Binds ActionMenuBottomSheetFragment's four required views and routes clicks on the info image to
 * onInfoClick, then undoes all of it on unbind. Required lookups throw when the id is missing or
 * the view has another class, so the layout must contain every one of them.
 * DebouncingOnClickListener suppresses repeated taps in quick succession, so onInfoClick does not
 * fire twice for a double tap.
 */
package com.meltavex.storage2.presentation.view.bottom_menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.component.NodeShortInfo;

public class ActionMenuBottomSheetFragment_ViewBinding implements Unbinder {
  private ActionMenuBottomSheetFragment target;

  /**
   * Keeps the clicked view so unbind can detach its listener; the name is used as it stands.
   */
  private View view2131362608;

  @UiThread
  public ActionMenuBottomSheetFragment_ViewBinding(final ActionMenuBottomSheetFragment target, View source) {
    this.target = target;

    View view;
    target.mNodeShortInfo = Utils.findRequiredViewAsType(source, R.id.manage_menu_bottom_sheet__node_info__short_item_info, "field 'mNodeShortInfo'", NodeShortInfo.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.manage_menu_bottom_sheet__list__recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.manage_menu_bottom_sheet_scroll_view, "field 'mScrollView'", NestedScrollView.class);
    // This id comes from the auth module's R class, not this module's, so that layout must define
    // it.
    target.mContentView = Utils.findRequiredViewAsType(source, com.meltavex.auth.R.id.contentView, "field 'mContentView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.node_item__info__image_view, "method 'onInfoClick'");
    view2131362608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionMenuBottomSheetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNodeShortInfo = null;
    target.mRecyclerView = null;
    target.mScrollView = null;
    target.mContentView = null;

    // Removing the listener drops the view's reference to the fragment through the anonymous click
    // handler.
    view2131362608.setOnClickListener(null);
    view2131362608 = null;
  }
}
