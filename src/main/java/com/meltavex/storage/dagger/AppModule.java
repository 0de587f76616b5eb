package com.meltavex.storage.dagger;

import android.app.Application;
import android.content.Context;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.dagger.qualifiers.ApplicationScope;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the application object and its context to the app graph.
 */
@Module
public class AppModule {

    private final MeltaVexApplication mApplication;

    public AppModule(MeltaVexApplication application) {
        mApplication = application;
    }

    @Provides
    @ApplicationScope
    Context provideContext() {
        return mApplication.getApplicationContext();
    }

    @Provides
    @ApplicationScope
    Application provideApplication() {
        return mApplication;
    }
}
