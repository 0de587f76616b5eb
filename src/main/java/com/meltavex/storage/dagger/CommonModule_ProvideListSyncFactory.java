package com.meltavex.storage.dagger;

import android.content.Context;

import com.meltavex.storage.model.sync.ListSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the ListSync binding that CommonModule.provideListSync provides.
 */
public final class CommonModule_ProvideListSyncFactory implements Factory<ListSync> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideListSyncFactory(CommonModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ListSync get() {
    return Preconditions.checkNotNull(
        module.provideListSync(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ListSync> create(CommonModule module, Provider<Context> contextProvider) {
    return new CommonModule_ProvideListSyncFactory(module, contextProvider);
  }
}
