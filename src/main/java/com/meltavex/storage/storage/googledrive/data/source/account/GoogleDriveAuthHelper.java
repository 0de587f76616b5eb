package com.meltavex.storage.storage.googledrive.data.source.account;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeTokenRequest;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.DriveScopes;
import com.meltavex.storage.config.server.ServerConfig;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Runs the Google sign-in for Drive access, trades the server auth code for tokens and stores the
 * connected account in the repository.
 */
public class GoogleDriveAuthHelper {

    public static final int REQUEST_CODE_SIGN_IN = 9021;

    private static final String TOKEN_URL = "https://www.googleapis.com/oauth2/v4/token";

    private final DriveStorageAccountRepository mRepository;
    private final ServerConfig mServerConfig;

    public GoogleDriveAuthHelper(DriveStorageAccountRepository repository, ServerConfig serverConfig) {
        mRepository = repository;
        mServerConfig = serverConfig;
    }

    public void startAuth(Activity activity) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE))
                .requestServerAuthCode(mServerConfig.getGoogleDriveWebClientId(), true)
                .build();
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(),
                REQUEST_CODE_SIGN_IN);
    }

    /**
     * Emits the stored account when the result is the one of a successful Drive sign-in, else
     * completes empty.
     */
    public Observable<DriveStorageAccount> onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SIGN_IN || resultCode != Activity.RESULT_OK || data == null) {
            return Observable.empty();
        }
        return Single.fromCallable(() -> {
            GoogleSignInAccount signInAccount;
            try {
                signInAccount = Tasks.await(GoogleSignIn.getSignedInAccountFromIntent(data));
            } catch (Exception e) {
                if (e.getCause() instanceof ApiException) {
                    throw (ApiException) e.getCause();
                }
                throw e;
            }
            GoogleTokenResponse tokens = new GoogleAuthorizationCodeTokenRequest(
                    AndroidHttp.newCompatibleTransport(),
                    JacksonFactory.getDefaultInstance(),
                    TOKEN_URL,
                    mServerConfig.getGoogleDriveWebClientId(),
                    mServerConfig.getGoogleDriveWebClientSecret(),
                    signInAccount.getServerAuthCode(),
                    "")
                    .execute();
            String displayName = signInAccount.getEmail() != null ? signInAccount.getEmail() : signInAccount.getDisplayName();
            return new DriveStorageAccount(tokens.getAccessToken(), displayName,
                    tokens.getRefreshToken(), signInAccount.getId());
        }).flatMap(account -> mRepository.addAccount(account).toSingleDefault(account))
                .toObservable();
    }

    public Single<List<DriveStorageAccount>> getAllAccounts() {
        return mRepository.getAllAccounts();
    }

    public Completable removeAccount(DriveStorageAccount account) {
        return mRepository.removeAccount(account);
    }
}
