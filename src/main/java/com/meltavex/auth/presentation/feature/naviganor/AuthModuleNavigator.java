package com.meltavex.auth.presentation.feature.naviganor;

import android.app.Activity;

/**
 * Lets the sign-in module leave for the host application once the user is signed in.
 */
public interface AuthModuleNavigator {

    void openMainApplicationScreen(Activity activity);
}
