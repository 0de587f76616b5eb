/*
 * Turns login and sign-up outcomes into calls on a single shared Analytics instance. Success
 * handlers record a UserInfo with the auth type, set the custom dimension to the user's uid, and
 * track a sign-in or sign-up event. New accounts also get a pair of tracker-specific
 * account-created events through trackAccountCreated. Error handlers track a failure event. Some
 * of them also send a generic "Login" event with parameters through loginError.
 */
package com.meltavex.auth.analytics;

import android.support.annotation.NonNull;

import com.meltavex.api.domain.api.UserApi;
import com.meltavex.api.domain.api.exception.ServerErrorException;
import com.meltavex.storage.analytics.Analytics;
import com.meltavex.storage.analytics.model.AnalyticsEvent;
import com.meltavex.storage.analytics.model.UserInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LoginAnalytics {

    private Analytics mAnalytics;

    public LoginAnalytics(@NonNull Analytics analytics) {
        mAnalytics = analytics;
    }

    public void onLoginSuccess(@NonNull UserApi.LoginResult result) {
        // Here user info is recorded before the dimension and event. The Google and Facebook paths
        // do it after loginSuccess.
        updateUserInfo(result, "Regular");
        AnalyticsEvent loginEvent = AnalyticsEvent.builder()
                .name("Sign In")
                .category("Existing User")
                .label("using MeltaVex")
                .build();
        mAnalytics.updateCustomDimension(result.getUid());
        mAnalytics.trackEvent(loginEvent);
    }

    public void onLoginError(@NonNull Throwable throwable) {
        // Only a ServerErrorException adds the extra "Login" event with method "email". So a
        // server error produces two tracked events, and any other throwable produces only "sign in
        // failed".
        if (throwable instanceof ServerErrorException)  {
            loginError("email");
        }

        AnalyticsEvent analyticsEvent = AnalyticsEvent.builder()
                .name("sign in failed")
                .category("Existing User")
                .label("using MeltaVex")
                .build();
        mAnalytics.trackEvent(analyticsEvent);
    }

    public void onSignupSuccess(@NonNull UserApi.LoginResult result) {
        updateUserInfo(result, "Regular");

        AnalyticsEvent signupSuccessEvent = AnalyticsEvent.builder()
                .name("signs up on android")
                .category("new account")
                .label("using meltavex button")
                .build();
        mAnalytics.updateCustomDimension(result.getUid());
        mAnalytics.trackEvent(signupSuccessEvent);

        trackAccountCreated();
    }

    public void onSignupError(Throwable throwable) {
        // The throwable's type is not inspected. Every sign-up failure is tracked the same way,
        // with value 4.
        AnalyticsEvent analyticsEvent = AnalyticsEvent.builder()
                .name("failed")
                .category("registration flow")
                .label("complete button")
                .eventValue(4)
                .build();
        mAnalytics.trackEvent(analyticsEvent);
    }

    /**
     * Tracks exactly the same events as onSignupSuccess. Only its error counterpart differs, by
     * the label "skip button".
     */
    public void onSignupWithoutPasswordSuccess(@NonNull UserApi.LoginResult result) {
        updateUserInfo(result, "Regular");

        AnalyticsEvent signupSuccessEvent = AnalyticsEvent.builder()
                .name("signs up on android")
                .category("new account")
                .label("using meltavex button")
                .build();
        mAnalytics.updateCustomDimension(result.getUid());
        mAnalytics.trackEvent(signupSuccessEvent);

        trackAccountCreated();
    }

    public void onSignupWithoutPasswordError(Throwable throwable) {
        AnalyticsEvent analyticsEvent = AnalyticsEvent.builder()
                .name("failed")
                .category("registration flow")
                .label("skip button")
                .eventValue(4)
                .build();
        mAnalytics.trackEvent(analyticsEvent);
    }

    public void onLoginWithGoogleSuccess(UserApi.LoginResult result) {
        // loginSuccess decides between sign-up and sign-in from result.isRegister(). User info is
        // then recorded with the auth type "Google".
        loginSuccess(result, "using google button");
        updateUserInfo(result, "Google");
    }

    public void onLoginWithGoogleError(Throwable throwable) {
        // Unlike onLoginError, the generic "Login" event is sent for any throwable. It is followed
        // by the failed event with value 4, so every error yields two events.
        loginError("using google button");

        mAnalytics.trackEvent(Events.googleLoginFailedEvent(4));
    }

    public void onLoginWithFacebookSuccess(UserApi.LoginResult result) {
        loginSuccess(result, "using facebook button");
        updateUserInfo(result, "Facebook");
    }

    public void onLoginWithFacebookError(Throwable throwable) {
        loginError("using facebook button");

        mAnalytics.trackEvent(Events.facebookLoginFailedEvent(4));
    }

    private void updateUserInfo(@NonNull UserApi.LoginResult result, @NonNull String authType) {
        UserInfo userInfo = UserInfo.builder()
                .uid(result.getUid())
                .authType(authType)
                .needInit(true)
                .build();
        mAnalytics.updateUserInfo(userInfo);
    }

    private void loginSuccess(@NonNull UserApi.LoginResult result, @NonNull String loginMethod) {
        mAnalytics.updateCustomDimension(result.getUid());
        boolean isRegister = result.isRegister();
        AnalyticsEvent.AnalyticsEventBuilder eventBuilder = AnalyticsEvent.builder();
        // For a new account the account-created events go out first. For example, a new Google
        // user produces "new_account_created", then "New Account Created", then "signs up on
        // android" labelled "using google button".
        if (isRegister) {
            trackAccountCreated();

            eventBuilder.name("signs up on android")
                    .category("new account");
        } else {
            eventBuilder
                    .name("Sign In")
                    .category("Existing User");
        }
        AnalyticsEvent loginEvent = eventBuilder
                .label(loginMethod)
                .build();
        mAnalytics.trackEvent(loginEvent);
    }

    private void loginError(@NonNull String loginMethod) {
        // All three entries are fixed strings. "Error" reads "Unknown server error" no matter what
        // failure led here.
        Map<String,Object> eventParams = new HashMap<>();
        eventParams.put("Login method", loginMethod);
        eventParams.put("Success", "Login failed");
        eventParams.put("Error", "Unknown server error");

        AnalyticsEvent analyticsEvent = AnalyticsEvent.builder()
                .name("Login")
                .params(eventParams)
                .build();

        mAnalytics.trackEvent(analyticsEvent);
    }

    /**
     * Sends the same fact as two events, each with a different name and limited by allowedTrackers
     * to a single tracker, Firebase or CleverTap.
     */
    private void trackAccountCreated() {
        // Each event carries a one-element allowedTrackers list. The two names differ so that each
        // tracker receives its own form of the same fact.
        AnalyticsEvent firebaseEvent = AnalyticsEvent.builder()
                .name("new_account_created")
                .allowedTrackers(Arrays.asList(new Integer[]{AnalyticsEvent.FIREBASE_ANALYTICS_TRACKER}))
                .build();
        mAnalytics.trackEvent(firebaseEvent);

        AnalyticsEvent cleverTapEvent = AnalyticsEvent.builder()
                .name("New Account Created")
                .allowedTrackers(Arrays.asList(new Integer[]{AnalyticsEvent.CLEVER_TAP_TRACKER}))
                .build();
        mAnalytics.trackEvent(cleverTapEvent);
    }
}
