/*
 * Collects permissions and description strings into an argument Bundle and builds a
 * ShareLinkActionsBottomSheetDialog that carries it. injectArguments does the reverse, copying
 * those keys back into the dialog's fields.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class ShareLinkActionsBottomSheetDialogBuilder  {
  private final Bundle mArguments = new Bundle();

  // Passing null still stores the key, so injectArguments later copies a null into the field.
  public ShareLinkActionsBottomSheetDialogBuilder description (@Nullable String description) {
    mArguments.putString("description", description);
    return this;
  }

  public ShareLinkActionsBottomSheetDialogBuilder permissions (@Nullable String permissions) {
    mArguments.putString("permissions", permissions);
    return this;
  }

  // Each field is set only when its key exists, so missing keys leave the current values alone.
  // title is read the same way, but neither setter here adds that key.
  public static final void injectArguments(@NonNull ShareLinkActionsBottomSheetDialog injectionTarget) {
    Bundle args = injectionTarget.getArguments();
    if (args != null && args.containsKey("permissions")) {
      injectionTarget.permissions = args.getString("permissions");
    }
    if (args != null && args.containsKey("description")) {
      injectionTarget.description = args.getString("description");
    }
    if (args != null && args.containsKey("title")) {
      injectionTarget.title = args.getString("title");
    }
  }

  /**
   * Create the {@link ShareLinkActionsBottomSheetDialog} instance.
   */
  public @NonNull
  ShareLinkActionsBottomSheetDialog build() {
    ShareLinkActionsBottomSheetDialog fragment = new ShareLinkActionsBottomSheetDialog();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
