/*
 * Butter Knife binder for VideoViewComponent; bind looks up the source's Context and Resources,
 * then returns a new VideoViewComponent_ViewBinding built from the target alone.
 */
package com.meltavex.storage.view;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoViewComponent_ViewBinder implements ViewBinder<VideoViewComponent> {
  @Override public Unbinder bind(Finder finder, VideoViewComponent target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new VideoViewComponent_ViewBinding(target);
  }
}
