/*
 * Wraps the Twitter SDK login in an RxJava Single. login creates one TwitterAuthClient on first
 * use and returns a cold Single that starts authorization on the fragment's activity each time it
 * is subscribed. The SDK finishes the flow only after the host forwards its onActivityResult here,
 * so both methods must reach the same client. The Single emits the TwitterSession or the
 * TwitterException, unless the subscriber has already disposed.
 */
package com.meltavex.auth.presentation.helpers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class TwitterHelper {
  /**
   * Shared by login and onActivityResult; null until the first login call.
   */
  private TwitterAuthClient authClient;

  public TwitterHelper() {
  }

  public Single<TwitterSession> login(Fragment fragment) {
    if (authClient == null) {
      authClient = new TwitterAuthClient();
    }
    // The activity is read from the fragment now, when login is called, not when the Single is
    // subscribed.
    return Single.create(new TwitterLoginObservable(fragment.getActivity(), authClient));
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results that arrive before any login, or that carry another request code, are ignored.
    if (authClient != null && requestCode == authClient.getRequestCode()) {
      authClient.onActivityResult(requestCode, resultCode, data);
    }
  }

  private static final class TwitterLoginObservable implements SingleOnSubscribe<TwitterSession> {

    private Activity mActivity;
    private TwitterAuthClient mClient;

    public TwitterLoginObservable(Activity activity, TwitterAuthClient client) {
      mActivity = activity;
      mClient = client;
    }

    @Override
    public void subscribe(final SingleEmitter<TwitterSession> emitter) throws Exception {
      Callback<TwitterSession> twitterSessionCallback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
          if (!emitter.isDisposed()) {
            emitter.onSuccess(result.data);
          }
        }

        @Override
        public void failure(TwitterException e) {
          if (!emitter.isDisposed()) {
            emitter.onError(e);
          }
        }
      };
      mClient.authorize(mActivity, twitterSessionCallback);
    }
  }
}
