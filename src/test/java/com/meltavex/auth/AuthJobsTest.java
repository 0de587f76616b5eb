package com.meltavex.auth;

import static org.junit.Assert.assertNotNull;

import com.meltavex.storage.AppDriver;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The sign-in module's jobs, run from the launcher against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    @Test
    public void signUpThenSignIn() {
        String email = AppDriver.newEmail("signup");
        ActivityController<HomeActivity> home = AppDriver.signUpAndSignIn(email, AppDriver.PASSWORD);
        assertNotNull(home.get());
    }
}
