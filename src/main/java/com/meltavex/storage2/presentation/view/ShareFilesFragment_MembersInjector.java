/*
 * Sets a ShareFilesFragment's EventBus, TitleHolder and RxBus from three providers. These are the
 * fields the fragment reads in onStart, in createPresenter and in its tab listener, so injection
 * must happen before those run. An instance is made through create or the constructor.
 */
package com.meltavex.storage2.presentation.view;

import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ShareFilesFragment_MembersInjector implements MembersInjector<ShareFilesFragment> {
  private final Provider<EventBus> mEventBusProvider;

  private final Provider<TitleHolder> mTitleHolderProvider;

  private final Provider<RxBus> rxBusProvider;

  public ShareFilesFragment_MembersInjector(
      Provider<EventBus> mEventBusProvider,
      Provider<TitleHolder> mTitleHolderProvider,
      Provider<RxBus> rxBusProvider) {  
    this.mEventBusProvider = mEventBusProvider;
    this.mTitleHolderProvider = mTitleHolderProvider;
    this.rxBusProvider = rxBusProvider;
  }

  public static MembersInjector<ShareFilesFragment> create(Provider<EventBus> mEventBusProvider
      , Provider<TitleHolder> mTitleHolderProvider
      , Provider<RxBus> rxBusProvider) {  
      return new ShareFilesFragment_MembersInjector(mEventBusProvider, mTitleHolderProvider, rxBusProvider);
  }

  @Override
  public void injectMembers(ShareFilesFragment instance) {  
    // A null fragment causes a throw before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every call asks the providers again, so injecting the same fragment twice replaces all three
    // fields.
    instance.mEventBus = mEventBusProvider.get();
    instance.mTitleHolder = mTitleHolderProvider.get();
    instance.rxBus = rxBusProvider.get();
  }

}
