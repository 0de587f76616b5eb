package com.meltavex.storage.dagger.module;

import com.meltavex.common.account.UserAccountManager;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;
import com.meltavex.storage2.misc.InitializationHelper;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the bindings that live as long as the signed-in user: the cloud storages interactor
 * and the initialization helper.
 */
@Module
public class UserModule {

    @Provides
    CloudStoragesInteractor provideCloudStoragesInteractor(CloudStorageRepository cloudStorageRepository) {
        return new CloudStoragesInteractor(cloudStorageRepository);
    }

    @Provides
    InitializationHelper provideInitializationHelper(Controller controller,
                                                     SharedPreferencesHelper preferencesHelper,
                                                     TackServiceFacade tackServiceFacade,
                                                     UserAccountManager userAccountManager) {
        return new InitializationHelper(controller, preferencesHelper, tackServiceFacade, userAccountManager);
    }
}
