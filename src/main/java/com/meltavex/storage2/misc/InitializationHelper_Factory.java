/*
 * Dagger factory for InitializationHelper: it keeps one Provider for each constructor dependency,
 * and every get() builds a fresh InitializationHelper from the values those providers return at
 * that moment. The static create method is another way to build the factory, taking the same four
 * providers.
 */
package com.meltavex.storage2.misc;

import com.meltavex.common.account.UserAccountManager;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.tack.TackServiceFacade;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InitializationHelper_Factory implements Factory<InitializationHelper> {

    /**
     * The providers are stored rather than resolved, so each dependency is fetched only when get()
     * runs, and is fetched again on every call.
     */
    private final Provider<Controller> controllerProvider;
    private final Provider<SharedPreferencesHelper> preferencesHelperProvider;
    private final Provider<TackServiceFacade> tackServiceFacadeProvider;
    private final Provider<UserAccountManager> userAccountManagerProvider;

    public InitializationHelper_Factory(Provider<Controller> controllerProvider,
                                        Provider<SharedPreferencesHelper> preferencesHelperProvider,
                                        Provider<TackServiceFacade> tackServiceFacadeProvider,
                                        Provider<UserAccountManager> userAccountManagerProvider) {
        this.controllerProvider = controllerProvider;
        this.preferencesHelperProvider = preferencesHelperProvider;
        this.tackServiceFacadeProvider = tackServiceFacadeProvider;
        this.userAccountManagerProvider = userAccountManagerProvider;
    }

    @Override
    public InitializationHelper get() {
        // Arguments are passed in the constructor's order (controller, preferences, tack facade,
        // account manager); with all four of the same type family, a swap here would not compile
        // only where the types differ.
        return new InitializationHelper(controllerProvider.get(),
                preferencesHelperProvider.get(),
                tackServiceFacadeProvider.get(),
                userAccountManagerProvider.get());
    }

    public static Factory<InitializationHelper> create(Provider<Controller> controllerProvider,
                                                       Provider<SharedPreferencesHelper> preferencesHelperProvider,
                                                       Provider<TackServiceFacade> tackServiceFacadeProvider,
                                                       Provider<UserAccountManager> userAccountManagerProvider) {
        // Same result as calling the constructor directly; it takes the providers in the same
        // order.
        return new InitializationHelper_Factory(controllerProvider,
                preferencesHelperProvider,
                tackServiceFacadeProvider,
                userAccountManagerProvider);
    }
}
