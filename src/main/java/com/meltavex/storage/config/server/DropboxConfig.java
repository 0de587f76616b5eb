package com.meltavex.storage.config.server;

/**
 * Dropbox settings of a server: the app key used for the Dropbox OAuth flow.
 */
public interface DropboxConfig {

    String getDropboxAppKey();
}
