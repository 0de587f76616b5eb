package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;

/**
 * FragmentArgs builder of ManageShareLinksFragment: the node goes under the key "mNodeDescriptor".
 */
public final class ManageShareLinksFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public ManageShareLinksFragmentBuilder(@NonNull ParcelableNodeDescriptor mNodeDescriptor) {
    if (mNodeDescriptor == null) {
      throw new NullPointerException("Argument 'mNodeDescriptor' must not be null.");
    }
    mArguments.putParcelable("mNodeDescriptor", mNodeDescriptor);
  }

  public static final void injectArguments(@NonNull ManageShareLinksFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("mNodeDescriptor")) {
      throw new IllegalStateException("required argument mNodeDescriptor is not set");
    }
    fragment.mNodeDescriptor = (ParcelableNodeDescriptor) args.getParcelable("mNodeDescriptor");
  }

  @NonNull
  public ManageShareLinksFragment build() {
    ManageShareLinksFragment fragment = new ManageShareLinksFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
