package com.meltavex.tack.lib.pin;

import android.support.annotation.Nullable;

import com.meltavex.common.account.AtaInfo;
import com.meltavex.tack.lib.helpers.DeviceHelper;
import com.meltavex.tack.lib.pin.rest.IPinService;
import com.meltavex.tack.lib.pin.rest.PinLoginResponse;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Calls the pin login service and turns its reply into an AtaInfo with token and storage id.
 */
public class AtaComponentImpl {
    private IPinService mPinService;

    public AtaComponentImpl(IPinService pinService) {
        mPinService = pinService;
    }

    // Fixed version sent to the pin service
    private String getAppVersion() {
        return String.valueOf(1);
    }

    @Nullable
    private String getSessionCookie(@Nullable String session) {
        if (session == null) {
            return null;
        }
        return "opus_session=" + session;
    }

    /**
     * Sent with every login request as the device identifier.
     */
    private String getUdid() {
        return DeviceHelper.getUdidObject().toString();
    }

    /**
     * Method for obtaining the AtaInfo object
     *
     * @param session user session, sent as cookie if not null
     * @return AtaInfo built from the pin login response
     * @throws Exception if the request fails or the server returns an error
     */
    public AtaInfo getAtaInfo(@Nullable String session) throws Exception {

        Timber.d("Try to get Pin with session present: %s", session != null);

        // Runs the HTTP call synchronously, so this must not run on the main thread.
        Response<PinLoginResponse> response = mPinService.login(getSessionCookie(session), getUdid(), getAppVersion()).execute();

        if (!response.isSuccessful()) {
            // The error body is read as a string here, consuming it.
            Timber.e("Pin http request failed, error: %s", response.errorBody().string());
            throw new Exception("Server returned not 200 code");
        }

        PinLoginResponse pinLoginResponse = response.body();

        // A 2xx reply still fails when the body or its data is missing or the success flag is
        // false.
        if (pinLoginResponse == null || pinLoginResponse.data == null || !pinLoginResponse.isSuccess()) {
            Timber.d("Pin get token failed");
            throw new Exception("Server returned error");
        }

        PinLoginResponse.PinResponseData data = pinLoginResponse.data;

        Timber.i("Pin request success, storage_id=%s", data.storage_id);

        return new AtaInfo(data.tkn, data.storage_id);
    }
}
