/*
 * Dagger factory that makes a new BasePresenter on each get call from the context provider's
 * value. The members injector then fills any injected members of that instance.
 */
package com.meltavex.storage.view.base;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpView;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class BasePresenter_Factory<V extends MvpView> implements Factory<BasePresenter<V>> {
	private final MembersInjector<BasePresenter<V>> basePresenterMembersInjector;
	private final Provider<Context> contextProvider;

	public BasePresenter_Factory(MembersInjector<BasePresenter<V>> basePresenterMembersInjector, Provider<Context> contextProvider) {
		// Checked only when assertions are enabled; otherwise a null injector or provider is
		// stored and fails when get runs.
		assert basePresenterMembersInjector != null;
		this.basePresenterMembersInjector = basePresenterMembersInjector;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public BasePresenter<V> get() {
		return MembersInjectors.injectMembers(basePresenterMembersInjector, new BasePresenter<V>(contextProvider.get()));
	}

	/**
	 * Static creator that forwards to the constructor.
	 */
	public static <V extends MvpView> Factory<BasePresenter<V>> create(MembersInjector<BasePresenter<V>> basePresenterMembersInjector, Provider<Context> contextProvider) {
		return new BasePresenter_Factory<V>(basePresenterMembersInjector, contextProvider);
	}
}
