package com.meltavex.storage.dagger;

import android.content.Context;

import com.meltavex.storage.model.sync.FileSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the FileSync binding that CommonModule.provideFileSync provides.
 */
public final class CommonModule_ProvideFileSyncFactory implements Factory<FileSync> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideFileSyncFactory(CommonModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileSync get() {
    return Preconditions.checkNotNull(
        module.provideFileSync(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FileSync> create(CommonModule module, Provider<Context> contextProvider) {
    return new CommonModule_ProvideFileSyncFactory(module, contextProvider);
  }
}
