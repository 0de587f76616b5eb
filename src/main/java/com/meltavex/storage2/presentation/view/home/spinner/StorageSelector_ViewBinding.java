/*
 * Binds a StorageSelector's arrow image, title text and loading progress bar to views found by id
 * under a given root, and clears them again on unbind.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class StorageSelector_ViewBinding implements Unbinder {
  private StorageSelector target;

  @UiThread
  public StorageSelector_ViewBinding(StorageSelector target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or the view has another type, so the
    // layout must contain all three views.
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.storage_selector__arrow__image_view, "field 'mArrow'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.storage_selector__title__text_view, "field 'mTitle'", TextView.class);
    target.loadingHint = Utils.findRequiredViewAsType(source, R.id.loading_hint, "field 'loadingHint'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageSelector target = this.target;
    // unbind works only once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArrow = null;
    target.mTitle = null;
    target.loadingHint = null;
  }
}
