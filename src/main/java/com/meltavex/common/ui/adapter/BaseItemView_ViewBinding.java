/*
 * Assigns BaseItemView's four optional child views by id from a source view, and sets them back to
 * null on unbind. The one-argument constructor uses the target itself as the source. A missing id
 * leaves its field null rather than failing. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.meltavex.common.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.common.R;

public class BaseItemView_ViewBinding implements Unbinder {
  private BaseItemView target;

  @UiThread
  public BaseItemView_ViewBinding(BaseItemView target) {
    this(target, target);
  }

  @UiThread
  public BaseItemView_ViewBinding(BaseItemView target, View source) {
    this.target = target;

    target.mImageView = Utils.findOptionalViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.mPlaceHolderImageView = Utils.findOptionalViewAsType(source, R.id.place_holder_image_view, "field 'mPlaceHolderImageView'", ImageView.class);
    target.mProgressBar = Utils.findOptionalViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // The selector is found with a plain lookup and no type check, because its field is typed as
    // View.
    target.mSelectorView = source.findViewById(R.id.selector_view);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mPlaceHolderImageView = null;
    target.mProgressBar = null;
    target.mSelectorView = null;
  }
}
