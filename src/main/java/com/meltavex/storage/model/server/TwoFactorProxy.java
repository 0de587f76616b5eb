/*
 * Runs the two-factor PIN flows against the storage server: setup, confirmation, PIN reset, PIN
 * and token verification, and ending or renewing a secure session. Most flows first ask
 * mTwoFactorService for a session URL by an "_a" action, then post form fields to that URL through
 * mStep2Service. Setup and PIN verification join the scheme and authority of the session URL to
 * the location returned by the first post, which gives the URL for the next step. The steps share
 * state through cookies held by Controller, while end and renew build their cookie from a
 * "name=value" string.
 */
package com.meltavex.storage.model.server;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.JsonSyntaxException;
import com.meltavex.common.util.Utils;
import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.TwoFServiceExpiredException;
import com.meltavex.storage.exception.UnauthorizeException;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.TwofactorHelper;
import com.meltavex.storage.helpers.XMPPHelper;
import com.meltavex.storage.helpers.http.Opus2FactorResponse;
import com.meltavex.storage.model.po.PinVO;
import com.meltavex.storage.model.po.TwoFactoryPO;
import com.meltavex.storage.model.rest.ITwoFactorService;
import com.meltavex.storage.model.rest.POJO;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class TwoFactorProxy extends OpusProxy {
    /**
     * Client from the inherited mSARest, used for the "_a" action calls that hand out session
     * URLs, for PIN reset and for listing two-factor items.
     */
    private ITwoFactorService mTwoFactorService = mSARest.create(ITwoFactorService.class);
    /**
     * Posts to the relative session paths that getUrlPath produces; it can only be built in the
     * constructor because it needs getBaseUrl().
     */
    private ITwoFactorService mStep2Service;

    /**
     * Uses the app's shared OkHttp client with a Gson converter, so relative paths resolve against
     * getBaseUrl().
     */
    public TwoFactorProxy() {
        OkHttpClient client = MeltaVexApplication.get(MeltaVexApplication.getAppContext()).appComponent()
                .getOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        mStep2Service = retrofit.create(ITwoFactorService.class);
    }

    /**
     * Returns the absolute URL of the next setup step, or null if any request, cast or URL parse
     * fails, since every Throwable is logged and swallowed.
     */
    public String setUpTwoFactor(PinVO pinVO) {
        String sessionString = null;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("_a", "get_setup_url");
            // The jid sent is the user's jid plus this device's resource, for example
            // "user@host/res".
            params.put("jid", Controller.getInstance().getUserVO().jid + "/" + XMPPHelper.getResourceID(MeltaVexApplication.getAppContext()));
            Response<POJOCommon.OpusResponse<String>> response = mTwoFactorService.getSessionUrl(params).execute();
            POJOCommon.OpusResponse res = response.body();
            // A null body makes res.data throw, which the catch below turns into a null return.
            String sessionUrl = (String) res.data;
            LogHelper.d("(HttpHelper) setUpTwoFactor session is :" + sessionUrl);
            HashMap<String, String> paramsPost = new HashMap<>();
            paramsPost.put("pin_code", pinVO.pin);
            // old_pin_code is sent only when oldPin is set.
            if (pinVO.oldPin != null) {
                paramsPost.put("old_pin_code", pinVO.oldPin);
            }
            paramsPost.put("token_delivery_method", pinVO.tokenDeliverMethod);
            paramsPost.put("token_delivery_address", pinVO.tokenDeliverAddress);
            // Appending "" turns the timeout into a string, because every form value must be a
            // String.
            paramsPost.put("secure_session_timeout", pinVO.secureSessionTimeout + "");
            paramsPost.put("client_name", Utils.getShortUserAgent(MeltaVexApplication.getAppContext()));

            // postFor2Factor throws on HTTP 401 or when the reply has neither location nor
            // finalSession, so in both cases this method returns null.
            Opus2FactorResponse step1Response = postFor2Factor(sessionUrl, paramsPost,
                    Controller.getInstance().getTwoFactorCookie());

            URL url = new URL(sessionUrl);
            String baseUrl = url.getProtocol() + "://" + url.getAuthority();
            sessionString = baseUrl + step1Response.location;
        } catch (Throwable e) {
            LogHelper.e("(HttpHelper) error", e);
        }
        return sessionString;
    }

    /**
     * Success means HTTP 200 only. This posts directly rather than through postFor2Factor, so a
     * 401 or a reply without a location gives false instead of an exception.
     */
    public boolean confirmSetup2Factor(String sessionUrl, String token) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("token", token);
        params2.put("client_name", Utils.getShortUserAgent(MeltaVexApplication.getAppContext()));

        boolean success = false;
        try {
            // Strips everything up to and including the base domain plus "/session/", because
            // mStep2Service takes paths relative to its base URL.
            String sessionUrlPath = getUrlPath(sessionUrl);
            Response<ResponseBody> response = mStep2Service.postFor2factor(sessionUrlPath,
                    Controller.getInstance().getTwoFactorStringCookie(), params2).execute();
            Opus2FactorResponse res = new Opus2FactorResponse(response);
            success = (res.responseCode == 200);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return success;
    }


    /**
     * Reset 2F pin code
     * params: _a = "reset_pin_code", token_json, pin_code, id
     *
     * @param password account password sent in token_json when there is no Facebook session
     * @param pin      new pin value
     * @return boolean true if success otherwise false
     */
    public boolean resetPin(Context activity, String password, String pin) {
        HashMap<String, String> params = new HashMap<>();
        boolean success = false;
        try {
            //Get 2Factor token info
            POJO.TwoFactorItem twoFactorItem = getTwoFactorItem();
            if (twoFactorItem == null) {
                return false;
            }
            LogHelper.d("opus", "TwoFactorConfigApiResponse id is " + twoFactorItem.id);
            HashMap<String, String> params2 = new HashMap<>();
            params2.put("_a", "reset_pin_code");
            // The SDK is initialised before the current access token is read.
            FacebookSdk.sdkInitialize(activity);
            AccessToken fbAccess = AccessToken.getCurrentAccessToken();
            // With a Facebook token, its user id and token prove identity; otherwise the account
            // password does.
            if (fbAccess != null) {
                params2.put("token_json", "{\"userId\":\"" + fbAccess.getUserId() + "\",\"accessToken\":\""
                        + fbAccess.getToken() + "\"}");
            } else {
                // JSONObject.quote adds the quotes and escapes, so the password ab"c becomes
                // {"password":"ab\"c"}.
                params2.put("token_json", "{\"password\":" + JSONObject.quote(password) + "}");
            }
            params2.put("pin_code", pin);
            params2.put("id", twoFactorItem.id + "");
            params2.put("client_name", Utils.getShortUserAgent(MeltaVexApplication.getAppContext()));

            // The reset request is sent with a null cookie argument.
            Response<POJOCommon.OpusResponse<String>> response = mTwoFactorService.resetPin(null, params2).execute();
            POJOCommon.OpusResponse res = response.body();
            LogHelper.d("opus", "resetPin data is " + (String) res.data);
            // The server echoes the item id as a string: data "42" against item id 42 gives true.
            // A non-numeric value or a null body throws, and the catch below turns that into
            // false.
            Long responseId = Long.valueOf((String) res.data);
            success = (responseId.longValue() == twoFactorItem.id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns the URL for the token step, or null on other failures. A 401 on the PIN post
     * surfaces as UnauthorizeException carrying the localized pin_error text, and code "-2fa-1" as
     * TwoFServiceExpiredException.
     */
    public String verifyPin(TwoFactoryPO twoFactoryPO, String pinCode) throws UnauthorizeException, TwoFServiceExpiredException {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "get_start_session_url");
        params.put("jid", Controller.getInstance().getUserVO().jid + "/" + XMPPHelper.getResourceID(MeltaVexApplication.getAppContext()));
        // For shared storage the object id goes out as shareuser_id; every other storage type
        // sends it as object_id.
        if (TwofactorHelper.STORAGE_TYPE_SHARED.equals(twoFactoryPO.getStorageType())) {
            params.put("shareuser_id", twoFactoryPO.getObjectId());
        } else {
            params.put("object_id", twoFactoryPO.getObjectId());
        }
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into "+", so "my file" is sent as "my+file".
        params.put("object_name", URLEncoder.encode(twoFactoryPO.getObjectName()));
        params.put("storage_type", twoFactoryPO.getStorageType());
        params.put("object_type", twoFactoryPO.objectType);
        String sessionUrl;
        try {
            Response<POJOCommon.OpusResponse<String>> response = mTwoFactorService.getSessionUrl(
                    Controller.getInstance().getTwoFactorStringCookie(), params).execute();
            POJOCommon.OpusResponse res = response.body();

            // A null body skips this check but then fails at res.data, and the generic catch makes
            // that a null return.
            if (res != null && res.code.equals("-2fa-1")) {
                throw new TwoFServiceExpiredException();
            }
            sessionUrl = (String) res.data;
            //Get success step1 success
            String viewSessionName = "pin_code";
            HashMap<String, String> params2 = new HashMap<>();
            params2.put("client_name", Utils.getShortUserAgent(MeltaVexApplication.getAppContext()));
            params2.put(viewSessionName, pinCode);
            Opus2FactorResponse step1Response = postFor2Factor(sessionUrl, params2,
                    Controller.getInstance().getTwoFactorCookie());

            URL url = new URL(sessionUrl);
            String baseUrl = url.getProtocol() + "://" + url.getAuthority();
            // Same URL join as in setUpTwoFactor: the base of the session URL plus the returned
            // location.
            sessionUrl = baseUrl + step1Response.location;
        } catch (UnauthorizeException e) {
            throw new UnauthorizeException(MeltaVexApplication.getAppContext().getResources().getString(R.string.pin_error));
        } catch (TwoFServiceExpiredException t) {
            throw t;
        } catch (Throwable e) {
            LogHelper.e("(HttpHelper) error", e);
            return null;
        }
        return sessionUrl;
    }

    /**
     * pinCode holds the token value and is posted under "token". The raw response is returned so
     * the caller can read its location or finalSession. A 401 becomes UnauthorizeException with
     * the token_error text, and other failures return null.
     */
    public Opus2FactorResponse verifyToken(String sessionUrl, String pinCode, String s) throws UnauthorizeException {

        String viewSessionName = "token";
        HashMap<String, String> params2 = new HashMap<>();
        params2.put(viewSessionName, pinCode);
        params2.put("client_name", Utils.getShortUserAgent(MeltaVexApplication.getAppContext()));
        try {
            Opus2FactorResponse step2Response = postFor2Factor(sessionUrl, params2, Controller.getInstance().getTwoFactorCookie());
            return step2Response;
        } catch (UnauthorizeException e) {
            throw new UnauthorizeException(MeltaVexApplication.getAppContext().getResources().getString(R.string.token_error));
        } catch (Throwable e) {
            LogHelper.e("(HttpHelper) error", e);
            return null;
        }
    }

    /**
     * True means the end-session URL was found and the post was sent; the post's own response code
     * is not checked. The id is sent as object_id when isOcbject is true, otherwise as
     * shareuser_id.
     */
    public boolean endSession(String objectId, boolean isOcbject, String twoFactorSecureSessionCookie) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "get_end_session_url");
        try {
            // This lookup uses the getSessionUrl overload without a cookie.
            Response<POJOCommon.OpusResponse<String>> response = mTwoFactorService.getSessionUrl(params).execute();
            POJOCommon.OpusResponse res = response.body();
            String endSessionUrl = (String) res.data;
            if (endSessionUrl != null) {
                HashMap<String, String> params2 = new HashMap<>();
                if (isOcbject) {
                    params2.put("object_id", objectId);
                } else {
                    params2.put("shareuser_id", objectId);
                }

                sendForEndSession(endSessionUrl, twoFactorSecureSessionCookie, params2);
                return true;
            }


        } catch (Throwable e) {
            LogHelper.e("(HttpHelper) error", e);
        }
        return false;
    }

    /**
     * Mirrors endSession but always sends the id as object_id; true only means the renew request
     * was sent.
     */
    public boolean renewSession(String fileId, String twoFactorStringCookie) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "get_renew_session_url");
        try {
            Response<POJOCommon.OpusResponse<String>> response = mTwoFactorService.getSessionUrl(params).execute();
            POJOCommon.OpusResponse res = response.body();
            String renewSessionUrl = (String) res.data;
            if (renewSessionUrl != null) {
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("object_id", fileId);

                sendForRenewSession(renewSessionUrl, twoFactorStringCookie, params2);
                return true;
            }


        } catch (Throwable e) {
            LogHelper.e("(HttpHelper) error", e);
        }
        return false;
    }

    /**
     * Throws rather than returning a failure value. HTTP 401 becomes UnauthorizeException with an
     * empty message, which the callers replace with a localized one. A reply with neither location
     * nor finalSession becomes OpusErrorException.
     */
    public Opus2FactorResponse postFor2Factor(String url, HashMap<String, String> params, CookieStore twoFactorCookie) throws Throwable {
        String urlPath = getUrlPath(url);
        Call<ResponseBody> responseBodyCall = mStep2Service.postFor2factor(urlPath,
                OpusHelper.serializeCookieStore(twoFactorCookie), params);
        Response<ResponseBody> response = responseBodyCall.execute();
        Opus2FactorResponse opus2FactorResponse = new Opus2FactorResponse(response);
        LogHelper.d(opus2FactorResponse.toString());
        if (opus2FactorResponse.responseCode == 401) {
            throw new UnauthorizeException("");
        } else if (opus2FactorResponse.location == null && opus2FactorResponse.finalSession == null) {
            throw new OpusErrorException();
        }
        return opus2FactorResponse;
    }

    private String getUrlPath(String url) {
        String urlPathBase = OpusProxy.getBaseDomainName() + "/session";
        int startPos = url.indexOf(urlPathBase) + urlPathBase.length();
        String urlPath = url.substring(startPos + 1);
        return urlPath;
    }

    public Opus2FactorResponse sendForEndSession(String endSessionUrl, String twoFactorSecureSession, HashMap<String, String> params) throws Throwable {
        // Unlike postFor2Factor, this uses a cookie built from the given string rather than
        // Controller's cookie store, and it returns the response without checking its code.
        CookieStore cookieStore = getSecureCookies(twoFactorSecureSession);

        Call<ResponseBody> responseBodyCall = mStep2Service.endSession(getUrlPath(endSessionUrl),
                OpusHelper.serializeCookieStore(cookieStore), params);
        Response<ResponseBody> response = responseBodyCall.execute();
        Opus2FactorResponse opus2FactorResponse = new Opus2FactorResponse(response);
        LogHelper.d(opus2FactorResponse.toString());
        return opus2FactorResponse;
    }

    public Opus2FactorResponse sendForRenewSession(String renewSessionUrl, String twoFactorSecureSession, HashMap<String, String> params) throws Throwable {
        // Same cookie handling as sendForEndSession; the response is returned unchecked.
        CookieStore cookieStore = getSecureCookies(twoFactorSecureSession);

        Call<ResponseBody> responseBodyCall = mStep2Service.renewSession(getUrlPath(renewSessionUrl),
                OpusHelper.serializeCookieStore(cookieStore), params);
        Response<ResponseBody> response = responseBodyCall.execute();
        Opus2FactorResponse opus2FactorResponse = new Opus2FactorResponse(response);

        LogHelper.d(opus2FactorResponse.toString());
        return opus2FactorResponse;
    }

    /**
     * Turns "SID=abc" into a cookie named SID with value abc. Only the text between the first and
     * second "=" becomes the value. Input without "=" throws inside the try and yields an empty
     * store, but a null argument throws before it.
     */
    public CookieStore getSecureCookies(String twoFactorSecureSession) {
        CookieStore cookieStore = new BasicCookieStore();

        String[] str = twoFactorSecureSession.split("=");
        try {
            BasicClientCookie cookie = new BasicClientCookie(str[0], str[1]);
            // Version 0 selects the plain Netscape-style cookie format.
            cookie.setVersion(0);
            // cookie domain is the part after "online." (the whole host when there is none), no port
            String[] domainParts = OpusProxy.getBaseDomainName().split("online.");
            // split takes a regex, so the dot in "online." matches any character. For example,
            // "online.example.com:8080" gives "example.com".
            cookie.setDomain(domainParts[domainParts.length - 1].split(":")[0]);
            cookie.setPath("/");
            cookieStore.addCookie(cookie);
        } catch (Exception ignore) {
        }

        return cookieStore;
    }

    /**
     * Returns the first item from the server, or null when the body, the data or the list is
     * empty, or on an IO or JSON parse error. Other runtime exceptions are not caught here.
     */
    public POJO.TwoFactorItem getTwoFactorItem() {
        POJOCommon.OpusResponse response;
        ArrayList<POJO.TwoFactorItem> listTwoFactorItems = new ArrayList<>();
        try {
            Call<POJOCommon.OpusResponse<ArrayList<POJO.TwoFactorItem>>> configApiResponseCall = mTwoFactorService.getTwoFactorItems();
            response = configApiResponseCall.execute().body();
            if (response != null && response.data != null) {
                if (((ArrayList) response.data).size() > 0) {
                    for (POJO.TwoFactorItem twoFactorItem : (ArrayList<POJO.TwoFactorItem>) response.data) {
                        listTwoFactorItems.add(twoFactorItem);
                    }

                }
            }
            // The list is filled only from a non-empty response, so a size check alone decides
            // between the first item and null.
            if (listTwoFactorItems.size() > 0) {
                return listTwoFactorItems.get(0);
            }
        } catch (IOException e) {
            LogHelper.e(e.getMessage());
        } catch (JsonSyntaxException ex) {
            Timber.d("JsonSyntaxException, failed when getTwoFactorItem with twofactorconfig.json");
        }
        return null;
    }
}
