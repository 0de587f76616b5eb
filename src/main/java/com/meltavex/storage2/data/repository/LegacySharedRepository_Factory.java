package com.meltavex.storage2.data.repository;

import dagger.internal.Factory;

/**
 * Dagger factory of LegacySharedRepository: builds a new one from its providers on each get().
 */
public enum LegacySharedRepository_Factory implements Factory<LegacySharedRepository> {
  INSTANCE;

  @Override
  public LegacySharedRepository get() {
    return new LegacySharedRepository();
  }

  public static Factory<LegacySharedRepository> create() {
    return INSTANCE;
  }
}
