/*
 * Wraps Facebook login in an RxJava Single. login sets up the SDK with the given app id on first
 * use, logs out any current session, and starts a read-permission login from the fragment. It
 * returns a Single that registers its callback on the shared CallbackManager when subscribed. The
 * host must forward activity results to onActivityResult, which hands them to that CallbackManager
 * so the registered callback can emit the result.
 */
package com.meltavex.auth.presentation.helpers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.Arrays;

import timber.log.Timber;

public class FacebookHelper {

  private Context context;
  private String applicationIdToken;

  private CallbackManager callbackManager;
  private LoginManager loginManager;

  public FacebookHelper(Context context, String applicationIdToken) {
    this.context = context;
    this.applicationIdToken = applicationIdToken;
  }

  /**
   * Runs only on the first login, since loginManager stays non-null afterwards.
   */
  private void init() {
    FacebookSdk.sdkInitialize(context);
    FacebookSdk.setApplicationId(applicationIdToken);

    Timber.d("Facebook app id: %s", FacebookSdk.getApplicationId());

    callbackManager = CallbackManager.Factory.create();
    loginManager = LoginManager.getInstance();
  }

  public Single<LoginResult> login(Fragment fragment) {
    if (loginManager == null) {
      init();
    }

    // Clears any existing session so that each login starts fresh.
    LoginManager.getInstance().logOut();
    loginManager.logInWithReadPermissions(fragment, Arrays.asList(
        "public_profile", "email", "user_birthday"));

    // The callback is registered only on subscription, so the Single must be subscribed before the
    // login result is forwarded.
    return Single.create(new FacebookCallbackObservable(loginManager, callbackManager));
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // callbackManager is null until the first login, so results forwarded earlier are dropped.
    if (callbackManager != null) {
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Adapts the FacebookCallback success, cancel and error events into one Single emission.
   */
  private final static class FacebookCallbackObservable implements SingleOnSubscribe<LoginResult> {

    private CallbackManager callbackManager;
    private LoginManager loginManager;

    FacebookCallbackObservable(LoginManager loginManager, CallbackManager callbackManager) {
      this.callbackManager = callbackManager;
      this.loginManager = loginManager;
    }

    @Override
    public void subscribe(SingleEmitter<LoginResult> emitter) throws Exception {
      Timber.d("Emitter is %s", emitter);
      FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
          // No emission once the subscriber has disposed.
          if (!emitter.isDisposed()) {
            emitter.onSuccess(loginResult);
          }
        }

        @Override
        public void onCancel() {
          if (!emitter.isDisposed()) {
            // A user cancel arrives as an error with the message "Canceled", not as a distinct
            // result.
            emitter.onError(new Throwable("Canceled"));
          }
        }

        @Override
        public void onError(FacebookException e) {
          if (!emitter.isDisposed()) {
            emitter.onError(e);
          }
        }
      };
      loginManager.registerCallback(callbackManager, callback);
    }
  }

}
