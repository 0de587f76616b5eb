/*
 * Keeps a registry of server configurations keyed by name and tracks which one is current, saving
 * the chosen name through a string preference. The constructor sets up the preference and then
 * registers the built-in sources, so the registry has entries before any lookup. The current
 * configuration is resolved on the first read: the saved name is used if it is registered,
 * otherwise the first registered entry. That choice is written back and cached.
 */
package com.meltavex.storage.config;

import android.content.SharedPreferences;

import com.meltavex.common.util.prefs.StringPreference;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.config.server.file.DomainFileServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfigProviderImpl implements AppConfigProvider {

    /**
     * Map of registered configurations. Map key is an config name, that returns from
     * {@link ServerConfig#getName()}
     */
    private Map<String, ServerConfig> mAppConfigList = new HashMap<String, ServerConfig>();

    /**
     * Stores the current configuration name under the key shown. Its default is null, so if
     * nothing has been saved yet the lookup falls back to a registered entry.
     */
    private StringPreference configNamePreference;

    private ServerConfig mCurrentServerConfig;

    public AppConfigProviderImpl(SharedPreferences sharedPreferencesRepository) {
        configNamePreference = new StringPreference(sharedPreferencesRepository,
                "global.appConfig.name", null);
        addAppConfigSources();
    }

    @Override
    public ServerConfig getCurrentServerConfig() {
        if (mAppConfigList.size() == 0) {
            throw new IllegalStateException(
                    "AppBuildConfig list cannot be empty, there should be at leas one configuration");
        }
        // if no config set, use the saved one, or the first config from configuration list if it is unknown
        if (mCurrentServerConfig == null) {
            String configName = configNamePreference.get();
            if (!mAppConfigList.containsKey(configName)) {
                // HashMap iteration order is unspecified, so when there are several entries, which
                // one comes first is not fixed.
                configName = (String)mAppConfigList.keySet().toArray()[0];
            }
            setCurrentAppConfigByName(configName);
        }
        return mCurrentServerConfig;
    }

    @Override
    public void addAppConfig(ServerConfig serverConfig) {
        mAppConfigList.put(serverConfig.getName(), serverConfig);
    }

    @Override
    public void setCurrentAppConfigByName(String configName) {
        // The name is saved before the lookup, so an unregistered name is still stored while the
        // cached current configuration stays as it was.
        configNamePreference.set(configName);
        ServerConfig newConfig = mAppConfigList.get(configName);
        if (newConfig != null) {
            mCurrentServerConfig = newConfig;
        }
    }

    @Override
    public List<ServerConfig> getAppConfigs() {
        // Returns a new list on each call, so callers can change it without touching the registry.
        // The order follows the map.
        return new ArrayList<ServerConfig>(mAppConfigList.values());
    }

    /**
     * Runs from the constructor, so a subclass override executes before that subclass's own fields
     * are initialised.
     */
    protected void addAppConfigSources() {
        mAppConfigList.put("com", new DomainFileServerConfig());
    }
}
