/*
 * Sets the two injectable fields of LegacyOnlineNodeRepositoryImpl from the providers given when
 * it is built. create is a static factory with the same arguments as the constructor. Each
 * injectMembers call pulls a fresh value from both providers and assigns it to the target, and a
 * null target fails before either provider is used.
 */
package com.meltavex.storage2.data.repository.node;

import com.meltavex.storage.model.FileLocalProxy;
import com.meltavex.storage2.presentation.utils.mime.FileMimeComparator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LegacyOnlineNodeRepositoryImpl_MembersInjector implements MembersInjector<LegacyOnlineNodeRepositoryImpl> {
  private final Provider<FileLocalProxy> mFileLocalProxyProvider;
  private final Provider<FileMimeComparator> mFileMimeComparatorProvider;

  public LegacyOnlineNodeRepositoryImpl_MembersInjector(Provider<FileLocalProxy> mFileLocalProxyProvider, Provider<FileMimeComparator> mFileMimeComparatorProvider) {
    this.mFileLocalProxyProvider = mFileLocalProxyProvider;
    this.mFileMimeComparatorProvider = mFileMimeComparatorProvider;
  }

  /**
   * Gives the same result as calling the constructor and is typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<LegacyOnlineNodeRepositoryImpl> create(Provider<FileLocalProxy> mFileLocalProxyProvider, Provider<FileMimeComparator> mFileMimeComparatorProvider) {
      return new LegacyOnlineNodeRepositoryImpl_MembersInjector(mFileLocalProxyProvider, mFileMimeComparatorProvider);
  }

  @Override
  public void injectMembers(LegacyOnlineNodeRepositoryImpl instance) {
     // Fails before either provider is asked, so a null target leaves both providers untouched.
     if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called again on each injection, so every instance receives whatever the provider
    // yields at that moment.
    instance.mFileLocalProxy = mFileLocalProxyProvider.get();
    instance.mFileMimeComparator = mFileMimeComparatorProvider.get();
  }

}
