package com.meltavex.storage.config.server;

/**
 * Google Drive settings of a server: the web client id and secret used to authorise Drive access.
 */
public interface GoogleDriveConfig {

    String getGoogleDriveWebClientId();

    String getGoogleDriveWebClientSecret();
}
