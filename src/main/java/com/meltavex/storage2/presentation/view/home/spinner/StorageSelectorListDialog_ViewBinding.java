/*
 * Finds the dialog's RecyclerView by id in the given view, assigns it to the dialog's field, and
 * clears that field on unbind. The lookup throws if the id is absent or the view is not a
 * RecyclerView, and the error names mRecyclerView. The target is set to null on unbind, so a
 * second unbind throws IllegalStateException.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class StorageSelectorListDialog_ViewBinding implements Unbinder {
  private StorageSelectorListDialog target;

  @UiThread
  public StorageSelectorListDialog_ViewBinding(StorageSelectorListDialog target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.toolbar_select_storage_list_dialog__list__recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  /**
   * CallSuper requires any subclass that overrides this method to call it, so the dialog field is
   * still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    StorageSelectorListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
