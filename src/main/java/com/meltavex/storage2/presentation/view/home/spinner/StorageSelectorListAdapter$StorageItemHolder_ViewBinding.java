/*
 * Looks up the three views of a storage row holder by id in the row view and assigns them to the
 * holder's fields. On unbind it clears those fields. Each lookup throws if the id is missing or
 * the view has another type, and the error names the field. The target is set to null on unbind,
 * so a second unbind throws IllegalStateException.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public final class StorageSelectorListAdapter$StorageItemHolder_ViewBinding implements Unbinder {
  private StorageSelectorListAdapter.StorageItemHolder target;

  @UiThread
  public StorageSelectorListAdapter$StorageItemHolder_ViewBinding(StorageSelectorListAdapter.StorageItemHolder target,
      View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_select_storage_item__icon__image_view, "field 'mIcon'", ImageView.class);
    target.mCheckIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_select_storage_item__check__image_view, "field 'mCheckIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_select_storage_item__title__text_view, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    StorageSelectorListAdapter.StorageItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the holder's references to the row views once the binding is
    // released.
    target.mIcon = null;
    target.mCheckIcon = null;
    target.mTitle = null;
  }
}
