/*
 * Fills AudioPlayerService.mAppName with the app_name string resource at construction; the
 * View-taking constructor just uses the view's context. unbind has nothing to release because only
 * a resource string was bound, not a view.
 */
package com.meltavex.storage.service;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.meltavex.storage.R;

public class AudioPlayerService_ViewBinding implements Unbinder {
  @Deprecated
  @UiThread
  public AudioPlayerService_ViewBinding(AudioPlayerService target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public AudioPlayerService_ViewBinding(AudioPlayerService target, Context context) {
    Resources res = context.getResources();
    target.mAppName = res.getString(R.string.app_name);
  }

  @Override
  @CallSuper public void unbind() {
  }
}
