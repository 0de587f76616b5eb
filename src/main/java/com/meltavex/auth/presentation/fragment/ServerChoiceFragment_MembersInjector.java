/*
 * Fills the defaultServerConfigName field of a ServerChoiceFragment with a StringPreference taken
 * from a Dagger Provider. The provider is fixed when the injector is built, either directly or
 * through create. Each injectMembers call asks the provider for a value. Whether fragments share
 * one preference therefore depends on how that provider is scoped.
 */
package com.meltavex.auth.presentation.fragment;

import com.meltavex.common.util.prefs.StringPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServerChoiceFragment_MembersInjector
    implements MembersInjector<ServerChoiceFragment> {
  private final Provider<StringPreference> mDefaultServerConfigNameProvider;

  public ServerChoiceFragment_MembersInjector(Provider<StringPreference> mDefaultServerConfigNameProvider) {
    assert mDefaultServerConfigNameProvider != null;
    this.mDefaultServerConfigNameProvider = mDefaultServerConfigNameProvider;
  }

  public static MembersInjector<ServerChoiceFragment> create(Provider<StringPreference> mDefaultServerConfigNameProvider) {
    return new ServerChoiceFragment_MembersInjector(mDefaultServerConfigNameProvider);
  }

  @Override
  public void injectMembers(ServerChoiceFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.defaultServerConfigName = mDefaultServerConfigNameProvider.get();
  }
}
