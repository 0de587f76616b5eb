/*
 * Factory that builds a new AnimationHelper on every get call from whatever Context the provider
 * supplies at that moment. Nothing is cached, and create only wraps the constructor.
 */
package com.meltavex.storage.helpers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnimationHelper_Factory implements Factory<AnimationHelper> {
  private final Provider<Context> contextProvider;

  public AnimationHelper_Factory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AnimationHelper get() {  
    return new AnimationHelper(contextProvider.get());
  }

  public static Factory<AnimationHelper> create(Provider<Context> contextProvider) {  
    return new AnimationHelper_Factory(contextProvider);
  }
}
