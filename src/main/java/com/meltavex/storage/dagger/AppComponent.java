package com.meltavex.storage.dagger;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.dagger.component.ActivityComponent;
import com.meltavex.storage.dagger.component.UserComponent;
import com.meltavex.storage.dagger.module.ActivityModule;
import com.meltavex.storage.dagger.module.UserModule;
import com.meltavex.storage.dagger.qualifiers.ApplicationScope;
import com.meltavex.storage.dagger.tack.TackModule;
import com.meltavex.storage.dagger.ui.UiModule;

import dagger.Component;

/**
 * Application-wide Dagger graph; Initializer builds it for the application.
 */
@ApplicationScope
@Component(modules = {
        AppModule.class,
        CommonModule.class,
        NetworkModule.class,
        ReleaseNetworkModule.class,
        ReleaseConfigModule.class,
        ConfigModule.class,
        DropboxModule.class,
        DriveModule.class,
        UiModule.class,
        TackModule.class})
public interface AppComponent extends BaseAppGraph {

    ActivityComponent plusActivityComponent(ActivityModule module);

    UserComponent plusUserComponent(UserModule module);

    /**
     * Builds the app component over the given application.
     */
    final class Initializer {

        private Initializer() {
        }

        public static AppComponent init(MeltaVexApplication app, boolean isTest) {
            return DaggerAppComponent.builder()
                    .appModule(new AppModule(app))
                    .build();
        }
    }
}
