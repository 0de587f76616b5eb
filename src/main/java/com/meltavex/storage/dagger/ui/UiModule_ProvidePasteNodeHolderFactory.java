/*
 * Supplies PasteNodeHolder values by delegating to UiModule.providePasteNodeHolder. Each get call
 * invokes the module and rejects a null result with a NullPointerException.
 */
package com.meltavex.storage.dagger.ui;

import com.meltavex.storage2.data.utils.PasteNodeHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UiModule_ProvidePasteNodeHolderFactory implements Factory<PasteNodeHolder> {
  private final UiModule module;

  public UiModule_ProvidePasteNodeHolderFactory(UiModule module) {
    this.module = module;
  }

  @Override
  public PasteNodeHolder get() {
    return Preconditions.checkNotNull(
        module.providePasteNodeHolder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PasteNodeHolder> create(UiModule module) {
    return new UiModule_ProvidePasteNodeHolderFactory(module);
  }
}
