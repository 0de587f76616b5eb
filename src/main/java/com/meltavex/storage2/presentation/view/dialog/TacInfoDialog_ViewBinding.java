/*
 * Connects the image, title, pager, tab strip and both buttons of a TacInfoDialog to views found
 * by id under a layout root, and clears them on unbind. TacInfoDialog's onCreateView reaches this
 * through ButterKnife.bind, just before initView reads the fields. unbind may run once; a second
 * call throws because the target has already been dropped.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class TacInfoDialog_ViewBinding implements Unbinder {
  private TacInfoDialog target;

  @UiThread
  public TacInfoDialog_ViewBinding(TacInfoDialog target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing or the view has another type, so
    // all six fields are non-null once construction finishes.
    target.device = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'device'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.textView, "field 'title'", TextView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'pager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab'", TabLayout.class);
    target.positive = Utils.findRequiredViewAsType(source, R.id.positive_btn, "field 'positive'", Button.class);
    target.negative = Utils.findRequiredViewAsType(source, R.id.negative_btn, "field 'negative'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TacInfoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.device = null;
    target.title = null;
    target.pager = null;
    target.tab = null;
    target.positive = null;
    target.negative = null;
  }
}
