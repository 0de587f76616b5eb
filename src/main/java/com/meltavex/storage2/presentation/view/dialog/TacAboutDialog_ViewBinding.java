/*
 * Connects the three text fields of a TacAboutDialog to views found by id under a layout root, and
 * clears them again on unbind. The constructor looks up each view and casts it; unbind drops the
 * target and nulls the fields, and may run only once per binding.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class TacAboutDialog_ViewBinding implements Unbinder {
  private TacAboutDialog target;

  @UiThread
  public TacAboutDialog_ViewBinding(TacAboutDialog target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent or the view is not a
    // TextView.
    target.tacPhone = Utils.findRequiredViewAsType(source, R.id.deviceType, "field 'tacPhone'", TextView.class);
    target.accessTv = Utils.findRequiredViewAsType(source, R.id.phone_access, "field 'accessTv'", TextView.class);
    target.webSite = Utils.findRequiredViewAsType(source, R.id.phone_web_site, "field 'webSite'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TacAboutDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tacPhone = null;
    target.accessTv = null;
    target.webSite = null;
  }
}
