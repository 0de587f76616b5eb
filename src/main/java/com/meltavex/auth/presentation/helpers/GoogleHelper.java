/*
 * Wraps Google sign-in in an RxJava Single. init must run first to build a GoogleApiClient
 * auto-managed by the activity. login then launches the sign-in activity from the fragment and
 * returns a subject. onActivityResult completes that subject when the host forwards the matching
 * request code. stopClient releases the client.
 */
package com.meltavex.auth.presentation.helpers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import timber.log.Timber;

public class GoogleHelper {

  /**
   * Lets onActivityResult pick out the sign-in result from other activity results.
   */
  private static final int REQUEST_CODE__GOOGLE_SIGN_IN = 5753;

  private Context context;
  private String applicationAuthCode;

  private GoogleApiClient googleApiClient;
  /**
   * Replaced on each login, so only the most recent call's Single receives a result.
   */
  private SingleSubject<GoogleSignInResult> loginCallback = SingleSubject.create();

  public GoogleHelper(Context context, String applicationAuthCode) {
    this.context = context;
    this.applicationAuthCode = applicationAuthCode;
  }

  public void init(FragmentActivity activity) {
    GoogleSignInOptions gso = new GoogleSignInOptions
        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestIdToken(applicationAuthCode)
        .build();

    googleApiClient = new GoogleApiClient.Builder(context)
        .enableAutoManage(activity, 1,
            result -> Timber.w("Google connection failed"))
        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
        .build();
  }

  public boolean isGoogleApiClientInited() {
    return googleApiClient != null;
  }

  public void stopClient(Fragment fragment) {
    if (googleApiClient != null) {
      googleApiClient.stopAutoManage(fragment.getActivity());
      googleApiClient.disconnect();
    }
  }

  public Single<GoogleSignInResult> login(Fragment fragment) {
    loginCallback = SingleSubject.create();
    // Any status other than SUCCESS fails at once, without starting an activity.
    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
      Intent signIn = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
      fragment.startActivityForResult(signIn, REQUEST_CODE__GOOGLE_SIGN_IN);

      return loginCallback;
    } else {
      return Single.error(new GoogleIsNotAvailableError());
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE__GOOGLE_SIGN_IN) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      // Every result for this request code, successful or not, is emitted as onSuccess. Callers
      // must check the GoogleSignInResult itself.
      loginCallback.onSuccess(result);
    }
  }


  /**
   * Error that login emits when Play Services is unavailable.
   */
  public final class GoogleIsNotAvailableError extends Throwable {
    GoogleIsNotAvailableError() {
      super("Google is not installed");
    }
  }

}
