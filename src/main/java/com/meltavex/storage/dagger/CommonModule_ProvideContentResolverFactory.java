package com.meltavex.storage.dagger;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the ContentResolver binding that CommonModule.provideContentResolver provides.
 */
public final class CommonModule_ProvideContentResolverFactory implements Factory<ContentResolver> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideContentResolverFactory(CommonModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    return Preconditions.checkNotNull(
        module.provideContentResolver(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContentResolver> create(CommonModule module, Provider<Context> contextProvider) {
    return new CommonModule_ProvideContentResolverFactory(module, contextProvider);
  }
}
