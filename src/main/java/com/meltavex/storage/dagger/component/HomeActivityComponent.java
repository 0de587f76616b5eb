package com.meltavex.storage.dagger.component;

import com.meltavex.storage.dagger.module.HomeActivityModule;
import com.meltavex.storage2.presentation.view.home.HomeActivity;
import com.meltavex.storage2.presentation.view.home.navigationview.NavLeftMenuDrawer;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelector;

import dagger.Subcomponent;

/**
 * Graph of the home screen, created from the user component; adds the home activity, its drawer
 * and its storage selector.
 */
@Subcomponent(modules = HomeActivityModule.class)
public interface HomeActivityComponent extends ActivityComponent {

    void inject(HomeActivity activity);

    void inject(NavLeftMenuDrawer drawer);

    void inject(StorageSelector storageSelector);
}
