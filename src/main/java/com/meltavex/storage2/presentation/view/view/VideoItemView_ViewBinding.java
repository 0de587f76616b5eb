/*
 * Binds VideoItemView to its layout. It finds the duration text view and attaches click and
 * long-click listeners to the root layout that call back into the view. It keeps that root so
 * unbind can detach both listeners and drop the references.
 */
package com.meltavex.storage2.presentation.view.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class VideoItemView_ViewBinding implements Unbinder {
  private VideoItemView target;

  /**
   * Kept only so unbind can remove the two listeners attached in the constructor.
   */
  private View mRootLayoutView;

  @UiThread
  public VideoItemView_ViewBinding(final VideoItemView target, View source) {
    this.target = target;

    target.mDurationTextView = Utils.findRequiredViewAsType(source, R.id.view_video_item_duration_text_view, "field 'mDurationTextView'", TextView.class);
    View view;
    // A missing root id throws, and the message names both handler methods that depend on it.
    view = Utils.findRequiredView(source, R.id.view_root_layout, "method 'onLayoutClick' and method 'onLayoutLongClick'");
    mRootLayoutView = view;
    // Clicks pass through DebouncingOnClickListener, which ignores rapid repeats. Long clicks are
    // forwarded directly and return the view's result.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLayoutClick(clickedView);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clickedView) {
        return target.onLayoutLongClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDurationTextView = null;

    mRootLayoutView.setOnClickListener(null);
    mRootLayoutView.setOnLongClickListener(null);
    mRootLayoutView = null;
  }
}
