/*
 * Binds a VideoViewComponent to its layout and later releases that binding. The constructor finds
 * each required view by id under source, casts it to its declared type and stores it in a field of
 * target. For the player view and the six buttons it also attaches a touch or click listener that
 * forwards to a method of target, and keeps the view in a private field. unbind uses those fields
 * to detach each listener, clears target's view fields, and may run only once per binding.
 */
package com.meltavex.storage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.meltavex.storage.R;

public class VideoViewComponent_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the binding as already released, so a second unbind
   * throws.
   */
  private VideoViewComponent target;

  /**
   * Views held only so that unbind can remove the listeners this constructor attaches. Views bound
   * without a listener are not kept here.
   */
  private View boundExoPlayerView;
  private View boundPreviousButton;
  private View boundPlayButton;
  private View boundNextButton;
  private View boundRepeatButton;
  private View boundShuffleButton;
  private View boundConfigButton;

  @UiThread
  public VideoViewComponent_ViewBinding(VideoViewComponent target) {
    // Searches from the window's decor view, so the component's content must already be in its
    // window. Otherwise each required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public VideoViewComponent_ViewBinding(final VideoViewComponent target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method and is used only in the error that is
    // raised if the id is missing or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.video_view_exoplayer_view, "field 'mExoPlayerView' and method 'onVideoViewTouch'");
    target.mExoPlayerView = Utils.castView(view, R.id.video_view_exoplayer_view, "field 'mExoPlayerView'", SimpleExoPlayerView.class);
    boundExoPlayerView = view;
    // The touch listener returns whatever onVideoViewTouch returns, so that method alone decides
    // whether the player consumes each touch event.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onVideoViewTouch(p0, p1);
      }
    });
    // mControlView has no handler, so it is only assigned and not kept in a bound field.
    target.mControlView = Utils.findRequiredView(source, R.id.video_view_control_layout, "field 'mControlView'");
    view = Utils.findRequiredView(source, R.id.video_view_preview_button, "field 'mPreviousButton' and method 'onPreviewButtonClick'");
    target.mPreviousButton = Utils.castView(view, R.id.video_view_preview_button, "field 'mPreviousButton'", ImageButton.class);
    boundPreviousButton = view;
    // Clicks go through DebouncingOnClickListener, so a quick repeat click does not reach the
    // handler again. The clicked view passed in is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_view_play_button, "field 'mPlayButton' and method 'onPlayButtonClick'");
    target.mPlayButton = Utils.castView(view, R.id.video_view_play_button, "field 'mPlayButton'", ImageButton.class);
    boundPlayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_view_next_button, "field 'mNextButton' and method 'onNextButtonClick'");
    target.mNextButton = Utils.castView(view, R.id.video_view_next_button, "field 'mNextButton'", ImageButton.class);
    boundNextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick();
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call, for fields that have no
    // listener.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.video_view_seekbar, "field 'mSeekBar'", MarkerSeekBar.class);
    target.mDurationTextView = Utils.findRequiredViewAsType(source, R.id.video_view_duration_text_view, "field 'mDurationTextView'", TextView.class);
    target.mPastTimeTextView = Utils.findRequiredViewAsType(source, R.id.video_view_past_time_text_view, "field 'mPastTimeTextView'", TextView.class);
    target.mVideoProgressView = Utils.findRequiredView(source, R.id.video_view_progress_layout, "field 'mVideoProgressView'");
    view = Utils.findRequiredView(source, R.id.repeatBtn, "field 'repeatBtn' and method 'repeatAction'");
    target.repeatBtn = Utils.castView(view, R.id.repeatBtn, "field 'repeatBtn'", ImageButton.class);
    boundRepeatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.repeatAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.shuffleBtn, "field 'shuffleBtn' and method 'shuffleAction'");
    target.shuffleBtn = Utils.castView(view, R.id.shuffleBtn, "field 'shuffleBtn'", ImageButton.class);
    boundShuffleButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shuffleAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.configBtn, "field 'configBtn' and method 'selectVideoQuality'");
    target.configBtn = Utils.castView(view, R.id.configBtn, "field 'configBtn'", ImageButton.class);
    boundConfigButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectVideoQuality();
      }
    });

    // The resource is resolved through source's context, so it follows that context's
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mAppName = res.getString(R.string.app_name);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoViewComponent target = this.target;
    // This guard makes unbind valid only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other work, so the binding counts as released even if a
    // later step throws.
    this.target = null;

    target.mExoPlayerView = null;
    target.mControlView = null;
    target.mPreviousButton = null;
    target.mPlayButton = null;
    target.mNextButton = null;
    target.mSeekBar = null;
    target.mDurationTextView = null;
    target.mPastTimeTextView = null;
    target.mVideoProgressView = null;
    target.repeatBtn = null;
    target.shuffleBtn = null;
    target.configBtn = null;

    // Each listener is an anonymous class holding target. Removing the listeners ends the views'
    // references to the component.
    boundExoPlayerView.setOnTouchListener(null);
    boundExoPlayerView = null;
    boundPreviousButton.setOnClickListener(null);
    boundPreviousButton = null;
    boundPlayButton.setOnClickListener(null);
    boundPlayButton = null;
    boundNextButton.setOnClickListener(null);
    boundNextButton = null;
    boundRepeatButton.setOnClickListener(null);
    boundRepeatButton = null;
    boundShuffleButton.setOnClickListener(null);
    boundShuffleButton = null;
    boundConfigButton.setOnClickListener(null);
    boundConfigButton = null;
  }
}
