package com.meltavex.storage.dagger;

import android.support.annotation.NonNull;

import com.meltavex.storage.config.AppBuildConfig;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.config.server.file.DomainFileServerConfig;
import com.meltavex.storage.dagger.qualifiers.ApplicationScope;

import java.util.Collections;
import java.util.List;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the release build configuration: one server, read from assets/domain.properties.
 */
@Module
public class ReleaseConfigModule {

    @Provides
    @ApplicationScope
    AppBuildConfig provideAppBuildConfig() {
        final List<ServerConfig> serverConfigs = Collections.singletonList(new DomainFileServerConfig());
        return new AppBuildConfig() {
            @NonNull
            @Override
            public String getName() {
                return "release";
            }

            @Override
            public boolean isLoggingEnabled() {
                return false;
            }

            @NonNull
            @Override
            public List<ServerConfig> getServerConfigList() {
                return serverConfigs;
            }
        };
    }
}
