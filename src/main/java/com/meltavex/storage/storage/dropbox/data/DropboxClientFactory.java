/*
 * Builds Dropbox v2 clients that send requests through OkHttp3 and use API and content hosts read
 * from the server file config, keeping the SDK's default web and notify hosts.
 */
package com.meltavex.storage.storage.dropbox.data;

import android.support.annotation.NonNull;

import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.meltavex.storage.config.server.file.DomainFileServerConfig;

public class DropboxClientFactory {
  public static @NonNull DbxClientV2 create(@NonNull String clientVersion, @NonNull String accessToken) {
    // @NonNull is only an annotation, so nulls are rejected here with IllegalArgumentException
    // before any config is built.
    if (clientVersion == null) throw new IllegalArgumentException("clientVersion can not be null");
    if (accessToken == null) throw new IllegalArgumentException("accessToken can not be null");

    DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder(clientVersion)
            .withHttpRequestor(OkHttp3Requestor.INSTANCE)
            .build();

    return new DbxClientV2(requestConfig, accessToken, dropboxHost());
  }

  /**
   * The Dropbox API and content hosts named in the server settings (assets/domain.properties).
   */
  private static DbxHost dropboxHost() {
    // A new config object is constructed on every create call.
    DomainFileServerConfig settings = new DomainFileServerConfig();
    return new DbxHost(settings.dropboxApiHost, settings.dropboxContentHost, DbxHost.DEFAULT.getWeb(), DbxHost.DEFAULT.getNotify());
  }
}
