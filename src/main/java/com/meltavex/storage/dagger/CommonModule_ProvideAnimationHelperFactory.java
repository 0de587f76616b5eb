/*
 * Supplies an AnimationHelper by asking CommonModule to build one from the Context taken from the
 * provider on each get call. A null result is rejected with the message shown. The static create
 * method only wraps the constructor.
 */
package com.meltavex.storage.dagger;

import android.content.Context;

import com.meltavex.storage.helpers.AnimationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideAnimationHelperFactory implements Factory<AnimationHelper> {
  private final CommonModule module;
  private final Provider<Context> contextProvider;

  public CommonModule_ProvideAnimationHelperFactory(
      CommonModule module, Provider<Context> contextProvider) {  
    // These asserts run only when the JVM has assertions enabled; otherwise null arguments pass
    // through here.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AnimationHelper get() {  
    return Preconditions.checkNotNull(
        module.provideAnimationHelper(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnimationHelper> create(
      CommonModule module, Provider<Context> contextProvider) {  
    return new CommonModule_ProvideAnimationHelperFactory(module, contextProvider);
  }
}
