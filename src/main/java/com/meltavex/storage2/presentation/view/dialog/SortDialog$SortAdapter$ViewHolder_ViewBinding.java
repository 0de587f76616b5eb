/*
 * Binds a SortDialog row holder to the icon and title views found in its row view, and unbind
 * nulls both fields again. The holder's constructor reaches this class through ButterKnife.bind,
 * once per inflated row.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class SortDialog$SortAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SortDialog.SortAdapter.ViewHolder target;

  @UiThread
  public SortDialog$SortAdapter$ViewHolder_ViewBinding(SortDialog.SortAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.sortOrderImageView = Utils.findRequiredViewAsType(source, R.id.menu_action_sort_item__icon__image_view, "field 'sortOrderImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.menu_action_sort_item__title__text_view, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortDialog.SortAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortOrderImageView = null;
    target.titleTextView = null;
  }
}
