package com.meltavex.storage2.presentation.mapper;

import com.meltavex.storage2.presentation.utils.mime.FileMimeComparator;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger factory of ViewerItemMapper: builds a new one from its providers on each get().
 */
public final class ViewerItemMapper_Factory implements Factory<ViewerItemMapper> {
  private final MembersInjector<ViewerItemMapper> viewerItemMapperMembersInjector;

  private final Provider<FileMimeComparator> fileMimeComparatorProvider;

  public ViewerItemMapper_Factory(
      MembersInjector<ViewerItemMapper> viewerItemMapperMembersInjector,
      Provider<FileMimeComparator> fileMimeComparatorProvider) {
    this.viewerItemMapperMembersInjector = viewerItemMapperMembersInjector;
    this.fileMimeComparatorProvider = fileMimeComparatorProvider;
  }

  @Override
  public ViewerItemMapper get() {
    return MembersInjectors.injectMembers(
        viewerItemMapperMembersInjector,
        new ViewerItemMapper(
        fileMimeComparatorProvider.get()));
  }

  public static Factory<ViewerItemMapper> create(
      MembersInjector<ViewerItemMapper> viewerItemMapperMembersInjector,
      Provider<FileMimeComparator> fileMimeComparatorProvider) {
    return new ViewerItemMapper_Factory(viewerItemMapperMembersInjector, fileMimeComparatorProvider);
  }
}
