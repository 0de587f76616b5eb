package com.meltavex.storage2.presentation.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meltavex.storage2.domain.manager.ErrorHandlerManager;

/**
 * The app's ErrorHandlerManager; holds the application context.
 */
public class ErrorHandlerManagerImpl implements ErrorHandlerManager {

    private final Context mContext;

    public ErrorHandlerManagerImpl(@NonNull Context context) {
        mContext = context;
    }
}
