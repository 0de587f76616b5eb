/*
 * Stores the interval picker's arguments in a Bundle under the keys minInterval, maxInterval and
 * initialInterval, and reads them back into a fragment's fields.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Builder for {@link IntervalPickerFragment}.
 */
public final class IntervalPickerFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  /**
   * Both bounds are required, so the constructor takes them; initialInterval is optional.
   */
  public IntervalPickerFragmentBuilder(long maxInterval, long minInterval) {
    mArguments.putLong("maxInterval", maxInterval);
    mArguments.putLong("minInterval", minInterval);
  }

  public IntervalPickerFragmentBuilder initialInterval(long initialInterval) {
    mArguments.putLong("initialInterval", initialInterval);
    return this;
  }

  /**
   * Copies the arguments into the fragment's fields. It fails if the bundle is absent or either
   * bound key is missing, and copies initialInterval only when present, otherwise leaving that
   * field as it was.
   */
  public static final void injectArguments(@NonNull IntervalPickerFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("minInterval")) {
      throw new IllegalStateException("required argument minInterval is not set");
    }
    fragment.minInterval = args.getLong("minInterval");

    if (!args.containsKey("maxInterval")) {
      throw new IllegalStateException("required argument maxInterval is not set");
    }
    fragment.maxInterval = args.getLong("maxInterval");

    if (args != null && args.containsKey("initialInterval")) {
      fragment.initialInterval = args.getLong("initialInterval");
    }
  }

  @NonNull
  public IntervalPickerFragment build() {
    IntervalPickerFragment fragment = new IntervalPickerFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
