/*
 * Implements GoogleSignInApi by passing each call on to static methods of zze. The sign-in intent
 * is built from the client's context and the GoogleSignInOptions that zza reads from the client.
 * Revoking access hands zze both the client and its context.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class zzc implements GoogleSignInApi {
    private static GoogleSignInOptions zza(GoogleApiClient client) {
        return client.zza(Auth.zzdyd).zzaan();
    }

    @Override
    public final Intent getSignInIntent(GoogleApiClient client) {
        Context context = client.getContext();
        GoogleSignInOptions options = zza(client);
        return zze.zza(context, options);
    }

    @Override
    public final GoogleSignInResult getSignInResultFromIntent(Intent intent) {
        return zze.getSignInResultFromIntent(intent);
    }

    @Override
    public final PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return zze.zzb(client, client.getContext());
    }
}
