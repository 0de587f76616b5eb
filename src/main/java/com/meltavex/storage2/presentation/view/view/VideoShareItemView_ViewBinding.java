/*
 * Binds VideoShareItemView's duration text view from the inflated layout and clears it on unbind.
 * A second unbind throws because the first one nulls the target.
 */
package com.meltavex.storage2.presentation.view.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class VideoShareItemView_ViewBinding implements Unbinder {
  private VideoShareItemView target;

  @UiThread
  public VideoShareItemView_ViewBinding(VideoShareItemView target, View source) {
    this.target = target;

    // Uses the same id as the list video layout, and the lookup throws if this layout lacks a
    // TextView with it.
    target.mDurationTextView = Utils.findRequiredViewAsType(source, R.id.view_video_item_duration_text_view, "field 'mDurationTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoShareItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDurationTextView = null;
  }
}
