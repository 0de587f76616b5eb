/*
 * Fills the injectable RxBus field of a VideoQualityDialog from a Provider held since
 * construction. Each call asks the provider again, and a null dialog is rejected with
 * NullPointerException. The dialog posts quality changes on that bus only after this has run.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoQualityDialog_MembersInjector implements MembersInjector<VideoQualityDialog> {
  private final Provider<RxBus> eventBusProvider;

  public VideoQualityDialog_MembersInjector(Provider<RxBus> eventBusProvider) {  
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<VideoQualityDialog> create(Provider<RxBus> eventBusProvider) {  
      return new VideoQualityDialog_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(VideoQualityDialog instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
  }
}
