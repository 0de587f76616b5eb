package com.meltavex.storage.dagger;

import android.support.annotation.NonNull;

import com.meltavex.storage.config.AppBuildConfig;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.config.server.file.DomainFileServerConfig;
import com.meltavex.storage.dagger.qualifiers.ApplicationScope;

import java.util.Arrays;
import java.util.List;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the release build configuration: the "com" server, read from assets/domain.properties,
 * and the "eu" one, read from assets/domain_eu.properties.
 */
@Module
public class ReleaseConfigModule {

    @Provides
    @ApplicationScope
    AppBuildConfig provideAppBuildConfig() {
        final List<ServerConfig> serverConfigs = Arrays.asList(new DomainFileServerConfig(),
                new DomainFileServerConfig("eu", "domain_eu.properties"));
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
