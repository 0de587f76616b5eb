package com.meltavex.storage.dagger;

import android.content.Context;

import com.meltavex.storage2.domain.manager.ErrorHandlerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the ErrorHandlerManager binding that CommonModule.provideErrorHandlerManager provides.
 */
public final class CommonModule_ProvideErrorHandlerManagerFactory implements Factory<ErrorHandlerManager> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideErrorHandlerManagerFactory(CommonModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ErrorHandlerManager get() {
    return Preconditions.checkNotNull(
        module.provideErrorHandlerManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ErrorHandlerManager> create(CommonModule module, Provider<Context> contextProvider) {
    return new CommonModule_ProvideErrorHandlerManagerFactory(module, contextProvider);
  }
}
