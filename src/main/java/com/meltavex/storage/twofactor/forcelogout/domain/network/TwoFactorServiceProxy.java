package com.meltavex.storage.twofactor.forcelogout.domain.network;

import android.support.annotation.NonNull;

import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.common.util.Utils;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.UnauthorizeException;
import com.meltavex.storage.helpers.XMPPHelper;
import com.meltavex.storage.model.rest.ITwoFactorService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Runs the two-factor steps of a force logout (session start, pin, token) and then ends all
 * other sessions of the account, over ITwoFactorService.
 */
public class TwoFactorServiceProxy {

    private static final String SESSION_PATH = "/session/";

    @NonNull
    private final ITwoFactorService mTwoFactorService;

    @Inject
    public TwoFactorServiceProxy(@NonNull ITwoFactorService twoFactorService) {
        mTwoFactorService = twoFactorService;
    }

    public Single<ForceLogoutSession> startSession() {
        return Single.fromCallable(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("_a", "get_start_session_url");
            params.put("object_type", "force_logout");
            return new ForceLogoutSession(requestSessionUrl(params));
        });
    }

    public Single<ForceLogoutSession> forceLogoutVerifyPin(ForceLogoutSession session, String pin) {
        return Single.fromCallable(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("pin_code", pin);
            params.put("client_name", Utils.getShortUserAgent(MeltaVexApplication.getAppContext()));
            Response<ResponseBody> response = post(session, params);
            String location = response.headers().get("Location");
            if (location == null) {
                throw new IOException("No token step in the pin reply");
            }
            session.mSessionUrl = getBaseUrl(session.mSessionUrl) + location;
            return session;
        });
    }

    public Single<ForceLogoutSession> forceLogoutVerifyToken(ForceLogoutSession session, String token) {
        return Single.fromCallable(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("client_name", Utils.getShortUserAgent(MeltaVexApplication.getAppContext()));
            Response<ResponseBody> response = post(session, params);
            String cookie = response.headers().get("Set-Cookie");
            if (cookie == null) {
                throw new IOException("No secure session in the token reply");
            }
            session.mSecureSession = cookie.split(";")[0];
            return session;
        });
    }

    public Single<ForceLogoutSession> forceLogoutFromAllSessions(ForceLogoutSession session) {
        return Single.fromCallable(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("_a", "get_force_logout_url");
            String logoutUrl = requestSessionUrl(params);
            Map<String, String> params2 = new HashMap<>();
            params2.put("initiate_info", XMPPHelper.getResourceID(MeltaVexApplication.getAppContext()));
            Response<ResponseBody> response = mTwoFactorService.endSession(getUrlPath(logoutUrl),
                    session.mSecureSession, params2).execute();
            if (!response.isSuccessful()) {
                throw new IOException("Force logout failed: " + response.code());
            }
            return session;
        });
    }

    private String requestSessionUrl(Map<String, String> params) throws IOException {
        Response<POJOCommon.OpusResponse<String>> response = mTwoFactorService.getSessionUrl(
                Controller.getInstance().getTwoFactorStringCookie(), params).execute();
        POJOCommon.OpusResponse<String> body = response.body();
        if (body == null || body.data == null) {
            throw new IOException("No session url");
        }
        return body.data;
    }

    private Response<ResponseBody> post(ForceLogoutSession session, Map<String, String> params)
            throws IOException, UnauthorizeException {
        Response<ResponseBody> response = mTwoFactorService.postFor2factor(getUrlPath(session.mSessionUrl),
                Controller.getInstance().getTwoFactorStringCookie(), params).execute();
        if (response.code() == 401) {
            throw new UnauthorizeException();
        }
        return response;
    }

    private static String getUrlPath(String url) {
        int start = url.indexOf(SESSION_PATH);
        return start < 0 ? url : url.substring(start + SESSION_PATH.length());
    }

    private static String getBaseUrl(String url) {
        int start = url.indexOf(SESSION_PATH);
        return start < 0 ? "" : url.substring(0, start);
    }

    /**
     * State of one force logout: the URL of the next step, and the secure session once the token
     * is verified.
     */
    public static class ForceLogoutSession {
        String mSessionUrl;
        String mSecureSession;

        ForceLogoutSession(String sessionUrl) {
            mSessionUrl = sessionUrl;
        }
    }
}
