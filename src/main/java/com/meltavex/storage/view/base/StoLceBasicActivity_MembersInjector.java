/*
 * Fills the Picasso field of StoLceBasicActivity from a Picasso provider for dependency injection.
 * injectMembers and the static injectMPicasso both call the provider's get on each injection and
 * store the result in mPicasso. create is the factory that wraps a provider in an injector.
 */
package com.meltavex.storage.view.base;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class StoLceBasicActivity_MembersInjector<M extends List, V extends MvpLceView<M>, P extends MvpPresenter<V>>
    implements MembersInjector<StoLceBasicActivity<M, V, P>> {
  private final Provider<Picasso> mPicassoProvider;

  public StoLceBasicActivity_MembersInjector(Provider<Picasso> mPicassoProvider) {
    // This check runs only when Java assertions are enabled.
    assert mPicassoProvider != null;
    this.mPicassoProvider = mPicassoProvider;
  }

  public static <M extends List, V extends MvpLceView<M>, P extends MvpPresenter<V>> MembersInjector<StoLceBasicActivity<M, V, P>> create(Provider<Picasso> mPicassoProvider) {
    return new StoLceBasicActivity_MembersInjector<M, V, P>(mPicassoProvider);
  }

  @Override
  public void injectMembers(StoLceBasicActivity<M, V, P> instance) {
    // A null activity fails at once with a clear NullPointerException rather than at the field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPicasso = mPicassoProvider.get();
  }

  public static <M extends List, V extends MvpLceView<M>, P extends MvpPresenter<V>> void injectMPicasso(StoLceBasicActivity<M, V, P> instance, Provider<Picasso> mPicassoProvider) {
    instance.mPicasso = mPicassoProvider.get();
  }
}
