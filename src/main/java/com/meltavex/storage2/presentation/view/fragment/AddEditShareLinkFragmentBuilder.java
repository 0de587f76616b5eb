/*
 * Collects the fragment's launch arguments in a Bundle and copies them back into the fragment's
 * fields. The constructor requires the node descriptor. The chained setters add the optional flags
 * and link. build attaches the bundle to a new fragment, and injectArguments reads each key into
 * its field.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.item.ShareLinkItem;

public final class AddEditShareLinkFragmentBuilder {
  /**
   * The string keys written here must match the keys injectArguments reads.
   */
  private final Bundle mArguments = new Bundle();

  public AddEditShareLinkFragmentBuilder(@NonNull ParcelableNodeDescriptor mNodeDescriptor) {
    // A null descriptor fails at once, before any fragment is built.
    if (mNodeDescriptor == null) {
      throw new NullPointerException("Argument 'mNodeDescriptor' must not be null.");
    }
    mArguments.putParcelable("nodeDescriptor", mNodeDescriptor);
  }

  public AddEditShareLinkFragmentBuilder isEditMode(boolean mIsEditMode) {
    mArguments.putBoolean("isEditMode", mIsEditMode);
    return this;
  }

  public AddEditShareLinkFragmentBuilder isNodeSupportsTtlPlus(boolean mIsNodeSupportsTtlPlus) {
    mArguments.putBoolean("isNodeSupportsTtlPlus", mIsNodeSupportsTtlPlus);
    return this;
  }

  public AddEditShareLinkFragmentBuilder shareLinkItem(@Nullable ShareLinkItem mShareLinkItem) {
    // A null item is still stored under its key, so injectArguments finds the key and sets the
    // field to null.
    mArguments.putParcelable("shareLinkItem", mShareLinkItem);
    return this;
  }

  /**
   * Fails if there are no arguments or no descriptor; an absent optional key leaves that field at
   * its current value.
   */
  public static final void injectArguments(@NonNull AddEditShareLinkFragment mFragment) {
    Bundle args = mFragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (args != null && args.containsKey("isNodeSupportsTtlPlus")) {
      mFragment.mIsNodeSupportsTtlPlus = args.getBoolean("isNodeSupportsTtlPlus");
    }
    if (args != null && args.containsKey("isEditMode")) {
      mFragment.mIsEditMode = args.getBoolean("isEditMode");
    }
    if (!args.containsKey("nodeDescriptor")) {
      throw new IllegalStateException("required argument nodeDescriptor is not set");
    }
    mFragment.mNodeDescriptor = (ParcelableNodeDescriptor) args.getParcelable("nodeDescriptor");
    if (args != null && args.containsKey("shareLinkItem")) {
      mFragment.mShareLinkItem = (ShareLinkItem) args.getParcelable("shareLinkItem");
    }
  }

  @NonNull
  public AddEditShareLinkFragment build() {
    AddEditShareLinkFragment mFragment = new AddEditShareLinkFragment();
    mFragment.setArguments(mArguments);
    return mFragment;
  }
}
