package com.meltavex.storage.twofactor.forcelogout.di;

import com.meltavex.storage.model.rest.ITwoFactorService;
import com.meltavex.storage.twofactor.forcelogout.ForceLogoutContract;
import com.meltavex.storage.twofactor.forcelogout.ForceLogoutPresenter;
import com.meltavex.storage.twofactor.forcelogout.domain.ForceLogoutDataManager;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

/**
 * Provides the two-factor service and the presenter of the force logout screen.
 */
@Module
public class ForceLogoutModule {

    @Provides
    ITwoFactorService provideIwoFactorService(Retrofit retrofit) {
        return retrofit.create(ITwoFactorService.class);
    }

    @Provides
    ForceLogoutContract.Presenter provideForceLogoutPresenter(ForceLogoutDataManager dataManager) {
        return new ForceLogoutPresenter(dataManager);
    }
}
