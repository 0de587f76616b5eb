package com.meltavex.storage.dagger.module;

import android.app.Activity;

import com.meltavex.storage2.data.presentation.ui.cloudstorage.navigationview.NavLeftMenuMediator;

import dagger.Module;
import dagger.Provides;

/**
 * Activity module of the home screen; adds the mediator behind the left navigation drawer.
 */
@Module
public class HomeActivityModule extends ActivityModule {

    public HomeActivityModule(Activity activity) {
        super(activity);
    }

    @Provides
    NavLeftMenuMediator provideNavLeftMenuMediator() {
        return new NavLeftMenuMediator();
    }
}
