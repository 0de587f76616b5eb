package com.meltavex.storage.dagger;

import com.meltavex.storage.helpers.mime.MimeTypeHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the MimeTypeHelper binding that CommonModule.provideMimeTypeHelper provides.
 */
public final class CommonModule_ProvideMimeTypeHelperFactory implements Factory<MimeTypeHelper> {
  private final CommonModule module;

  public CommonModule_ProvideMimeTypeHelperFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public MimeTypeHelper get() {
    return Preconditions.checkNotNull(
        module.provideMimeTypeHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MimeTypeHelper> create(CommonModule module) {
    return new CommonModule_ProvideMimeTypeHelperFactory(module);
  }
}
