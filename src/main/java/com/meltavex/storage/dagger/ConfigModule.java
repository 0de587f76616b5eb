package com.meltavex.storage.dagger;

import android.content.SharedPreferences;

import com.meltavex.auth.domain.config.SocialConfig;
import com.meltavex.auth.domain.config.TermsOfUseConfig;
import com.meltavex.common.util.prefs.StringPreference;
import com.meltavex.storage.config.AppBuildConfig;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.dagger.qualifiers.ApplicationScope;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the server configuration chosen by the stored server name, and its social and terms
 * of use parts.
 */
@Module
public class ConfigModule {

    private static final String PREF_DEFAULT_SERVER_CONFIG_NAME = "global.appConfig.name";

    @Provides
    @ApplicationScope
    StringPreference provideDefaultServerConfigNamePref(SharedPreferences sharedPreferences) {
        return new StringPreference(sharedPreferences, PREF_DEFAULT_SERVER_CONFIG_NAME, null);
    }

    @Provides
    @ApplicationScope
    ServerConfig provideServerConfig(AppBuildConfig appBuildConfig, StringPreference defaultServerConfigNamePref) {
        String configName = defaultServerConfigNamePref.get();
        for (ServerConfig serverConfig : appBuildConfig.getServerConfigList()) {
            if (serverConfig.getName().equals(configName)) {
                return serverConfig;
            }
        }
        return appBuildConfig.getServerConfigList().get(0);
    }

    @Provides
    @ApplicationScope
    TermsOfUseConfig provideTermsOfUseConfig(ServerConfig serverConfig) {
        return serverConfig;
    }

    @Provides
    @ApplicationScope
    SocialConfig provideSocialConfig(ServerConfig serverConfig) {
        return serverConfig;
    }
}
