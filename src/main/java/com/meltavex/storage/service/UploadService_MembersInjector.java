/*
 * Injects an UploadService with a greenrobot EventBus and a Controller taken from Dagger
 * Providers. injectMembers refuses a null instance and then sets mEventBus before mController. The
 * static injectMController writes only the controller field and has no null check.
 */
package com.meltavex.storage.service;

import com.meltavex.storage.controller.Controller;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class UploadService_MembersInjector implements MembersInjector<UploadService> {
  private final Provider<EventBus> mEventBusProvider;
  private final Provider<Controller> mControllerProvider;

  /**
   * The providers are kept as given; get is called only when injection runs, once per field per
   * call.
   */
  public UploadService_MembersInjector(Provider<EventBus> mEventBusProvider, Provider<Controller> mControllerProvider) {  
    this.mEventBusProvider = mEventBusProvider;
    this.mControllerProvider = mControllerProvider;
  }

  public static MembersInjector<UploadService> create(Provider<EventBus> mEventBusProvider, Provider<Controller> mControllerProvider) {  
      return new UploadService_MembersInjector(mEventBusProvider, mControllerProvider);
  }

  @Override
  public void injectMembers(UploadService instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEventBus = mEventBusProvider.get();
    instance.mController = mControllerProvider.get();
  }

  public static void injectMController(UploadService instance, Provider<Controller> mControllerProvider) {  
    instance.mController = mControllerProvider.get();
  }
}
