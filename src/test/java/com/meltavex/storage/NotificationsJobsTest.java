package com.meltavex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.service.DownloadService;
import com.meltavex.storage.service.OpusFirebaseMessage;
import com.meltavex.storage.service.UploadService;
import com.meltavex.storage.view.NotificationHistoryDetail;
import com.meltavex.storage.view.NotificationViewActivity;
import com.meltavex.storage2.ShareJobsTest;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Notifications: a share pushed to the device is listed on the notification screen opened from
 * the drawer, and marking all as seen clears the list for good; the history lists page after page.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class NotificationsJobsTest extends AppTest {

    @Test
    public void pushedShareIsListedAndMarkedSeen() {
        HomeActivity home = AppDriver.signedInNewUser().get();
        bindsLikeTheSystem(UploadService.class);
        bindsLikeTheSystem(DownloadService.class);

        OpusFirebaseMessage service = Robolectric.buildService(OpusFirebaseMessage.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("type", "new_shared_object")
                .addData("ownername", "Bob Owner")
                .addData("owneremail", "bob@example.com")
                .addData("objectname", "Holiday photos")
                .addData("app", "folder")
                .addData("oid", "4711")
                .addData("shareuser_id", "12")
                .addData("permissionbitmask", "1")
                .build());

        NotificationViewActivity screen = openNotifications(home);
        AppDriver.waitUntil("the pushed share listed", () -> {
            AppDriver.advance(50);
            return texts(screen.findViewById(R.id.listViewByDate)).contains("Holiday photos");
        });

        Shadows.shadowOf(screen).clickMenuItem(R.id.notificationMarkAllSeen);
        AppDriver.waitUntil("the list emptied", () -> screen.findViewById(R.id.notification_empty_content_textview).getVisibility() == View.VISIBLE);
        // Mark all seen writes on a background thread: the screen is opened again once the device holds it.
        AppDriver.waitUntil("the share marked seen", () -> {
            try (Cursor seen = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(FileDBMetaData.NOTIFICATION_URI, null, "is_seen = 'Y'", null, null)) {
                return seen.getCount() > 0;
            }
        });

        NotificationViewActivity again = openNotifications(home);
        AppDriver.waitUntil("the empty notice", () -> again.findViewById(R.id.notification_empty_content_textview).getVisibility() == View.VISIBLE);
        assertFalse(texts(again.findViewById(R.id.listViewByDate)).contains("Holiday photos"));
    }

    @Test
    public void pushedVisitWithoutActionIsListed() {
        HomeActivity home = AppDriver.signedInNewUser().get();
        bindsLikeTheSystem(UploadService.class);
        bindsLikeTheSystem(DownloadService.class);

        OpusFirebaseMessage service = Robolectric.buildService(OpusFirebaseMessage.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("type", "set_seen")
                .addData("user_firstname", "Ann")
                .addData("user_lastname", "Visitor")
                .addData("user", "ann@example.com")
                .addData("object_name", "Holiday photos")
                .addData("object_type", "folder")
                .build());

        AppDriver.waitUntil("the visit stored", () -> {
            AppDriver.advance(50);
            try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(FileDBMetaData.NOTIFICATION_URI, null, "type = 'sharedBeenVisited'", null, null)) {
                return rows.getCount() > 0;
            }
        });
        NotificationViewActivity screen = openNotifications(home);
        AppDriver.waitUntil("the visit listed", () -> {
            AppDriver.advance(50);
            return texts(screen.findViewById(R.id.listViewByDate)).contains("Holiday photos");
        });
    }

    @Test
    public void historyKeepsEachPageItLoads() {
        HomeActivity home = AppDriver.signedInNewUser().get();
        bindsLikeTheSystem(UploadService.class);
        bindsLikeTheSystem(DownloadService.class);
        // One share more than a history page (50) holds.
        OpusFirebaseMessage service = Robolectric.buildService(OpusFirebaseMessage.class).create().get();
        for (int i = 0; i < 51; i++) {
            service.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com").addData("type", "new_shared_object")
                    .addData("ownername", "Bob Owner").addData("owneremail", "bob@example.com").addData("objectname", "Album " + i)
                    .addData("app", "folder").addData("oid", String.valueOf(5000 + i)).addData("shareuser_id", "12")
                    .addData("permissionbitmask", "1").build());
        }

        NotificationViewActivity screen = openNotifications(home);
        Shadows.shadowOf(screen).clickMenuItem(R.id.notificationHistory);
        View[] all = new View[1];
        AppDriver.waitUntil("the history types", () -> ShareJobsTest.findDialog(screen.getSupportFragmentManager()) != null
                && (all[0] = ShareJobsTest.findDialog(screen.getSupportFragmentManager()).getDialog().findViewById(R.id.history_type_all)) != null);
        AppDriver.tap(all[0]);
        ActivityController<NotificationHistoryDetail> history = AppDriver.start(NotificationHistoryDetail.class,
                ShareJobsTest.started(screen, NotificationHistoryDetail.class));
        RecyclerView list = history.get().findViewById(R.id.history_listview);
        AppDriver.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 50);

        // Scrolled to its end, the list loads the next page below the first; coming back keeps both, once.
        list.scrollBy(0, 100000);
        AppDriver.waitUntil("both pages listed", () -> list.getAdapter().getItemCount() == 51);
        history.pause().stop().restart().start().resume();
        AppDriver.advance(1000);
        assertEquals(51, list.getAdapter().getItemCount());
    }

    /**
     * Robolectric hands bound services no binder of their own: give the notification screen the
     * upload and download services' binders, as the system would.
     */
    private static void bindsLikeTheSystem(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    private static NotificationViewActivity openNotifications(HomeActivity home) {
        AppDriver.click(CloudStoragesJobsTest.waitForDrawerRow(home, home.getString(R.string.navigation_item_notifications)));
        Intent next = AppDriver.nextStarted(home);
        assertNotNull("the notification screen was not opened", next);
        assertEquals(NotificationViewActivity.class.getName(), next.getComponent().getClassName());
        return AppDriver.start(NotificationViewActivity.class, next).get();
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
