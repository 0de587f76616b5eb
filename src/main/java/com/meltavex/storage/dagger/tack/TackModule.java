package com.meltavex.storage.dagger.tack;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.common.account.UserAccountManager;
import com.meltavex.storage.dagger.qualifiers.ApplicationScope;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.utils.NetworkChecker;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the facade over the tack service (hosting files from the device).
 */
@Module
public class TackModule {

    @Provides
    @ApplicationScope
    TackServiceFacade provideTackServiceFacade(Context context, NetworkChecker networkChecker,
                                               SharedPreferences preferences,
                                               FileStorageManager fileStorageManager,
                                               UserAccountManager userAccountManager) {
        return new TackServiceFacade(context, networkChecker, preferences, fileStorageManager, userAccountManager);
    }
}
