package com.meltavex.storage.account.login.feature;

import android.app.Activity;
import android.content.Intent;

import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

/**
 * Leads the auth module out to the app: after sign-in it creates the user graph and opens the
 * home screen in a fresh task.
 */
public class AuthModuleNavigatorImpl implements AuthModuleNavigator {

    @Override
    public void openMainApplicationScreen(Activity activity) {
        MeltaVexApplication.get(activity).createUserComponent();
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
