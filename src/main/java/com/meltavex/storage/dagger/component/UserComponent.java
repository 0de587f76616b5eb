package com.meltavex.storage.dagger.component;

import com.meltavex.storage.dagger.module.ActivityModule;
import com.meltavex.storage.dagger.module.HomeActivityModule;
import com.meltavex.storage.dagger.module.UserModule;

import dagger.Subcomponent;

/**
 * Graph of the signed-in user; exists from sign-in until logout.
 */
@Subcomponent(modules = UserModule.class)
public interface UserComponent {

    ActivityComponent plusActivityComponent(ActivityModule module);

    HomeActivityComponent plusHomeActivityComponent(HomeActivityModule module);
}
