package com.meltavex.storage.dagger;

import android.content.Context;

import com.meltavex.storage2.presentation.manager.StringManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the StringManager binding that CommonModule.provideStringManager provides.
 */
public final class CommonModule_ProvideStringManagerFactory implements Factory<StringManager> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideStringManagerFactory(CommonModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public StringManager get() {
    return Preconditions.checkNotNull(
        module.provideStringManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StringManager> create(CommonModule module, Provider<Context> contextProvider) {
    return new CommonModule_ProvideStringManagerFactory(module, contextProvider);
  }
}
