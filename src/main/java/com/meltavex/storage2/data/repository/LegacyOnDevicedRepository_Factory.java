package com.meltavex.storage2.data.repository;

import dagger.internal.Factory;

/**
 * Dagger factory of LegacyOnDevicedRepository: builds a new one from its providers on each get().
 */
public enum LegacyOnDevicedRepository_Factory implements Factory<LegacyOnDevicedRepository> {
  INSTANCE;

  @Override
  public LegacyOnDevicedRepository get() {
    return new LegacyOnDevicedRepository();
  }

  public static Factory<LegacyOnDevicedRepository> create() {
    return INSTANCE;
  }
}
