/*
 * Fills and clears FakeDtaDialog's pager, tab layout and two buttons from its inflated layout.
 * Each view is fetched by id as a required view of a given type, so an absent id or a mismatched
 * type makes binding throw. unbind nulls all four fields.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class FakeDtaDialog_ViewBinding implements Unbinder {
  private FakeDtaDialog target;

  @UiThread
  public FakeDtaDialog_ViewBinding(FakeDtaDialog target, View source) {
    this.target = target;

    // These lookups run inside onCreateView's ButterKnife.bind, before initView reads the fields.
    target.pager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'pager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab'", TabLayout.class);
    target.positive = Utils.findRequiredViewAsType(source, R.id.positive_btn, "field 'positive'", Button.class);
    target.negative = Utils.findRequiredViewAsType(source, R.id.negative_btn, "field 'negative'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FakeDtaDialog target = this.target;
    // target is cleared before the fields, so a repeated unbind throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.tab = null;
    target.positive = null;
    target.negative = null;
  }
}
