/*
 * Gives HttpHelper one OpusHttpClient per helper instance, created with the object, returned by
 * getHttpClient and closed by close.
 */
package com.meltavex.storage.helpers.upload;

import com.meltavex.storage.helpers.HttpHelper;
import com.meltavex.storage.helpers.http.impl.OpusHttpClient;

import org.apache.http.client.HttpClient;

public class HttpUploadHelper extends HttpHelper {

    OpusHttpClient httpclient = OpusHttpClient.newInstance();

    @Override
    public HttpClient getHttpClient() {
        return httpclient;
    }

    @Override
    public void close() {
        httpclient.close();
    }
}
