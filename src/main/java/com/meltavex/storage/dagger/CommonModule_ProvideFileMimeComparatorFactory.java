package com.meltavex.storage.dagger;

import android.content.Context;

import com.meltavex.storage2.presentation.utils.mime.FileMimeComparator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the FileMimeComparator binding that CommonModule.provideFileMimeComparator provides.
 */
public final class CommonModule_ProvideFileMimeComparatorFactory implements Factory<FileMimeComparator> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideFileMimeComparatorFactory(CommonModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileMimeComparator get() {
    return Preconditions.checkNotNull(
        module.provideFileMimeComparator(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FileMimeComparator> create(CommonModule module, Provider<Context> contextProvider) {
    return new CommonModule_ProvideFileMimeComparatorFactory(module, contextProvider);
  }
}
