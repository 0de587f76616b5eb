package com.meltavex.storage.dagger;

import android.content.ContentResolver;

import com.meltavex.storage.model.FileLocalProxy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the FileLocalProxy binding that CommonModule.provideFileLocalProxy provides.
 */
public final class CommonModule_ProvideFileLocalProxyFactory implements Factory<FileLocalProxy> {
  private final CommonModule module;

  private final Provider<ContentResolver> contentResolverProvider;

  public CommonModule_ProvideFileLocalProxyFactory(CommonModule module, Provider<ContentResolver> contentResolverProvider) {
    this.module = module;
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override
  public FileLocalProxy get() {
    return Preconditions.checkNotNull(
        module.provideFileLocalProxy(contentResolverProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FileLocalProxy> create(CommonModule module, Provider<ContentResolver> contentResolverProvider) {
    return new CommonModule_ProvideFileLocalProxyFactory(module, contentResolverProvider);
  }
}
