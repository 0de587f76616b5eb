/*
 * Retrofit service that resolves the _xmpp-client._tcp SRV record for a given domain through the
 * /resolve/srv path.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IXMPPService {
    @GET("/resolve/srv/_xmpp-client._tcp.{baseUrl}")
    Call<POJOCommon.OpusResponse<POJOCommon.SrvRecordXmpp>> getSrvRecordXmppResponse(@Path("baseUrl") String url);
}
