/*
 * Fills four fields of a NotificationBaseActivity from providers, for Dagger's MembersInjector:
 * the server config, a greenrobot EventBus, a Helper stored as mCacheHelper, and an RxBus. The
 * constructor and create only keep the providers. injectMembers checks for null and then assigns
 * the fields in a fixed order, with one get per provider. Each static inject method sets a single
 * field the same way.
 */
package com.meltavex.storage.view;

import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.utils.Helper;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class NotificationBaseActivity_MembersInjector implements MembersInjector<NotificationBaseActivity> {
  private final Provider<ServerConfig> mServerConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<Helper> mCacheHelperProvider;

  private final Provider<RxBus> mRxBusProvider;

  public NotificationBaseActivity_MembersInjector(
      Provider<ServerConfig> mServerConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<Helper> mCacheHelperProvider,
      Provider<RxBus> mRxBusProvider) {
    this.mServerConfigProvider = mServerConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mCacheHelperProvider = mCacheHelperProvider;
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<NotificationBaseActivity> create(
      Provider<ServerConfig> mServerConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<Helper> mCacheHelperProvider,
      Provider<RxBus> mRxBusProvider) {
    return new NotificationBaseActivity_MembersInjector(mServerConfigProvider, mEventBusProvider, mCacheHelperProvider, mRxBusProvider);
  }

  @Override
  public void injectMembers(NotificationBaseActivity instance) {
    // A null target throws before any provider is asked for a value, so nothing is left half
    // filled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mServerConfig = mServerConfigProvider.get();
    // mEventBus and mRxBus are distinct fields of different bus types, each filled from its own
    // provider.
    instance.mEventBus = mEventBusProvider.get();
    instance.mCacheHelper = mCacheHelperProvider.get();
    instance.mRxBus = mRxBusProvider.get();
  }

  /**
   * Like injectMembers, each of these helpers takes a fresh get from the provider on each call, so
   * calling one twice may replace the field with a different object.
   */
  public static void injectMServerConfig(NotificationBaseActivity instance, Provider<ServerConfig> mServerConfigProvider) {
    instance.mServerConfig = mServerConfigProvider.get();
  }

  public static void injectMEventBus(NotificationBaseActivity instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMCacheHelper(NotificationBaseActivity instance, Provider<Helper> mCacheHelperProvider) {
    instance.mCacheHelper = mCacheHelperProvider.get();
  }

  public static void injectMRxBus(NotificationBaseActivity instance, Provider<RxBus> mRxBusProvider) {
    instance.mRxBus = mRxBusProvider.get();
  }
}
