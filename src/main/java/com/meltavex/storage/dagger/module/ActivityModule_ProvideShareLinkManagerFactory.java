package com.meltavex.storage.dagger.module;

import android.app.Activity;

import com.meltavex.storage2.presentation.manager.ShareLinkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the ShareLinkManager binding that ActivityModule.provideShareLinkManager provides.
 */
public final class ActivityModule_ProvideShareLinkManagerFactory implements Factory<ShareLinkManager> {
  private final ActivityModule module;

  private final Provider<Activity> activityProvider;

  public ActivityModule_ProvideShareLinkManagerFactory(ActivityModule module, Provider<Activity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ShareLinkManager get() {
    return Preconditions.checkNotNull(
        module.provideShareLinkManager(activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShareLinkManager> create(ActivityModule module, Provider<Activity> activityProvider) {
    return new ActivityModule_ProvideShareLinkManagerFactory(module, activityProvider);
  }
}
