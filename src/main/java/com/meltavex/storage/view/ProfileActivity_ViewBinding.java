/*
 * Connects a ProfileActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's fields, and attaches click handlers that forward to the activity's
 * methods. The three clickable views are also kept here in their own fields so that unbind can
 * remove their listeners later. unbind clears the activity's view fields and those listeners, and
 * it works only once: a second call throws.
 */
package com.meltavex.storage.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikepenz.materialdrawer.view.BezelImageView;
import com.meltavex.storage.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is what marks the bindings as
   * cleared.
   */
  private ProfileActivity target;

  /**
   * Clickable views are held here because the change-password and force-logout views have no field
   * on the activity, and unbind still needs them to remove listeners.
   */
  private View view2131361809;

  private View view2131361998;

  private View view2131361807;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // With no view given, lookups run against the window's decor view, so the activity's content
    // view must already be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of another type throws, and the quoted
    // description names the field in the error message.
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.et_profile_form_firstname, "field 'etFirstName'", TextInputEditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.et_profile_form_lastname, "field 'etLastName'", TextInputEditText.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_profile_form_email, "field 'tvEmail'", TextView.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_profile_form_thumbnail, "field 'ivThumbnail'", BezelImageView.class);
    target.tzSpinner = Utils.findRequiredViewAsType(source, R.id.sp_profile_form_timezone, "field 'tzSpinner'", Spinner.class);
    target.languageSpinner = Utils.findRequiredViewAsType(source, R.id.sp_profile_form_language_setting, "field 'languageSpinner'", Spinner.class);
    target.tvPlanValue = Utils.findRequiredViewAsType(source, R.id.account_profile__plan_value, "field 'tvPlanValue'", TextView.class);
    // One view backs both the upgrade field and the onUpgrade handler, so it is looked up once and
    // then cast, and the description names both uses.
    view = Utils.findRequiredView(source, R.id.account_profile__upgrade_plan_action, "field 'upgrade' and method 'onUpgrade'");
    target.upgrade = Utils.castView(view, R.id.account_profile__upgrade_plan_action, "field 'upgrade'", TextView.class);
    view2131361809 = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap runs onUpgrade
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpgrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_pwd, "method 'onChangePassword'");
    view2131361998 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_profile__force_logout_action, "method 'onForceLogout' and method 'onForceLogoutLongClick'");
    view2131361807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForceLogout();
      }
    });
    // The value from onForceLogoutLongClick is returned as is; true consumes the long press, so no
    // click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onForceLogoutLongClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // The field is copied to a local and nulled first, so a second unbind fails fast instead of
    // touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFirstName = null;
    target.etLastName = null;
    target.tvEmail = null;
    target.ivThumbnail = null;
    target.tzSpinner = null;
    target.languageSpinner = null;
    target.tvPlanValue = null;
    target.upgrade = null;

    // Listeners are removed so these views stop holding anonymous classes that reference the
    // activity.
    view2131361809.setOnClickListener(null);
    view2131361809 = null;
    view2131361998.setOnClickListener(null);
    view2131361998 = null;
    view2131361807.setOnClickListener(null);
    view2131361807.setOnLongClickListener(null);
    view2131361807 = null;
  }
}
