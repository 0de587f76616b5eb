/*
 * Describes one build: its name, whether logging is on, and the server settings it offers as a
 * list.
 */
package com.meltavex.storage.config;

import android.support.annotation.NonNull;

import com.meltavex.storage.config.server.ServerConfig;

import java.util.List;

public interface AppBuildConfig {

    @NonNull String getName();
    boolean isLoggingEnabled();

    @NonNull List<ServerConfig> getServerConfigList();
}
