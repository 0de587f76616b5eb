/*
 * Shows Google, Facebook and Twitter sign-in buttons, hiding the whole view when the injected
 * SocialConfig disables social login. Each click checks SocialConfig for that provider's
 * credentials, runs the provider helper's login, passes the returned token to UserInteractor, and
 * on success opens the main screen through AuthModuleNavigator. onActivityResult hands each
 * activity result to whichever helpers exist so their login streams can complete. Every login
 * subscription goes into one CompositeDisposable, which is disposed in onDestroy.
 */
package com.meltavex.auth.presentation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.meltavex.auth.R;
import com.meltavex.auth.analytics.Events;
import com.meltavex.auth.domain.config.SocialConfig;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;
import com.meltavex.auth.presentation.helpers.FacebookHelper;
import com.meltavex.auth.presentation.helpers.GoogleHelper;
import com.meltavex.auth.presentation.helpers.TwitterHelper;
import com.meltavex.auth.presentation.tools.UiTools;
import com.meltavex.common.util.RxUtils;
import com.meltavex.common.util.TextUtils;
import com.meltavex.storage.analytics.Analytics;
import com.twitter.sdk.android.core.TwitterAuthToken;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import timber.log.Timber;

public class SocialLoginFragment extends Fragment {

    /**
     * The Facebook and Google helpers stay null until their buttons are first tapped; the Twitter
     * helper is created in onCreateView.
     */
    private FacebookHelper facebookHelper;
    private GoogleHelper googleHelper;
    private TwitterHelper twitterHelper;
    /**
     * Holds the login subscriptions. After onDestroy disposes it, any disposable added to it is
     * disposed at once, as RxJava defines.
     */
    private CompositeDisposable disposableContainer = new CompositeDisposable();

    /**
     * Disabled while a Google sign-in is pending; onResume, the Google error handler and
     * onFinishLoginWithGoogle enable it again.
     */
    @BindView(R.id.google_sign_in_button)
    ImageView googleLogin;

    /**
     * These three fields are filled by AuthInjector's component in onCreateView and again on every
     * button click.
     */
    @Inject
    SocialConfig mServerConfig;
    @Inject
    UserInteractor mUserInteractor;
    @Inject
    AuthModuleNavigator mAuthModuleNavigator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_login, container, false);
        ButterKnife.bind(this, view);
        // Injection must come before the next line reads mServerConfig; otherwise mServerConfig
        // would still be null there.
        AuthInjector.getComponent().inject(this);
        twitterHelper = new TwitterHelper();
        // The view is hidden but still returned, so the buttons exist but cannot be tapped.
        if (!mServerConfig.isSocialLoginEnabled()) {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposing cancels login chains still in flight, so their callbacks do not run against a
        // destroyed fragment.
        disposableContainer.dispose();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to every helper that has been created, whatever its request code;
        // helpers still null are skipped.
        if (facebookHelper != null) {
            facebookHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (googleHelper != null) {
            googleHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterHelper != null) {
            twitterHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.google_sign_in_button)
    public void loginWithGoogle() {
        AuthInjector.getComponent().inject(this);

        // Stops and drops any earlier helper before building a new one, so the fragment keeps only
        // one Google client.
        if (googleHelper != null) {
            googleHelper.stopClient(this);
            googleHelper = null;
        }

        googleHelper = new GoogleHelper(getActivity(), mServerConfig.getSocialGoogleTokenId());
        if (!googleHelper.isGoogleApiClientInited()) {
            googleHelper.init(getActivity());
        }

        // Disabled before the token check; on the empty-token branch it stays disabled until
        // onResume.
        googleLogin.setEnabled(false);

        if (TextUtils.isEmpty(mServerConfig.getSocialGoogleTokenId())) {
            Timber.w("Google Token Id is not set");
            showToast("Not available for this server");
        } else {
            Analytics.getInstance().trackEvent(Events.googleButtonClickedEvent());
            Disposable disposableGoogle = googleHelper.login(this)
                    .subscribe(this::onFinishLoginWithGoogle, throwable -> {
                        Timber.e(throwable, "Failed connect to google");
                        Analytics.getInstance().trackEvent(Events.googleLoginFailedEvent(1));
                        googleLogin.setEnabled(true);
                        if (throwable instanceof GoogleHelper.GoogleIsNotAvailableError) {
                            Timber.w(throwable, "Google Play is no available on this device");
                            showToast(R.string.please_install_google_play_service);
                        }
                    });
            disposableContainer.add(disposableGoogle);
        }
    }

    /**
     * Re-enables the Google button each time the fragment returns to the foreground, for example
     * after the sign-in screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        googleLogin.setEnabled(true);
    }

    /**
     * On success, sends the account's ID token and email to the server login. A progress dialog
     * stays up while the request runs.
     */
    private void onFinishLoginWithGoogle(GoogleSignInResult result) {
        Timber.d("onFinishLoginWithGoogle: %s", result.isSuccess());
        googleLogin.setEnabled(true);

        if (result.isSuccess()) {
            GoogleSignInAccount googleAccount = result.getSignInAccount();

            // The scheduler transformer keeps the interactor call off the main thread and delivers
            // the account or the error back on it.
            Disposable disposableGoogle = mUserInteractor.loginWithGoogle(
                    googleAccount.getIdToken(), googleAccount.getEmail())
                    .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                    .compose(UiTools.showProgressDialogMessageOnly(getActivity(), R.string.login_logging_in))
                    .subscribe(account -> {
                        Timber.d("Google login success: %s", account);
                        mAuthModuleNavigator.openMainApplicationScreen(getActivity());
                    }, throwable -> {
                        Timber.e(throwable, "Google login failed");
                        Analytics.getInstance().trackEvent(Events.googleLoginFailedEvent(2));
                        showToast(R.string.login_failed);
                    });
            disposableContainer.add(disposableGoogle);

        } else {
            // An unsuccessful result only logs and tracks code 3. The button was already
            // re-enabled above.
            Analytics.getInstance().trackEvent(Events.googleLoginFailedEvent(3));
            Timber.e("Google login failed, debug build?");
        }
    }

    @OnClick(R.id.facebook_sign_in_button)
    public void loginWithFacebook() {
        AuthInjector.getComponent().inject(this);

        // Checks the credential before creating a helper, so an empty credential leaves any
        // previous facebookHelper in place. Otherwise the helper is replaced on each click.
        if (TextUtils.isEmpty(mServerConfig.getSocialFacebookTokenId())) {
            Timber.w("Facebook Token Id is not set");
            showToast("Not available for this server");
        } else {
            facebookHelper = new FacebookHelper(getActivity(), mServerConfig.getSocialFacebookTokenId());

            Analytics.getInstance().trackEvent(Events.facebookButtonClickedEvent());
            // flatMap feeds the Facebook access token and user ID, in that order, into the server
            // login. The emission from the Facebook helper triggers the server request.
            Disposable disposableFacebook = facebookHelper.login(this)
                    .flatMap((LoginResult loginResult) -> {

                        String fbUserId = loginResult.getAccessToken().getUserId();
                        String fbAuthToken = loginResult.getAccessToken().getToken();

                        return mUserInteractor.loginWithFacebook(fbAuthToken, fbUserId)
                                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle());
                    })
                    .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                    .compose(UiTools.showProgressDialogMessageOnly(getActivity(), R.string.login_logging_in))
                    .subscribe(account -> {
                        Timber.d("Facebook login success: %s", account);
                        mAuthModuleNavigator.openMainApplicationScreen(getActivity());
                    }, throwable -> {
                        Timber.e(throwable, "Facebook login failed");
                        Analytics.getInstance().trackEvent(Events.facebookLoginFailedEvent(2));
                        showToast(R.string.login_failed);
                    });
            disposableContainer.add(disposableFacebook);
        }
    }

    @OnClick(R.id.twitter_sign_in_button)
    public void loginWithTwitter() {
        AuthInjector.getComponent().inject(this);

        // Twitter needs both a consumer key and a consumer secret; if either is empty, the login
        // is refused.
        if (TextUtils.isEmpty(mServerConfig.getSocialTwitterConsumerKey()) || TextUtils.isEmpty(mServerConfig.getSocialTwitterConsumerSecret())) {
            Timber.w("Twitter is not set");
            showToast("Not available for this server");
        } else {
            Analytics.getInstance().trackEvent(Events.twitterButtonClickedEvent());
            // Uses the helper created in onCreateView rather than a new one per click, as Google
            // and Facebook do.
            Disposable disposableTwitter = twitterHelper.login(this)
                    .flatMap(loginResult -> {
                        // The auth token's token and secret become the two arguments of
                        // loginWithTwitter.
                        TwitterAuthToken authToken = loginResult.getAuthToken();
                        String twAuthToken = authToken.token;
                        String twVerifier = authToken.secret;
                        return mUserInteractor.loginWithTwitter(twAuthToken, twVerifier)
                                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle());
                    })
                    .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                    .compose(UiTools.showProgressDialogMessageOnly(getActivity(), R.string.login_logging_in))
                    .subscribe(account -> {
                        Timber.d("Twitter login success: %s", account);
                        mAuthModuleNavigator.openMainApplicationScreen(getActivity());
                    }, throwable -> {
                        Timber.e(throwable, "Twitter login failed");
                        Analytics.getInstance().trackEvent(Events.twitterLoginFailedEvent(2));
                        showToast(R.string.login_failed);
                    });
            disposableContainer.add(disposableTwitter);
        }
    }

    /**
     * One overload takes a string resource ID and the other takes literal text; both show a short
     * toast on the hosting activity.
     */
    public void showToast(@StringRes int message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops the Google client but keeps the helper reference. The next Google click therefore
     * calls stopClient on it again before replacing it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (googleHelper != null) {
            googleHelper.stopClient(this);
        }
    }
}
