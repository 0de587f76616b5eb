/*
 * Looks up the player screen's views by resource id, stores them in AudioViewActivity's fields,
 * and clears those fields again on unbind. The one-argument constructor searches the activity
 * window's decor view, and the two-argument one searches any given root view. Each lookup is
 * required and is checked against the expected class, with the quoted field name used in the error
 * message. A binding can be unbound only once, because unbind forgets its target first and throws
 * IllegalStateException when the target is already gone.
 */
package com.meltavex.storage.view.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage.view.MarkerSeekBar;

public class AudioViewActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks this binding as already cleared.
   */
  private AudioViewActivity target;

  @UiThread
  public AudioViewActivity_ViewBinding(AudioViewActivity target) {
    // The decor view is the search root, so the activity's layout must already be set when this
    // runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioViewActivity_ViewBinding(AudioViewActivity target, View source) {
    this.target = target;

    // Field names and ids do not always match (seekBar comes from seekbar2, controllLayer from
    // controllerLayer, mProgressBar from loadingView), so a layout change must be checked against
    // each id here, not against the field name.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar2, "field 'seekBar'", MarkerSeekBar.class);
    target.shuffleBtn = Utils.findRequiredViewAsType(source, R.id.shuffleBtn, "field 'shuffleBtn'", ImageButton.class);
    target.repeatBtn = Utils.findRequiredViewAsType(source, R.id.repeatBtn, "field 'repeatBtn'", ImageButton.class);
    target.audio_previous = Utils.findRequiredViewAsType(source, R.id.prevBtn, "field 'audio_previous'", ImageButton.class);
    target.audio_play = Utils.findRequiredViewAsType(source, R.id.playBtn, "field 'audio_play'", ImageButton.class);
    target.audio_next = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'audio_next'", ImageButton.class);
    target.loadingGraphic = Utils.findRequiredViewAsType(source, R.id.loadingGraphic, "field 'loadingGraphic'", ImageView.class);
    target.controlBox = Utils.findRequiredViewAsType(source, R.id.controlBox, "field 'controlBox'", LinearLayout.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.duration, "field 'durationTextView'", TextView.class);
    target.playedTextView = Utils.findRequiredViewAsType(source, R.id.has_played2, "field 'playedTextView'", TextView.class);
    target.repeatLayer = Utils.findRequiredViewAsType(source, R.id.mRepeatController, "field 'repeatLayer'", FrameLayout.class);
    target.controllLayer = Utils.findRequiredViewAsType(source, R.id.controllerLayer, "field 'controllLayer'", RelativeLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.thumbnail_view_pager, "field 'pager'", ViewPager.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local copy before being nulled, so the views can still be cleared
    // through that copy.
    AudioViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the activity's references to its views; code that reads these
    // fields after unbind sees null.
    target.seekBar = null;
    target.shuffleBtn = null;
    target.repeatBtn = null;
    target.audio_previous = null;
    target.audio_play = null;
    target.audio_next = null;
    target.loadingGraphic = null;
    target.controlBox = null;
    target.durationTextView = null;
    target.playedTextView = null;
    target.repeatLayer = null;
    target.controllLayer = null;
    target.pager = null;
    target.mProgressBar = null;
  }
}
