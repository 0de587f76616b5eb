package com.meltavex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.meltavex.auth.presentation.activity.LoginFormActivity;
import com.meltavex.auth.presentation.activity.TourActivity;
import com.meltavex.storage.view.OpusDocumentShow;
import com.meltavex.storage2.presentation.view.OnDevicedActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens one screen of each part from an Intent, as the app starts it, and checks that its layout
 * inflated with the views its code binds.
 */
public class ScreensInflateTest extends AppTest {

    @Test
    public void screensOfEachPartInflate() {
        Activity tour = open(TourActivity.class);
        assertViews(tour, R.id.tour__view_pager, R.id.tour__button__start, R.id.tour__text__terms_of_use);

        Activity login = open(LoginFormActivity.class);
        assertViews(login, R.id.login_activity_main_container, R.id.show_tou_action,
                R.id.login_email__text__email, R.id.login_email__button__send);

        Intent text = new Intent(RuntimeEnvironment.getApplication(), OpusDocumentShow.class)
                .putExtra(OpusDocumentShow.FILE_NAME, "notes.txt")
                .putExtra(OpusDocumentShow.FILE_URL, "http://127.0.0.1:18080/notes.txt");
        Activity document = open(OpusDocumentShow.class, text);
        assertViews(document, R.id.wv_opusstorage_document_content, R.id.actionbarTitle);
        assertEquals("notes.txt", ((TextView) document.findViewById(R.id.actionbarTitle)).getText().toString());

        Activity onDevice = open(OnDevicedActivity.class);
        assertViews(onDevice, R.id.toolbar, R.id.fragmentContainer, R.id.ondeviced_fragment__data__recycler_view);
    }

    private static Activity open(Class<? extends Activity> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return AppDriver.start(screen, intent).get();
    }

    private static void assertViews(Activity activity, int... ids) {
        for (int id : ids) {
            assertNotNull(activity.getClass().getSimpleName() + " lacks "
                    + activity.getResources().getResourceEntryName(id), activity.findViewById(id));
        }
    }
}
