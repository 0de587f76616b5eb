/*
 * Connects TrackShareItemView's annotated fields to its inflated layout. The constructor looks up
 * the three text views by id in the source view and reads the unknown-artist string from
 * resources. unbind then releases the view references once.
 */
package com.meltavex.storage2.presentation.view.view;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class TrackShareItemView_ViewBinding implements Unbinder {
  private TrackShareItemView target;

  @UiThread
  public TrackShareItemView_ViewBinding(TrackShareItemView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error message.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.view_track_item_title_text_view, "field 'mTitleTextView'", TextView.class);
    target.mArtistTextView = Utils.findRequiredViewAsType(source, R.id.view_track_item_artist_text_view, "field 'mArtistTextView'", TextView.class);
    target.mDurationTextView = Utils.findRequiredViewAsType(source, R.id.view_track_item_duration_text_view, "field 'mDurationTextView'", TextView.class);
    Context context = source.getContext();
    target.mUnknownArtistString = context.getResources().getString(R.string.unknown_artist);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackShareItemView target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references are nulled; the unknown-artist string stays on the view.
    target.mTitleTextView = null;
    target.mArtistTextView = null;
    target.mDurationTextView = null;
  }
}
