/*
 * ButterKnife binding for the share-link bottom sheet, built on the base dialog's binding. The
 * base constructor binds the inherited views first, then this constructor finds the permissions
 * and description text views. unbind mirrors this, clearing its own fields before delegating to
 * the base.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.base.BaseActionsBottomSheetDialog_ViewBinding;

public class ShareLinkActionsBottomSheetDialog_ViewBinding extends BaseActionsBottomSheetDialog_ViewBinding {
  private ShareLinkActionsBottomSheetDialog target;

  @UiThread
  public ShareLinkActionsBottomSheetDialog_ViewBinding(ShareLinkActionsBottomSheetDialog target, View source) {
    super(target, source);

    this.target = target;

    target.mPermissionsTextView = Utils.findRequiredViewAsType(source, R.id.view_share_link_permissions_text_view, "field 'mPermissionsTextView'", TextView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.view_share_link_description_text_view, "field 'mDescriptionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareLinkActionsBottomSheetDialog target = this.target;
    // Throws on a repeat call, before the base unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPermissionsTextView = null;
    target.mDescriptionTextView = null;

    super.unbind();
  }
}
