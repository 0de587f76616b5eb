/*
 * Dagger factory that builds a BaseLceRxPresenter on each get call. It takes a context, controller
 * and event bus from their providers and passes them to the constructor, which rejects nulls. It
 * then runs the members injector on the new instance and returns it. Nothing is cached, so each
 * call yields a separate presenter.
 */
package com.meltavex.storage.view.base;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;
import com.meltavex.storage.controller.Controller;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class BaseLceRxPresenter_Factory<V extends MvpLceView<M>, M> implements Factory<BaseLceRxPresenter<V, M>> {
	private final MembersInjector<BaseLceRxPresenter<V, M>> baseLceRxPresenterMembersInjector;
	private final Provider<Context> contextProvider;
	private final Provider<Controller> controllerProvider;
	private final Provider<EventBus> eventBusProvider;

	public BaseLceRxPresenter_Factory(MembersInjector<BaseLceRxPresenter<V, M>> baseLceRxPresenterMembersInjector, Provider<Context> contextProvider, Provider<Controller> controllerProvider, Provider<EventBus> eventBusProvider) {
		// These asserts run only when the JVM has assertions enabled; otherwise a null argument is
		// stored and fails later, when get uses it.
		assert baseLceRxPresenterMembersInjector != null;
		this.baseLceRxPresenterMembersInjector = baseLceRxPresenterMembersInjector;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
		assert controllerProvider != null;
		this.controllerProvider = controllerProvider;
		assert eventBusProvider != null;
		this.eventBusProvider = eventBusProvider;
	}

	@Override
	public BaseLceRxPresenter<V, M> get() {
		return MembersInjectors.injectMembers(baseLceRxPresenterMembersInjector, new BaseLceRxPresenter<V, M>(contextProvider.get(), controllerProvider.get(), eventBusProvider.get()));
	}

	/**
	 * Static entry point that only wraps the constructor.
	 */
	public static <V extends MvpLceView<M>, M> Factory<BaseLceRxPresenter<V, M>> create(MembersInjector<BaseLceRxPresenter<V, M>> baseLceRxPresenterMembersInjector, Provider<Context> contextProvider, Provider<Controller> controllerProvider, Provider<EventBus> eventBusProvider) {
		return new BaseLceRxPresenter_Factory<V, M>(baseLceRxPresenterMembersInjector, contextProvider, controllerProvider, eventBusProvider);
	}
}
