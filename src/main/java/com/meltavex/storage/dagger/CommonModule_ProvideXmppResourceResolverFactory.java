package com.meltavex.storage.dagger;

import android.content.Context;

import com.meltavex.api.data.api.PinTokenManagerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the XmppResourceResolver binding that CommonModule.provideXmppResourceResolver provides.
 */
public final class CommonModule_ProvideXmppResourceResolverFactory implements Factory<PinTokenManagerImpl.XmppResourceResolver> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideXmppResourceResolverFactory(CommonModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PinTokenManagerImpl.XmppResourceResolver get() {
    return Preconditions.checkNotNull(
        module.provideXmppResourceResolver(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PinTokenManagerImpl.XmppResourceResolver> create(CommonModule module, Provider<Context> contextProvider) {
    return new CommonModule_ProvideXmppResourceResolverFactory(module, contextProvider);
  }
}
