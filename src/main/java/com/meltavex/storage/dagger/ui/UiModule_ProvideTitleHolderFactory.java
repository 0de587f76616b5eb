package com.meltavex.storage.dagger.ui;

import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the TitleHolder binding that UiModule.provideTitleHolder provides.
 */
public final class UiModule_ProvideTitleHolderFactory implements Factory<TitleHolder> {
  private final UiModule module;

  public UiModule_ProvideTitleHolderFactory(UiModule module) {
    this.module = module;
  }

  @Override
  public TitleHolder get() {
    return Preconditions.checkNotNull(
        module.provideTitleHolder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TitleHolder> create(UiModule module) {
    return new UiModule_ProvideTitleHolderFactory(module);
  }
}
