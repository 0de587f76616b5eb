/*
 * Binds the views of a SharePermissionFragment layout into the fragment's fields, wires two
 * debounced click handlers, and undoes all of it in unbind. The constructor looks up each view by
 * id in the source view and fails if a view is missing or has the wrong type. It keeps the two
 * clickable views so unbind can detach their listeners. The superclass binding handles the base
 * fragment's own views, and unbind clears this class's fields before calling super.unbind. unbind
 * may run once per binding, and a second call throws.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.auth.R;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment_ViewBinding;

public class SharePermissionFragment_ViewBinding extends BaseMvpFragment_ViewBinding {
  private SharePermissionFragment target;

  private View view2131362806;

  private View view2131362795;

  @UiThread
  public SharePermissionFragment_ViewBinding(final SharePermissionFragment target, View source) {
    // The base binding runs first, so the inherited fields are set before this class fills its
    // own.
    super(target, source);

    this.target = target;

    View view;
    // The toolbar id comes from the auth module's R, while every other id here comes from the
    // storage module's R.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDownloadSwith = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__download__switch, "field 'mDownloadSwith'", Switch.class);
    target.mUploadLayout = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__upload__layout, "field 'mUploadLayout'", LinearLayout.class);
    target.mUploadSwith = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__upload__switch, "field 'mUploadSwith'", Switch.class);
    target.mManageLayout = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__manage__layout, "field 'mManageLayout'", LinearLayout.class);
    target.mEditLayout = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__edit__layout, "field 'mEditLayout'", LinearLayout.class);
    target.mEditSwith = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__edit__switch, "field 'mEditSwith'", Switch.class);
    target.mShareLayout = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__share__layout, "field 'mShareLayout'", LinearLayout.class);
    target.mShareSwith = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__share__switch, "field 'mShareSwith'", Switch.class);
    target.mTime2LiveSwith = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__time_2_live_expiration__switch, "field 'mTime2LiveSwith'", Switch.class);
    // findRequiredView is used instead of findRequiredViewAsType because the raw view is needed
    // both for the cast field and for attaching the click listener.
    view = Utils.findRequiredView(source, com.meltavex.storage.R.id.share_permission__time_2_live__linear_layout, "field 'mTime2LiveButton' and method 'onOpenTimeToLive'");
    target.mTime2LiveButton = Utils.castView(view, com.meltavex.storage.R.id.share_permission__time_2_live__linear_layout, "field 'mTime2LiveButton'", LinearLayout.class);
    // Kept so that unbind can remove the click listener from this exact view.
    view2131362806 = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs on the
    // main thread, so a quick double tap reaches onOpenTimeToLive once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenTimeToLive(p0);
      }
    });
    target.mTime2LiveLabel = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__time_2_live_label__text_view, "field 'mTime2LiveLabel'", TextView.class);
    target.mTime2LiveValue = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__time_2_live_value__text_view, "field 'mTime2LiveValue'", TextView.class);
    target.mMirrorLayout = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__mirror_layout__linear_layout, "field 'mMirrorLayout'", LinearLayout.class);
    target.mMirrorExpirationLabel = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__mirror_expiration_label__text_view, "field 'mMirrorExpirationLabel'", TextView.class);
    target.mMirrorExpirationSwith = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__mirror_expiration__switch, "field 'mMirrorExpirationSwith'", Switch.class);
    // Same pattern as the time-to-live row: one lookup feeds both the mMirrorButton field and the
    // onMirrorClick handler.
    view = Utils.findRequiredView(source, com.meltavex.storage.R.id.share_permission__mirror__linear_layout, "field 'mMirrorButton' and method 'onMirrorClick'");
    target.mMirrorButton = Utils.castView(view, com.meltavex.storage.R.id.share_permission__mirror__linear_layout, "field 'mMirrorButton'", LinearLayout.class);
    view2131362795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMirrorClick(p0);
      }
    });
    target.mMirrorLabel = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__mirror_label__text_view, "field 'mMirrorLabel'", TextView.class);
    target.mMirrorValue = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__mirror_value__text_view, "field 'mMirrorValue'", TextView.class);
    target.mPrivateSwith = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__security_private_share__switch, "field 'mPrivateSwith'", Switch.class);
    target.mTwoFactorSwith = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__security_2_factor__switch, "field 'mTwoFactorSwith'", Switch.class);
    target.mPrivateShareLabel = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.share_permission__private_share_label, "field 'mPrivateShareLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    SharePermissionFragment target = this.target;
    // A second unbind throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call hits the check above.
    this.target = null;

    // Nulling each bound field lets the views be collected while the fragment object lives on.
    target.mToolbar = null;
    target.mDownloadSwith = null;
    target.mUploadLayout = null;
    target.mUploadSwith = null;
    target.mManageLayout = null;
    target.mEditLayout = null;
    target.mEditSwith = null;
    target.mShareLayout = null;
    target.mShareSwith = null;
    target.mTime2LiveSwith = null;
    target.mTime2LiveButton = null;
    target.mTime2LiveLabel = null;
    target.mTime2LiveValue = null;
    target.mMirrorLayout = null;
    target.mMirrorExpirationLabel = null;
    target.mMirrorExpirationSwith = null;
    target.mMirrorButton = null;
    target.mMirrorLabel = null;
    target.mMirrorValue = null;
    target.mPrivateSwith = null;
    target.mTwoFactorSwith = null;
    target.mPrivateShareLabel = null;

    // The listeners are removed because the anonymous listeners capture target, and the views
    // would otherwise keep referring to the fragment.
    view2131362806.setOnClickListener(null);
    view2131362806 = null;
    view2131362795.setOnClickListener(null);
    view2131362795 = null;

    // The base binding clears its own fields last, reversing the constructor's order.
    super.unbind();
  }
}
