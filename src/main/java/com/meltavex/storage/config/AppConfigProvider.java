package com.meltavex.storage.config;

import com.meltavex.storage.config.server.ServerConfig;

import java.util.List;

/**
 * Chooses which server configuration the app talks to. The chosen name is kept in
 * SharedPreferences so it survives restarts.
 */
public interface AppConfigProvider {

    /**
     * Retrieve {@link ServerConfig} from SharedPreferences. If it is absent, set default one.
     * 
     * @return current {@link ServerConfig}
     */
    ServerConfig getCurrentServerConfig();

    /**
     * Adds the {@link ServerConfig} to configuration.
     * 
     * @param appConfig {@link ServerConfig}
     */
    void addAppConfig(ServerConfig appConfig);

    /**
     * Put current {@link ServerConfig} into SharedPreferences.
     * 
     * @param configName configuration name {@link ServerConfig#getName()}
     */
    void setCurrentAppConfigByName(String configName);

    /**
     * Retrieve configured configurations list.
     * 
     * @return list of {@link ServerConfig}
     */
    List<ServerConfig> getAppConfigs();
}
