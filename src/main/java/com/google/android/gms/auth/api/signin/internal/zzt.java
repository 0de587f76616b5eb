/*
 * Binder interface with one remote call that takes zzr callbacks and sign-in options and may throw
 * RemoteException.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public interface zzt extends IInterface{
    void zzc(zzr callbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException;
}
