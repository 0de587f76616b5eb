package com.meltavex.api.data.network.proxy;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.meltavex.api.data.misc.CaptchaServiceUrlResolver;
import com.meltavex.api.data.network.response.BaseResponse;
import com.meltavex.api.domain.api.exception.ServerErrorException;

import io.reactivex.Single;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the captcha the user typed, with the e-mail whose password is to be reset, to the captcha
 * service. The client must be the one that loaded the captcha image, so its session cookie matches.
 */
public class CaptchaApiVerificationServiceProxy {

    private final CaptchaServiceUrlResolver mUrlResolver;
    private final OkHttpClient mOkHttpClient;
    private final Gson mGson = new Gson();

    public CaptchaApiVerificationServiceProxy(@NonNull CaptchaServiceUrlResolver urlResolver,
                                              @NonNull OkHttpClient okHttpClient) {
        mUrlResolver = urlResolver;
        mOkHttpClient = okHttpClient;
    }

    /**
     * Emits true when the service accepted the code (and sent the reset e-mail), false when it
     * rejected it.
     */
    public Single<Boolean> verify(@NonNull String email, @NonNull String captchaCode) {
        return Single.fromCallable(() -> {
            Request request = new Request.Builder()
                    .url(mUrlResolver.getCaptchaUrl() + "/verify")
                    .post(new FormBody.Builder()
                            .add("email", email)
                            .add("captcha", captchaCode)
                            .build())
                    .build();
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new ServerErrorException("code: " + response.code() + " message: " + response.message());
                }
                BaseResponse result = mGson.fromJson(body.charStream(), BaseResponse.class);
                return result != null && result.isSuccess();
            }
        });
    }
}
