package com.meltavex.storage2.presentation.manager;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of PreferenceManager: builds a new one from its providers on each get().
 */
public final class PreferenceManager_Factory implements Factory<PreferenceManager> {
  private final Provider<Context> contextProvider;

  public PreferenceManager_Factory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceManager get() {
    return new PreferenceManager(
        contextProvider.get());
  }

  public static Factory<PreferenceManager> create(
      Provider<Context> contextProvider) {
    return new PreferenceManager_Factory(contextProvider);
  }
}
