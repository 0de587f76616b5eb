package com.meltavex.storage.dagger;

import android.content.Context;

import com.meltavex.storage.model.sync.FolderSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the FolderSync binding that CommonModule.provideFolderSync provides.
 */
public final class CommonModule_ProvideFolderSyncFactory implements Factory<FolderSync> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideFolderSyncFactory(CommonModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FolderSync get() {
    return Preconditions.checkNotNull(
        module.provideFolderSync(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FolderSync> create(CommonModule module, Provider<Context> contextProvider) {
    return new CommonModule_ProvideFolderSyncFactory(module, contextProvider);
  }
}
