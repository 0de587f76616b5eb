/*
 * Takes no arguments, so injectArguments leaves the fragment unchanged.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.NonNull;

/**
 * Builder for {@link ManageFilesFragment}.
 */
public final class ManageFilesFragmentBuilder {
  public static final void injectArguments(@NonNull ManageFilesFragment fragment) {
  }
}
