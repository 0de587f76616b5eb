/*
 * Sends Apache HttpClient requests, logging each URI and result, and can bind a caller-owned
 * cookie store to a single request. Callers get a client from getHttpClient or getNewHttpClient
 * and pass it with a request to one of two paths: execute returns the raw response, while a send
 * overload converts it through a ResponseHandler. Each execute and send call stores its raw
 * response in the httpresponse field that getLastResponse reads, so that value belongs to
 * whichever call on this instance finished last.
 */
package com.meltavex.storage.helpers;

import android.os.Build;

import com.meltavex.commonmodel.helpers.http.OpusApiResponse;
import com.meltavex.storage.helpers.http.OpusResumableUploadResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpHelper {

    /**
     * Null until a request completes. It is assigned only after client.execute returns, so a call
     * that throws leaves the previous response in place.
     */
    private HttpResponse httpresponse = null;

    public HttpResponse getLastResponse() {
        return httpresponse;
    }

    /**
     * Builds a new client on every call and caches nothing, so connections are only reused across
     * requests made with the same returned client.
     */
    public HttpClient getHttpClient() {
        return getNewHttpClient();
    }

    public void close() {
    }

    /**
     * Returns the response with its entity unread, for the caller to consume. Requests that are
     * neither POST nor HEAD are logged under the GET label.
     */
    public HttpResponse execute(HttpClient client, HttpRequestBase request, CookieStore cookieStore) throws Exception {

        if (request instanceof HttpPost) {
            LogHelper.d( "(HttpHelper) POST loading: " + request.getURI());
        }else if(request instanceof  HttpHead){
            LogHelper.d( "(HttpHelper) HEAD loading: " + request.getURI());
        } else {
            LogHelper.d( "(HttpHelper) GET loading: " + request.getURI());
        }

        // A fresh BasicHttpContext per call binds the given store, so cookies the server sets land
        // in the caller's store and its cookies go out with the request. Without a store, the
        // client's own cookie handling applies.
        if (cookieStore != null) {
            HttpContext context = new BasicHttpContext();
            context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
            httpresponse = client.execute(request, context);
        } else {
            httpresponse = client.execute(request);
        }

        LogHelper.d( "(HttpHelper) response: " + httpresponse.getStatusLine().getStatusCode());

        return httpresponse;
    }


    /**
     * Uses the same transport steps as execute, then responseHandler turns the response into the
     * returned value. The raw response stays available through getLastResponse.
     */
    public OpusApiResponse send(HttpClient client, HttpRequestBase request, ResponseHandler<OpusApiResponse> responseHandler, CookieStore cookieStore) throws Exception {

        if (request instanceof HttpPost) {
            LogHelper.d( "(HttpHelper) POST loading: " + request.getURI());
        } else {
            LogHelper.d( "(HttpHelper) GET loading: " + request.getURI());
        }

        if (cookieStore != null) {
            HttpContext context = new BasicHttpContext();
            context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
            httpresponse = client.execute(request, context);
        } else {
            httpresponse = client.execute(request);
        }

        OpusApiResponse response = responseHandler.handleResponse(httpresponse);
        LogHelper.d( "(HttpHelper) response: " + response);

        return response;
    }

    public OpusResumableUploadResponse send(HttpClient client, HttpPost request, ResponseHandler<OpusResumableUploadResponse> responseHandler, CookieStore cookieStore) throws ClientProtocolException, IOException {

        LogHelper.d( "(HttpHelper) POST getUserInfoAsUserVO: " + request.getURI());

        if (cookieStore != null) {
            HttpContext context = new BasicHttpContext();
            context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
            httpresponse = client.execute(request, context);
        } else {
            httpresponse = client.execute(request);
        }

        OpusResumableUploadResponse response = responseHandler.handleResponse(httpresponse);
        LogHelper.d( "(HttpHelper) response: " + response);

        return response;
    }

    /**
     * Before Lollipop, builds an HTTP/1.1, UTF-8 client with http on port 80 and https on 443 over
     * a ThreadSafeClientConnManager, so one client can serve several threads. If any step throws,
     * and on Lollipop or later, a plain DefaultHttpClient is returned.
     */
    public static HttpClient getNewHttpClient() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            try {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

                final HttpParams params = new BasicHttpParams();
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
                final SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http",
                        PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", sf, 443));
                final ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
                return new DefaultHttpClient(ccm, params);

            } catch (final Exception e) {
                return new DefaultHttpClient();
            }

        } else {
            return new DefaultHttpClient();
        }
    }
}
