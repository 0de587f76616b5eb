package com.meltavex.tack.lib.ssh.rest;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Asks the SSH info address (the service's base URL) for a tunnel host.
 */
public interface ISshInfoService {

    @GET(".")
    Call<SshConnectionInfo> getConnectionInfo();
}
