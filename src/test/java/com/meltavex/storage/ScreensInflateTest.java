package com.meltavex.storage;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.meltavex.auth.presentation.activity.LoginFormActivity;
import com.meltavex.auth.presentation.activity.TourActivity;
import com.meltavex.storage.view.ShowQuotaActivity;
import com.meltavex.storage2.presentation.view.view.ContactSupportActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.CloudStubServer;

/**
 * Opens one screen of each part from an Intent, as the app starts it, and checks that its layout
 * inflated with the views its code binds.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensInflateTest {

    private static CloudStubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = CloudStubServer.launch(CloudStubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void screensOfEachPartInflate() {
        Activity tour = open(TourActivity.class);
        assertViews(tour, R.id.tour__view_pager, R.id.tour__button__start, R.id.tour__text__terms_of_use);

        Activity login = open(LoginFormActivity.class);
        assertViews(login, R.id.login_activity_main_container, R.id.show_tou_action,
                R.id.login_email__text__email, R.id.login_email__button__send);

        Activity quota = open(ShowQuotaActivity.class);
        assertViews(quota, R.id.toolbar, R.id.quota_fragment_container);

        Activity support = open(ContactSupportActivity.class);
        assertViews(support, R.id.toolbar, R.id.contact_support_reply_hint, R.id.contact_support_send_button,
                R.id.subject, R.id.message);
    }

    private static Activity open(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void assertViews(Activity activity, int... ids) {
        for (int id : ids) {
            assertNotNull(activity.getClass().getSimpleName() + " lacks "
                    + activity.getResources().getResourceEntryName(id), activity.findViewById(id));
        }
    }
}
