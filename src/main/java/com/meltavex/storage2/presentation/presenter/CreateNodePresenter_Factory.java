package com.meltavex.storage2.presentation.presenter;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

/**
 * Dagger factory of CreateNodePresenter: builds a new one from its providers on each get().
 */
public final class CreateNodePresenter_Factory implements Factory<CreateNodePresenter> {
  private final MembersInjector<CreateNodePresenter> createNodePresenterMembersInjector;

  private final Provider<NodeInteractor> nodeInteractorProvider;

  private final Provider<EventBus> eventBusProvider;

  public CreateNodePresenter_Factory(
      MembersInjector<CreateNodePresenter> createNodePresenterMembersInjector,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<EventBus> eventBusProvider) {
    this.createNodePresenterMembersInjector = createNodePresenterMembersInjector;
    this.nodeInteractorProvider = nodeInteractorProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public CreateNodePresenter get() {
    return MembersInjectors.injectMembers(
        createNodePresenterMembersInjector,
        new CreateNodePresenter(
        nodeInteractorProvider.get(),
        eventBusProvider.get()));
  }

  public static Factory<CreateNodePresenter> create(
      MembersInjector<CreateNodePresenter> createNodePresenterMembersInjector,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<EventBus> eventBusProvider) {
    return new CreateNodePresenter_Factory(createNodePresenterMembersInjector, nodeInteractorProvider, eventBusProvider);
  }
}
