/*
 * Stores a ShareLinksFragment's arguments in a Bundle under "nodeDescriptor" and
 * "isNodeSupportsTtlPlus", builds the fragment with them, and reads them back into its
 * package-visible fields.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;

public final class ShareLinksFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public ShareLinksFragmentBuilder(@NonNull ParcelableNodeDescriptor nodeDescriptor) {
    // Rejects a null descriptor at build time, since injectArguments requires it later.
    if (nodeDescriptor == null) {
      throw new NullPointerException("Argument 'mNodeDescriptor' must not be null.");
    }
    mArguments.putParcelable("nodeDescriptor", nodeDescriptor);
  }

  public ShareLinksFragmentBuilder isNodeSupportsTtlPlus(boolean isNodeSupportsTtlPlus) {
    mArguments.putBoolean("isNodeSupportsTtlPlus", isNodeSupportsTtlPlus);
    return this;
  }

  /**
   * A missing bundle or a missing descriptor throws IllegalStateException. A missing TTL-plus flag
   * leaves the field at false.
   */
  public static final void injectArguments(@NonNull ShareLinksFragment target) {
    Bundle args = target.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (args != null && args.containsKey("isNodeSupportsTtlPlus")) {
      target.mIsNodeSupportsTtlPlus = args.getBoolean("isNodeSupportsTtlPlus");
    }
    if (!args.containsKey("nodeDescriptor")) {
      throw new IllegalStateException("required argument nodeDescriptor is not set");
    }
    target.mNodeDescriptor = (ParcelableNodeDescriptor) args.getParcelable("nodeDescriptor");
  }

  /**
   * Each call creates a new fragment that shares this builder's argument Bundle.
   */
  @NonNull public ShareLinksFragment build() {
    ShareLinksFragment fragment = new ShareLinksFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
