/*
 * Dagger members injector for LogoutDialog. It holds one Provider for each injected field: Helper,
 * InitializationHelper, PasteNodeHolder and TackappHelper. create() is the static factory.
 * injectMembers first checks for null, then fills the four package-visible fields in declaration
 * order, each with a fresh get() from its provider.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.tackapp.TackappHelper;
import com.meltavex.storage2.misc.InitializationHelper;
import com.meltavex.storage2.presentation.utils.Helper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LogoutDialog_MembersInjector implements MembersInjector<LogoutDialog> {
  private final Provider<Helper> helperProvider;

  private final Provider<InitializationHelper> initHelperProvider;

  private final Provider<PasteNodeHolder> pasteNodeHolderProvider;

  private final Provider<TackappHelper> tackappHelperProvider;

  /**
   * Providers are stored as given; none is resolved until injectMembers runs, so construction
   * never builds the dependencies themselves.
   */
  public LogoutDialog_MembersInjector(
      Provider<Helper> helperProvider,
      Provider<InitializationHelper> initHelperProvider,
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<TackappHelper> tackappHelperProvider) {
    this.helperProvider = helperProvider;
    this.initHelperProvider = initHelperProvider;
    this.pasteNodeHolderProvider = pasteNodeHolderProvider;
    this.tackappHelperProvider = tackappHelperProvider;
  }

  public static MembersInjector<LogoutDialog> create(
      Provider<Helper> helperProvider,
      Provider<InitializationHelper> initHelperProvider,
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<TackappHelper> tackappHelperProvider) {
    return new LogoutDialog_MembersInjector(
        helperProvider, initHelperProvider, pasteNodeHolderProvider, tackappHelperProvider);
  }

  @Override
  public void injectMembers(LogoutDialog instance) {
    if (instance == null) {
      // A null instance is rejected before any provider is touched, so a failed call leaves no
      // partial side effects.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments follow declaration order; if a provider's get() throws, fields after it stay
    // unset.
    instance.helper = helperProvider.get();
    instance.initHelper = initHelperProvider.get();
    instance.pasteNodeHolder = pasteNodeHolderProvider.get();
    instance.tackappHelper = tackappHelperProvider.get();
  }
}
