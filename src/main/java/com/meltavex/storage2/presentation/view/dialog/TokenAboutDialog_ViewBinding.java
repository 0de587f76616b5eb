/*
 * Connects the three text fields of a TokenAboutDialog to views found by id under a layout root,
 * and clears them on unbind. TokenAboutDialog's doCustomViewSetup reaches this through
 * ButterKnife.bind, and its initView then sets two texts and hides the third view.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class TokenAboutDialog_ViewBinding implements Unbinder {
  private TokenAboutDialog target;

  @UiThread
  public TokenAboutDialog_ViewBinding(TokenAboutDialog target, View source) {
    this.target = target;

    target.tacPhone = Utils.findRequiredViewAsType(source, R.id.deviceType, "field 'tacPhone'", TextView.class);
    target.accessTv = Utils.findRequiredViewAsType(source, R.id.phone_access, "field 'accessTv'", TextView.class);
    target.webSite = Utils.findRequiredViewAsType(source, R.id.phone_web_site, "field 'webSite'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TokenAboutDialog target = this.target;
    // Once cleared, a further unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tacPhone = null;
    target.accessTv = null;
    target.webSite = null;
  }
}
