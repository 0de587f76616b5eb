package com.meltavex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meltavex.common.util.Utils;
import com.meltavex.storage.service.OpusFirebaseMessage;
import com.meltavex.storage.view.DashboardPage;
import com.meltavex.storage.view.DashboardPager;
import com.meltavex.storage2.FilesJobsTest;
import com.meltavex.storage2.FilesJobsTest.ServerUser;
import com.meltavex.storage2.ShareJobsTest;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.view.OpusSearchForm;
import com.meltavex.storage.view.OpusSearchList;
import com.meltavex.storage.view.ProfileActivity;
import com.meltavex.storage.view.SendActivity;
import com.meltavex.storage2.presentation.view.view.ContactSupportActivity;
import com.meltavex.storage.service.DownloadService;
import com.meltavex.storage.service.UploadService;
import com.meltavex.storage.view.ShowQuotaActivity;
import com.meltavex.storage.view.dialogs.UploadFolderTreeView;
import com.meltavex.storage2.presentation.view.home.HomeActivity;
import com.meltavex.tack.TackJobsTest;
import com.meltavex.tack.lib.TackServiceService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.CloudStubServer;


/**
 * The older screens, reached from the signed-in home screen against the stub server: the quota
 * screen, files sent from another app as one link to the device, the profile screen, and the older
 * dashboard that a two-factor token push opens (its pages, menus and file search).
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w400dp-h2400dp")
public class OlderScreensJobsTest extends AppTest {

    @Test
    public void quotaScreenShowsUsedAndTotalSpace() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("quota"));
        user.uploadFile("plan.bin", new byte[2048]);
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();

        AppDriver.click(CloudStoragesJobsTest.waitForDrawerRow(home, home.getString(R.string.navigation_item_quota)));
        ShowQuotaActivity quota = follow(home, ShowQuotaActivity.class);

        AppDriver.waitUntil("the quota rows", () -> texts(quota).contains("Files, 0% - 2KB "));
        assertEquals(true, texts(quota).contains("5GB free of 5GB "));
        assertEquals(true, texts(quota).contains(user.mEmail));
    }

    @Test
    public void profileShowsAndSavesTheName() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("profile"));
        user.api("/opus/profile?_a=save", "name_first=Ann&name_last=Lee");
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();

        View photo = null;
        for (int i = 0; i < 400 && photo == null; i++) {
            AppDriver.advance(50);
            photo = home.getWindow().getDecorView().findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_current);
        }
        assertNotNull("the drawer's profile picture", photo);
        AppDriver.click(photo);
        ProfileActivity profile = follow(home, ProfileActivity.class);

        AppDriver.waitUntil("the name shown", () -> "Ann".equals(((TextView) profile.findViewById(R.id.et_profile_form_firstname)).getText().toString())
                && "Lee".equals(((TextView) profile.findViewById(R.id.et_profile_form_lastname)).getText().toString()));
        AppDriver.type(profile, R.id.et_profile_form_firstname, "Anna");
        profile.onBackPressed();

        AppDriver.waitUntil("the name saved on the server", () -> "Anna".equals(user.api("/opus/profile?_a=get", null).getAsJsonObject().get("name_first").getAsString()));
        assertEquals("Lee", user.api("/opus/profile?_a=get", null).getAsJsonObject().get("name_last").getAsString());
    }

    @Test
    public void filesSharedByAnotherAppAreSentAsOneLinkToTheDevice() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("send"));
        String inbox = user.api("/opus/folder?_a=save", "name=Inbox").getAsString();
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        // On-device hosting runs, as the user turned it on in the drawer.
        TackServiceService tack = TackJobsTest.switchTackOn(home);
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            ArrayList<Uri> streams = new ArrayList<>();
            for (String name : new String[]{"postcard.txt", "memo.txt"}) {
                File shared = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
                shared.getParentFile().mkdirs();
                Files.write(shared.toPath(), name.getBytes(StandardCharsets.UTF_8));
                streams.add(Uri.fromFile(shared));
            }
            // A third comes as a FileProvider gives it (content://, no path).
            File ferry = new File(app.getCacheDir(), "ferry.txt");
            Files.write(ferry.toPath(), "ferry at 9".getBytes(StandardCharsets.UTF_8));
            streams.add(FileProvider.getUriForFile(app, "com.meltavex.storage.fileprovider", ferry));

            // The system's share sheet hands the streams to the app's send screen, which lists them.
            SendActivity sendScreen = AppDriver.start(SendActivity.class, new Intent(Intent.ACTION_SEND_MULTIPLE)
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams).setType("text/plain")
                    .setClassName(app, SendActivity.class.getName())).get();
            AppDriver.waitUntil("the files on the send screen", () -> texts(sendScreen).contains("postcard.txt")
                    && texts(sendScreen).contains("memo.txt") && texts(sendScreen).contains("ferry.txt"));

            // Its Send makes one link to the files on the device and offers it to other apps.
            AppDriver.click(sendScreen, R.id.send);
            Intent[] chooser = new Intent[1];
            AppDriver.waitUntil("the link offered", () -> (chooser[0] = Shadows.shadowOf(sendScreen).getNextStartedActivity()) != null);
            assertEquals(true, sendScreen.isFinishing());
            String link = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            String storageId = MeltaVexApplication.getApp().appComponent().getTackServiceFacade().getStorageId();
            List<String> ids = new ArrayList<>();
            try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(link).openStream(), "UTF-8")) {
                for (JsonElement file : new JsonParser().parse(in.useDelimiter("\\A").next()).getAsJsonObject().getAsJsonArray("data")) {
                    ids.add(file.getAsJsonObject().get("id").getAsString());
                }
            }
            assertEquals(3, ids.size());
            assertEquals(true, ids.get(0).startsWith(storageId + "/") && ids.get(0).endsWith("/Download/postcard.txt"));
            assertEquals(true, ids.get(1).startsWith(storageId + "/") && ids.get(1).endsWith("/Download/memo.txt"));
            // The device serves the content:// file's copy at the path its id names, as the cloud fetches it.
            TackJobsTest.command(user.mEmail, "store_encoded_path", java.util.Map.of("encPath", "ferry",
                    "decPath", Uri.decode(ids.get(2).substring(storageId.length()))));
            TackJobsTest.command(user.mEmail, "store_access_token", java.util.Map.of("tkn", "t1",
                    "sum", TackJobsTest.sum(storageId, "GET", "ferry"), "cnt", 1, "accessMode", "direct"));
            assertEquals("200 ferry at 9", TackJobsTest.get(18022, "/ferry?tkn=t1"));
        } finally {
            TackJobsTest.switchTackOff(home, tack);
        }

        // Two files of one name that another app shares as its FileProvider gives them (content://,
        // no path) are uploaded into the folder picked in the app's upload target, each with its bytes.
        ArrayList<Uri> tides = new ArrayList<>();
        for (String day : new String[]{"monday", "tuesday"}) {
            File file = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), day), "tides.txt");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("high water " + day).getBytes(StandardCharsets.UTF_8));
            tides.add(FileProvider.getUriForFile(home, "com.meltavex.storage.fileprovider", file));
        }
        UploadFolderTreeView picker = AppDriver.start(UploadFolderTreeView.class, new Intent(Intent.ACTION_SEND_MULTIPLE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, tides)
                .setType("text/plain").setClassName(home, UploadFolderTreeView.class.getName())).get();
        ListView tree = AppDriver.view(picker, R.id.opusstorage_folder_tree_list);
        View[] row = new View[1];
        AppDriver.waitUntil("My Storage in the tree", () -> (row[0] = ShareJobsTest.viewShowing(tree, "My Storage")) != null);
        AppDriver.click(tree.getChildAt(tree.getPositionForView(row[0])).findViewById(R.id.opusstorage_folder_list_item_tree_button));
        AppDriver.waitUntil("Inbox in the tree", () -> (row[0] = ShareJobsTest.viewShowing(tree, "Inbox")) != null);
        AppDriver.tap(tree.getChildAt(tree.getPositionForView(row[0])));
        AppDriver.advance(android.view.ViewConfiguration.getPressedStateDuration());
        AppDriver.click(picker, R.id.positive_btn);
        runStartedService(UploadService.class);
        AppDriver.waitUntil("both files in Inbox", () -> user.api("/opus/file?folder_id=" + inbox, null).getAsJsonArray().size() == 2);
        List<String> uploaded = new ArrayList<>();
        for (JsonElement file : user.api("/opus/file?folder_id=" + inbox, null).getAsJsonArray()) {
            uploaded.add(new String(user.content(file.getAsJsonObject().get("id").getAsString()), StandardCharsets.UTF_8));
        }
        assertEquals(java.util.Set.of("high water monday", "high water tuesday"), new java.util.HashSet<>(uploaded));
    }

    @Test
    public void aFileSharedBeforeTheStoragePermissionIsSentOnceItIsGranted() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("sendgrant"));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        TackServiceService tack = TackJobsTest.switchTackOn(home);
        try {
            File shared = new File(Environment.getExternalStorageDirectory(), "Download/receipt.txt");
            shared.getParentFile().mkdirs();
            Files.write(shared.toPath(), "receipt".getBytes(StandardCharsets.UTF_8));
            // The send screen asks for the storage permission; the system's dialog covers it until
            // the user grants it, and the screen comes back.
            ActivityController<SendActivity> send = Robolectric.buildActivity(SendActivity.class,
                    new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)).setType("text/plain")
                            .setClassName(home, SendActivity.class.getName())).create().start().resume();
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, Shadows.shadowOf(send.get()).getLastRequestedPermission().requestedPermissions[0]);
            send.pause();
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            send.get().onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            send.resume();
            Intent[] next = new Intent[1];
            AppDriver.waitUntil("the link offered", () -> (next[0] = Shadows.shadowOf(send.get()).getNextStartedActivity()) != null
                    && Intent.ACTION_CHOOSER.equals(next[0].getAction()));
            assertEquals(true, send.get().isFinishing());
        } finally {
            TackJobsTest.switchTackOff(home, tack);
        }
    }

    @Test
    public void supportRequestWithoutSubjectIsSent() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("support"));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        AppDriver.click(CloudStoragesJobsTest.waitForDrawerRow(home, home.getString(R.string.contact_support)));
        ContactSupportActivity support = follow(home, ContactSupportActivity.class);
        assertEquals("Subject|Message", AppDriver.labels(support.getWindow().getDecorView(), R.id.subject, R.id.message));

        // Sent before a message is written, it is refused on the screen.
        AppDriver.click(support, R.id.contact_support_send_button);
        assertEquals(support.getString(R.string.contact_support_message_required), AppDriver.latestToast());
        AppDriver.type(support, R.id.message, "The upload stops at 90%.");
        AppDriver.click(support, R.id.contact_support_send_button);

        AppDriver.waitUntil("the request sent", support::isFinishing);
        assertEquals(support.getString(R.string.contact_support_message_sent), AppDriver.latestToast());
        CloudStubServer.Mail mail = AppDriver.server().outbox().get(AppDriver.server().outbox().size() - 1);
        assertEquals("", mail.subject);
        assertEquals(true, mail.body.contains(user.mEmail) && mail.body.contains("The upload stops at 90%."));
    }

    @Test
    public void signOutKeepsOnlyQueuedFilesAndTheirFolders() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("signout"));
        String trip = user.api("/opus/folder?_a=save", "name=Trip").getAsString();
        user.api("/opus/folder?_a=save", "name=Drafts");
        user.uploadFile("ticket.pdf", "seat 12".getBytes(StandardCharsets.UTF_8));
        user.uploadFile("old.txt", "x".getBytes(StandardCharsets.UTF_8));
        user.api("/opus/file?_a=save", "id=" + user.named("/opus/file", "ticket.pdf").get("id").getAsString() + "&folder_id=" + trip);
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        AppDriver.runSync();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        AppDriver.waitUntil("the files on the device", () -> names(resolver, FileDBMetaData.FILE_URI).contains("old.txt"));
        // The ticket is kept on the device through its item menu in the Trip folder.
        FilesJobsTest.mountStorage();
        AppDriver.click(homeRow(home, "Trip"));
        AppDriver.click(homeRow(home, "ticket.pdf").findViewById(R.id.node_view_item__more_menu__image_view));
        View[] offline = new View[1];
        AppDriver.waitUntil("the offline switch", () -> (offline[0] = ShareJobsTest.rowOf(ShareJobsTest.findDialog(
                home.getSupportFragmentManager()).getView(), "Available offline").findViewById(R.id.manage_menu_bottom_sheet_item__swith)) != null);
        AppDriver.click(offline[0]);
        runStartedService(DownloadService.class);
        AppDriver.waitUntil("the ticket kept", () -> names(resolver, FileDBMetaData.FILE_URI, "queueState > 0").contains("ticket.pdf"));

        AppDriver.click(home, R.id.material_drawer_account_header_logout);
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        AppDriver.waitUntil("the other rows deleted", () -> !names(resolver, FileDBMetaData.FILE_URI).contains("old.txt"));
        assertEquals(java.util.Collections.singletonList("ticket.pdf"), names(resolver, FileDBMetaData.FILE_URI));
        assertEquals(java.util.Collections.singletonList("Trip"), names(resolver, FileDBMetaData.FOLDER_URI));
    }

    private static List<String> names(ContentResolver resolver, Uri uri) {
        return names(resolver, uri, null);
    }

    public static List<String> names(ContentResolver resolver, Uri uri, String selection) {
        List<String> out = new ArrayList<>();
        try (Cursor c = resolver.query(uri, new String[]{"name"}, selection, null, "name")) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    @Test
    public void olderDashboardFromTheTokenPushLoadsItsPagesAndSearches() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("dash"));
        String reports = user.api("/opus/folder?_a=save", "name=Reports").getAsString();
        user.uploadFile("notes.txt", "n".getBytes(StandardCharsets.UTF_8));
        user.uploadFile("a.txt", "mine".getBytes(StandardCharsets.UTF_8));
        user.api("/opus/file?_a=save", "id=" + user.named("/opus/file", "a.txt").get("id").getAsString() + "&folder_id=" + reports);
        user.api("/opus/list?_a=save", "name=Reading");
        user.api("/opus/list?_a=save", "name=Travel");
        ServerUser bo = ServerUser.register(AppDriver.newEmail("bo"));
        user.api("/opus/contact?_a=save", "email=" + bo.mEmail.replace("@", "%40") + "&name=Bo+Lind");
        // Bo shares two folders (the album with its file), two files and a list with the user, the user his folder with Bo.
        String album = bo.api("/opus/folder?_a=save", "name=Album").getAsString();
        List<String> shared = new ArrayList<>(java.util.Arrays.asList(album, bo.api("/opus/folder?_a=save", "name=Gigs").getAsString(),
                bo.api("/opus/list?_a=save", "name=Setlist").getAsString()));
        for (String name : new String[]{"sea.txt", "a.txt", "b.txt"}) {
            bo.uploadFile(name, name.getBytes(StandardCharsets.UTF_8));
            shared.add(bo.named("/opus/file", name).get("id").getAsString());
        }
        bo.api("/opus/file?_a=save", "id=" + shared.remove(3) + "&folder_id=" + album);
        for (String id : shared) {
            share(bo, id, user);
        }
        share(user, reports, bo);
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        AppDriver.runSync();
        DashboardPager dashboard = openFromTokenPush(home);

        // Each tab loads its page from the app's data: the storage roots, the list, the contact.
        ViewPager pager = AppDriver.view(dashboard, R.id.dashboard_pager_view_pager);
        String[] shown = {"My Storage", "Reading", null, "Bo Lind"};
        for (int page = 0; page < shown.length; page++) {
            pager.setCurrentItem(page);
            String text = shown[page];
            AppDriver.waitUntil("page " + page, () -> !dashboard.getCurrentPage().isLoading()
                    && (text == null || pageTexts(dashboard).contains(text)));
        }
        assertEquals(true, pageTexts(dashboard).contains(bo.mEmail));

        // The contact opens on what he shares with the user; the tab above shows what the user shares with him.
        AppDriver.click(ShareJobsTest.rowOf(dashboard.getCurrentPage().getView(), "Bo Lind"));
        List<String> shares = java.util.Arrays.asList("Album", "Gigs", "Setlist", "a.txt", "b.txt");
        AppDriver.waitUntil("Bo's shares", () -> pageTexts(dashboard).containsAll(shares) && !pageTexts(dashboard).contains("Reports"));
        assertEquals("Bo Lind", dashboard.getSupportActionBar().getTitle().toString());
        android.support.design.widget.TabLayout tabs = AppDriver.view(dashboard, R.id.dashboard_pager_tabs);
        tabs.getTabAt(1).select();
        AppDriver.waitUntil("the user's share", () -> pageTexts(dashboard).contains("Reports") && !pageTexts(dashboard).contains("Album"));
        tabs.getTabAt(0).select();
        // The user's own lists stay on the device: the dashboard opened again lists both, not Bo's.
        DashboardPager again = openFromTokenPush(home);
        ((ViewPager) AppDriver.view(again, R.id.dashboard_pager_view_pager)).setCurrentItem(1);
        AppDriver.waitUntil("the own lists", () -> !again.getCurrentPage().isLoading()
                && pageTexts(again).containsAll(java.util.Arrays.asList("Reading", "Travel")) && !pageTexts(again).contains("Setlist"));

        // A shared folder's Download to storage copies it with its file into the folder picked.
        AppDriver.click(row(dashboard, "Album").findViewById(R.id.opusstorage_item_long_touch_button));
        pickFromMenu("Download to storage");
        pickInTree(dashboard, "My Storage", "Reports");
        com.google.gson.JsonObject[] copy = new com.google.gson.JsonObject[2];
        AppDriver.waitUntil("the copy with its file on the server", () -> (copy[0] = user.named("/opus/folder?parent_id=" + reports, "Album")) != null
                && (copy[1] = user.named("/opus/file?folder_id=" + copy[0].get("id").getAsString(), "sea.txt")) != null);
        assertEquals("sea.txt", new String(user.content(copy[1].get("id").getAsString()), StandardCharsets.UTF_8));
        // A shared file's download onto a name the folder holds asks first; Keep both lands a second copy.
        AppDriver.click(row(dashboard, "a.txt").findViewById(R.id.opusstorage_item_long_touch_button));
        pickFromMenu("Download to storage");
        pickInTree(dashboard, "My Storage", "Reports");
        android.widget.Button keepBoth = ((android.app.AlertDialog) AppDriver.latestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        assertEquals("Keep both", keepBoth.getText().toString());
        AppDriver.click(keepBoth);
        AppDriver.waitUntil("the second copy on the server", () -> (copy[1] = user.named("/opus/file?folder_id=" + reports, "a (1).txt")) != null);
        assertEquals("a.txt", new String(user.content(copy[1].get("id").getAsString()), StandardCharsets.UTF_8));
        // Refresh reloads all four pages; only the page in front sets the title (all along) and the tabs.
        pager.setCurrentItem(0);
        String title = dashboard.getSupportActionBar().getTitle().toString();
        Shadows.shadowOf(dashboard).clickMenuItem(R.id.pager_menu_refresh);
        AppDriver.waitUntil("the pages reloaded", () -> {
            assertEquals(title, dashboard.getSupportActionBar().getTitle().toString());
            return !AppDriver.latestDialog().isShowing() && dashboard.getSupportFragmentManager().getFragments().stream()
                    .noneMatch(f -> f instanceof DashboardPage && ((DashboardPage) f).isLoading());
        });
        assertEquals(View.GONE, tabs.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        dashboard.onBackPressed();
        AppDriver.waitUntil("the contact list", () -> pageTexts(dashboard).contains(bo.mEmail) && !pageTexts(dashboard).contains("Album"));
        assertEquals(View.GONE, tabs.getVisibility());

        // Opening the storage lists its folder and file; the toolbar's search finds the file.
        pager.setCurrentItem(0);
        AppDriver.click(row(dashboard, "My Storage"));
        AppDriver.waitUntil("the storage's content", () -> pageTexts(dashboard).contains("Reports")
                && pageTexts(dashboard).contains("notes.txt"));
        assertEquals("My Storage", dashboard.getSupportActionBar().getTitle().toString());

        // The folder's long-touch menu renames it: an empty name is refused, the new one is synced.
        AppDriver.click(row(dashboard, "Reports")
                .findViewById(R.id.opusstorage_item_long_touch_button));
        pickFromMenu("Rename");
        android.app.AlertDialog rename = (android.app.AlertDialog) AppDriver.latestDialog();
        ((TextView) rename.findViewById(R.id.alert_action_dialog_edit_text)).setText(" ");
        AppDriver.click(rename.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertEquals(true, rename.isShowing());
        ((TextView) rename.findViewById(R.id.alert_action_dialog_edit_text)).setText("Reports 2024");
        AppDriver.click(rename.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        AppDriver.syncUntil("the new name on the server", () -> user.named("/opus/folder", "Reports 2024") != null);
        AppDriver.waitUntil("the renamed folder", () -> pageTexts(dashboard).contains("Reports 2024"));

        // The toolbar's new-folder entry makes a folder here; the grid view shows the same content.
        Shadows.shadowOf(dashboard).clickMenuItem(R.id.pager_menu_create_folder);
        android.app.AlertDialog create = (android.app.AlertDialog) AppDriver.latestDialog();
        assertEquals("Please enter a folder name", AppDriver.labels(create.getWindow().getDecorView(), R.id.alert_action_dialog_edit_text));
        ((TextView) create.findViewById(R.id.alert_action_dialog_edit_text)).setText("Minutes");
        AppDriver.click(create.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        AppDriver.syncUntil("the new folder on the server", () -> user.named("/opus/folder", "Minutes") != null);
        AppDriver.waitUntil("the new folder", () -> pageTexts(dashboard).contains("Minutes"));
        Shadows.shadowOf(dashboard).clickMenuItem(R.id.pager_menu_dashboard);
        AppDriver.waitUntil("the grid", () -> dashboard.getCurrentPage().getRecyclerView().getLayoutManager()
                instanceof android.support.v7.widget.GridLayoutManager && pageTexts(dashboard).contains("Minutes"));
        Shadows.shadowOf(dashboard).clickMenuItem(R.id.pager_menu_detailed);

        // The file's long-touch menu queues it on the device: the Queued tab lists it.
        AppDriver.click(row(dashboard, "notes.txt").findViewById(R.id.opusstorage_item_long_touch_button));
        com.meltavex.storage2.FilesJobsTest.mountStorage();
        pickFromMenu("Keep on device");
        runStartedService(DownloadService.class);
        pager.setCurrentItem(2);
        AppDriver.waitUntil("the queued file", () -> pageTexts(dashboard).contains("notes.txt"));
        pager.setCurrentItem(0);
        Shadows.shadowOf(dashboard).clickMenuItem(R.id.action_search);
        OpusSearchForm form = follow(dashboard, OpusSearchForm.class);
        AppDriver.type(form, R.id.opus_search_form_text, "NOTES");
        AppDriver.click(form, R.id.opus_search_form_button);
        OpusSearchList list = follow(form, OpusSearchList.class);
        AppDriver.waitUntil("the file found", () -> texts(list).contains("notes.txt"));
        assertEquals(false, texts(list).contains("Reports"));
    }

    @Test
    public void olderDashboardOpensAListWithEachFileOnce() throws Exception {
        // A list of two own files and a file and a folder another user shares shows each file once.
        ServerUser user = ServerUser.register(AppDriver.newEmail("lists"));
        ServerUser lender = ServerUser.register(AppDriver.newEmail("lender"));
        lender.uploadFile("soup.txt", "leek".getBytes(StandardCharsets.UTF_8));
        String soup = lender.named("/opus/file", "soup.txt").get("id").getAsString();
        lender.api("/opus/contactshare?_a=set", "object_id=" + soup + "&share_type=0&users_json=%5B%22"
                + user.mEmail.replace("@", "%40") + "%22%5D&permissionbitmasks_json=%5B%2212%22%5D");
        lender.api("/opus/folder?_a=save", "name=Recipes");
        String recipes = lender.named("/opus/folder", "Recipes").get("id").getAsString();
        lender.api("/opus/contactshare?_a=set", "object_id=" + recipes + "&share_type=0&users_json=%5B%22"
                + user.mEmail.replace("@", "%40") + "%22%5D&permissionbitmasks_json=%5B%2212%22%5D");
        String ids = "%5B%22" + recipes + "%22%2C%22" + soup;
        for (String name : new String[]{"a.txt", "b.txt"}) {
            user.uploadFile(name, name.getBytes(StandardCharsets.UTF_8));
            ids += "%22%2C%22" + user.named("/opus/file", name).get("id").getAsString();
        }
        String list = user.api("/opus/list?_a=save", "name=Reading").getAsString();
        user.api("/opus/listitem?_a=add", "list_id=" + list + "&object_ids_json=" + ids + "%22%5D");
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        AppDriver.runSync();
        DashboardPager dashboard = openFromTokenPush(home);
        ((ViewPager) AppDriver.view(dashboard, R.id.dashboard_pager_view_pager)).setCurrentItem(1);
        AppDriver.click(row(dashboard, "Reading"));
        List<String> names = java.util.Arrays.asList("a.txt", "b.txt", "soup.txt");
        AppDriver.waitUntil("the list's files", () -> pageTexts(dashboard).containsAll(names));
        List<String> rows = pageTexts(dashboard);
        rows.retainAll(names);
        assertEquals(names, rows);
        // The shared folder in the list is no file: no row shows it.
        assertEquals(false, pageTexts(dashboard).contains("Recipes"));
        // The shared file's long-touch menu opens it.
        AppDriver.click(row(dashboard, "soup.txt").findViewById(R.id.opusstorage_item_long_touch_button));
        pickFromMenu("Open");
        Activity shown = follow(dashboard, com.meltavex.storage.view.OpusDocumentShow.class);
        AppDriver.waitUntil("the file opened", () -> texts(shown).contains("soup.txt"));
    }

    @Test
    public void olderDashboardOpensAKeptSharedFileOnce() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("once"));
        ServerUser hedda = ServerUser.register(AppDriver.newEmail("hedda"));
        user.api("/opus/contact?_a=save", "email=" + hedda.mEmail.replace("@", "%40") + "&name=Hedda");
        hedda.uploadFile("h.txt", "herbs".getBytes(StandardCharsets.UTF_8));
        share(hedda, hedda.named("/opus/file", "h.txt").get("id").getAsString(), user);
        DashboardPager dashboard = contactsPage(user);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        View[] contact = new View[1];
        for (int i = 0; i < 2; i++) {
            AppDriver.waitUntil("Hedda", () -> (contact[0] = ShareJobsTest.rowOf(dashboard.getCurrentPage().getView(), "Hedda")) != null);
            AppDriver.tap(contact[0]);
            AppDriver.waitUntil("Hedda's page", () -> !dashboard.getCurrentPage().isLoading() && pageTexts(dashboard).contains("h.txt"));
            if (i == 0) {
                openMenu(dashboard, "h.txt");
                pickFromMenu("Keep on device");
                runStartedService(DownloadService.class);
                AppDriver.waitUntil("h.txt kept", () -> names(resolver, FileDBMetaData.FILE_URI, "queueState = 1").contains("h.txt"));
                dashboard.onBackPressed();
            }
        }

        // Tapped once, the kept file opens once.
        while (AppDriver.nextStarted(dashboard) != null) {
        }
        AppDriver.tap(row(dashboard, "h.txt"));
        List<Intent> opened = new ArrayList<>();
        long until = System.currentTimeMillis() + 5000;
        AppDriver.waitUntil("the file opened", () -> {
            for (Intent next; (next = AppDriver.nextStarted(dashboard)) != null; ) {
                opened.add(next);
            }
            return !opened.isEmpty() && System.currentTimeMillis() > until;
        });
        assertEquals(opened.toString(), 1, opened.size());
    }

    @Test
    public void olderDashboardUnmountsDropboxAndDriveAccounts() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("unmount"));
        for (String service : new String[]{"dropbox", "googledrive"}) {
            AppDriver.server().addFeature(user.mEmail, service);
        }
        AppDriver.server().mountCloudAccount(user.mEmail, "dropbox", "dbid:AAB1", "Ann Dropbox");
        AppDriver.server().mountCloudAccount(user.mEmail, "googledrive", "g-7781", "ann@example.com");
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        AppDriver.runSync();
        DashboardPager dashboard = openFromTokenPush(home);
        AppDriver.waitUntil("the accounts on the storage page", () -> pageTexts(dashboard).contains("Dropbox (Ann Dropbox)")
                && pageTexts(dashboard).contains("Google Drive (ann@example.com)"));

        // Each account's long-touch menu unmounts it: gone from the page and from the server.
        for (String account : new String[]{"Dropbox (Ann Dropbox)", "Google Drive (ann@example.com)"}) {
            AppDriver.click(row(dashboard, account)
                    .findViewById(R.id.opusstorage_item_long_touch_button));
            pickFromMenu("Disconnect");
            AppDriver.waitUntil(account + " unmounted", () -> !pageTexts(dashboard).contains(account));
        }
        assertEquals("[]", user.api("/opus/dropbox", null).toString());
        assertEquals("[]", user.api("/opus/googledrive", null).toString());
        assertEquals(true, pageTexts(dashboard).contains("My Storage"));
    }

    @Test
    public void olderDashboardLeavesAFolderPastedIntoItselfWhereItWas() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("itself"));
        user.api("/opus/folder?_a=save", "name=Trip");
        DashboardPager dashboard = myStorage(user);

        // Trip is cut, opened, and pasted into itself from the toolbar.
        AppDriver.click(row(dashboard, "Trip").findViewById(R.id.opusstorage_item_long_touch_button));
        pickFromMenu("Move");
        AppDriver.click(row(dashboard, "Trip"));
        AppDriver.waitUntil("Trip opened", () -> !dashboard.getCurrentPage().isLoading()
                && "Trip".contentEquals(dashboard.getSupportActionBar().getTitle()));
        Shadows.shadowOf(dashboard).clickMenuItem(R.id.pager_menu_paste);
        dashboard.onBackPressed();
        AppDriver.waitUntil("Trip still in My Storage", () -> !dashboard.getCurrentPage().isLoading()
                && "My Storage".contentEquals(dashboard.getSupportActionBar().getTitle()) && pageTexts(dashboard).contains("Trip"));
    }

    @Test
    public void olderDashboardMovesADeletedFolderToTheTrash() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("delfolder"));
        user.api("/opus/folder?_a=save", "name=Trip");
        user.api("/opus/folder?_a=save", "name=Taxes");
        DashboardPager dashboard = myStorage(user);

        // Delete from Trip's long-touch menu moves Trip, and only Trip, to the trash.
        AppDriver.tap(row(dashboard, "Trip").findViewById(R.id.opusstorage_item_long_touch_button));
        pickFromMenu("Delete");
        AppDriver.syncUntil("Trip in the server's trash",
                () -> "Y".equals(user.named("/opus/folder", "Trip").get("trashed").getAsString()));
        assertEquals("N", user.named("/opus/folder", "Taxes").get("trashed").getAsString());
    }

    private static void share(ServerUser owner, String id, ServerUser with) throws Exception {
        owner.api("/opus/contactshare?_a=set", "object_id=" + id + "&share_type=0&users_json=%5B%22"
                + with.mEmail.replace("@", "%40") + "%22%5D&permissionbitmasks_json=%5B%2212%22%5D");
    }

    /**
     * Picks the folder at the path in the tree that Download to storage opened, and hands it back.
     */
    public static void pickInTree(DashboardPager dashboard, String... path) {
        Intent picking = ShareJobsTest.started(dashboard, com.meltavex.storage.view.dialogs.FolderTreeView.class);
        Activity tree = AppDriver.start(com.meltavex.storage.view.dialogs.FolderTreeView.class, picking).get();
        ListView folders = AppDriver.view(tree, R.id.opusstorage_folder_tree_list);
        View[] row = new View[1];
        for (int i = 0; i < path.length; i++) {
            if (i > 0) {
                AppDriver.click(folders.getChildAt(folders.getPositionForView(row[0])).findViewById(R.id.opusstorage_folder_list_item_tree_button));
            }
            String name = path[i];
            AppDriver.waitUntil(name + " in the tree", () -> (row[0] = ShareJobsTest.viewShowing(folders, name)) != null);
        }
        AppDriver.tap(folders.getChildAt(folders.getPositionForView(row[0])));
        AppDriver.advance(android.view.ViewConfiguration.getPressedStateDuration());
        AppDriver.click(tree, R.id.positive_btn);
        Shadows.shadowOf(dashboard).receiveResult(picking, Shadows.shadowOf(tree).getResultCode(), Shadows.shadowOf(tree).getResultIntent());
    }

    /**
     * Picks the entry showing the given text in the long-touch menu the page opened.
     */
    public static void pickFromMenu(String entry) {
        ListView items = ((android.app.AlertDialog) AppDriver.latestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            List<String> shown = new ArrayList<>();
            collect(items.getAdapter().getView(i, null, items), shown);
            if (shown.contains(entry)) {
                items.performItemClick(null, i, i);
                AppDriver.advance(100);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    private static List<String> pageTexts(DashboardPager dashboard) {
        List<String> out = new ArrayList<>();
        collect(dashboard.getCurrentPage().getView(), out);
        return out;
    }

    /** Signs the user in, opens the older dashboard from the token push and turns to its contacts page. */
    private static DashboardPager contactsPage(ServerUser user) throws Exception {
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        AppDriver.runSync();
        DashboardPager dashboard = openFromTokenPush(home);
        ((ViewPager) AppDriver.view(dashboard, R.id.dashboard_pager_view_pager)).setCurrentItem(3);
        com.meltavex.storage2.FilesJobsTest.mountStorage();
        return dashboard;
    }

    /** Signs the user in, opens the older dashboard from the token push and opens My Storage on it. */
    private static DashboardPager myStorage(ServerUser user) throws Exception {
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        AppDriver.runSync();
        DashboardPager dashboard = openFromTokenPush(home);
        AppDriver.click(row(dashboard, "My Storage"));
        return dashboard;
    }

    /**
     * Delivers a two-factor token push for this client and opens what its notification opens.
     */
    public static DashboardPager openFromTokenPush(Activity from) {
        OpusFirebaseMessage service = Robolectric.buildService(OpusFirebaseMessage.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("type", "two_factor_auth_token").addData("token", "55123")
                .addData("clientName", Utils.getShortUserAgent(from)).build());
        Notification shown = Shadows.shadowOf((NotificationManager) from.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Intent intent = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DashboardPager.class.getName(), intent.getComponent().getClassName());
        return AppDriver.start(DashboardPager.class, intent).get();
    }

    // ---------------------------------------------------------------- driving the app

    /**
     * The row of the front page's list that shows the given title, once the list shows it.
     */
    private static View row(DashboardPager dashboard, String title) {
        View[] found = new View[1];
        AppDriver.waitUntil("row " + title, () -> {
            android.support.v7.widget.RecyclerView list = dashboard.getCurrentPage().getRecyclerView();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.title);
                if (text != null && title.contentEquals(text.getText())) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The row of the home screen's files list that shows the given name, once it shows it.
     */
    private static View homeRow(HomeActivity home, String name) {
        View[] row = new View[1];
        AppDriver.waitUntil("row " + name, () -> (row[0] = ShareJobsTest.rowOf(home.getWindow().getDecorView(), name)) != null);
        return row[0];
    }

    /**
     * Runs the service the app last asked the system to start, as the system would.
     */
    private static void runStartedService(Class<? extends Service> type) {
        Intent[] started = new Intent[1];
        AppDriver.waitUntil(type.getSimpleName() + " to be started", () -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Robolectric.buildService(type, started[0]).create().startCommand(0, 1);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        AppDriver.waitUntil(type.getSimpleName() + " to be opened", () -> (next[0] = AppDriver.nextStarted(from)) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return AppDriver.start(type, next[0]).get();
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void olderDashboardAddsAFileAndAFolderToLists() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("addlist"));
        user.api("/opus/folder?_a=save", "name=Reports");
        user.uploadFile("notes.txt", "n".getBytes(StandardCharsets.UTF_8));
        String reading = user.api("/opus/list?_a=save", "name=Reading").getAsString();
        String work = user.api("/opus/list?_a=save", "name=Work").getAsString();
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        AppDriver.runSync();
        DashboardPager dashboard = openFromTokenPush(home);
        AppDriver.click(row(dashboard, "My Storage"));

        // Each item's "Add to list" shows the lists: ticking both adds it to both, unticking one removes it.
        for (String[] item : new String[][]{{"notes.txt", "/opus/file"}, {"Reports", "/opus/folder"}}) {
            String id = user.named(item[1], item[0]).get("id").getAsString();
            AppDriver.click(row(dashboard, item[0]).findViewById(R.id.opusstorage_item_long_touch_button));
            pickFromMenu("Add to list");
            com.meltavex.storage.view.OpusSelectListForm form = follow(dashboard, com.meltavex.storage.view.OpusSelectListForm.class);
            tick(form, "Reading");
            tick(form, "Work");
            AppDriver.waitUntil(item[0] + " in both lists", () -> listsHolding(user, id).equals(new java.util.HashSet<>(java.util.Arrays.asList(reading, work))));
            tick(form, "Reading");
            AppDriver.waitUntil(item[0] + " in Work only", () -> listsHolding(user, id).equals(java.util.Collections.singleton(work)));
            form.finish();
        }
    }

    @Test
    public void olderDashboardKeepsEachContactsKeptSharesWhenAnotherIsOpened() throws Exception {
        // Hedda and Ravi each share a file and a folder holding a file straight with the user, Hedda also a list
        // holding a file; Tove shares nothing.
        ServerUser user = ServerUser.register(AppDriver.newEmail("kept"));
        String[][] shares = {{"Hedda", "h.txt", "Herbs", "Hymns"}, {"Ravi", "r.txt", "Rails"}, {"Tove"}};
        for (String[] by : shares) {
            ServerUser contact = ServerUser.register(AppDriver.newEmail(by[0].toLowerCase()));
            user.api("/opus/contact?_a=save", "email=" + contact.mEmail.replace("@", "%40") + "&name=" + by[0]);
            if (by.length > 1) {
                String folder = contact.api("/opus/folder?_a=save", "name=" + by[2]).getAsString();
                for (String name : new String[]{by[1], by[2].toLowerCase() + ".txt"}) {
                    contact.uploadFile(name, name.getBytes(StandardCharsets.UTF_8));
                }
                contact.api("/opus/file?_a=save", "id=" + contact.named("/opus/file", by[2].toLowerCase() + ".txt").get("id").getAsString() + "&folder_id=" + folder);
                share(contact, contact.named("/opus/file", by[1]).get("id").getAsString(), user);
                share(contact, folder, user);
            }
            if (by.length > 3) {
                String list = contact.api("/opus/list?_a=save", "name=" + by[3]).getAsString();
                String name = by[3].toLowerCase() + ".txt";
                contact.uploadFile(name, name.getBytes(StandardCharsets.UTF_8));
                contact.api("/opus/listitem?_a=add", "list_id=" + list + "&object_ids_json=%5B%22"
                        + contact.named("/opus/file", name).get("id").getAsString() + "%22%5D");
                share(contact, list, user);
            }
        }
        DashboardPager dashboard = contactsPage(user);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each one's file, folder and list are kept from his page; then Tove, who shares nothing, Hedda and Ravi are
        // opened again.
        String[] opened = {"Hedda", "Ravi", "Tove", "Hedda", "Ravi"};
        for (int i = 0; i < opened.length; i++) {
            String name = opened[i];
            View[] contact = new View[1];
            AppDriver.waitUntil(name, () -> (contact[0] = ShareJobsTest.rowOf(dashboard.getCurrentPage().getView(), name)) != null);
            AppDriver.tap(contact[0]);
            AppDriver.waitUntil(name + "'s page", () -> !dashboard.getCurrentPage().isLoading()
                    && name.contentEquals(dashboard.getSupportActionBar().getTitle()));
            String[] kept = i < 2 ? java.util.Arrays.copyOfRange(shares[i], 1, shares[i].length) : new String[0];
            for (String item : kept) {
                openMenu(dashboard, item);
                pickFromMenu("Keep on device");
                runStartedService(DownloadService.class);
            }
            // Hedda's list, kept before Ravi and Tove were opened, is still kept when her page is opened again.
            if (i == 3) {
                openMenu(dashboard, shares[0][3]);
                List<String> entries = menuEntries();
                AppDriver.latestDialog().dismiss();
                assertEquals(entries.toString(), true, entries.contains("Remove from device"));
            }
            List<String> files = new ArrayList<>();
            for (int k = 0; k < kept.length; k++) {
                // the shared file, then the file in the folder and the file in the list
                files.add(k == 0 ? kept[k] : kept[k].toLowerCase() + ".txt");
            }
            AppDriver.waitUntil(name + "'s files on the device", () -> !dashboard.getCurrentPage().isLoading()
                    && names(resolver, FileDBMetaData.FILE_URI, "queueState = 1").containsAll(files));
            dashboard.onBackPressed();
        }
        assertEquals(java.util.Arrays.asList("Herbs", "Rails"), names(resolver, FileDBMetaData.FOLDER_URI, "queueState > 0"));
        assertEquals(java.util.Collections.singletonList("Hymns"), names(resolver, FileDBMetaData.LIST_URI, "queueState > 0"));
        assertEquals(java.util.Arrays.asList("h.txt", "herbs.txt", "hymns.txt", "r.txt", "rails.txt"),
                names(resolver, FileDBMetaData.FILE_URI, "queueState > 0"));
    }

    /**
     * Opens the long-touch menu of the front page's row showing the given title.
     */
    private static void openMenu(DashboardPager dashboard, String item) {
        android.app.Dialog before = AppDriver.latestDialog();
        // A row the page is just redrawing takes no touch: it is touched again until the menu opens.
        AppDriver.waitUntil("the menu of " + item, () -> {
            AppDriver.tap(row(dashboard, item).findViewById(R.id.opusstorage_item_long_touch_button));
            return AppDriver.latestDialog() != before;
        });
    }

    /**
     * The texts of the entries of the long-touch menu the page opened.
     */
    private static List<String> menuEntries() {
        ListView items = ((android.app.AlertDialog) AppDriver.latestDialog()).getListView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            collect(items.getAdapter().getView(i, null, items), shown);
        }
        return shown;
    }

    /**
     * Taps the check box of the given list on the list picker, once the row is shown and not busy.
     */
    private static void tick(Activity form, String list) {
        View[] box = new View[1];
        AppDriver.waitUntil("the box of " + list, () -> {
            ListView rows = form.findViewById(R.id.opus_select_list_form_view);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (list.contentEquals(((TextView) row.findViewById(R.id.list_select_item__title__text_view)).getText())) {
                    box[0] = row.findViewById(R.id.list_select_item__check_box);
                    return box[0].getVisibility() == View.VISIBLE;
                }
            }
            return false;
        });
        AppDriver.click(box[0]);
    }

    private static java.util.Set<String> listsHolding(ServerUser user, String id) throws Exception {
        java.util.Set<String> out = new java.util.HashSet<>();
        for (JsonElement row : user.api("/opus/listitem?_a=getlist&object_id=" + id, null).getAsJsonArray()) {
            out.add(row.getAsJsonObject().get("list_id").getAsString());
        }
        return out;
    }

    @Test
    public void documentPageLeavesItsInlineImageToTheWebView() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("inline"));
        user.uploadFile("todo.txt", "buy milk".getBytes(StandardCharsets.UTF_8));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        AppDriver.click(homeRow(home, "todo.txt"));
        Activity document = follow(home, com.meltavex.storage.view.OpusDocumentShow.class);

        // The web view asks its client for an image the page holds inline, as a browser engine would: it is no
        // request, so the client leaves it to the web view.
        android.webkit.WebView page = document.findViewById(R.id.wv_opusstorage_document_content);
        assertEquals(null, Shadows.shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "data:image/png;base64,iVBORw0KGgo="));
    }

    @Test
    public void documentPageGivesTheWebViewItsBareTypeAndCharset() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("charset"));
        String upload = user.api("/opus/file?_a=get_upload_url", "name=todo.txt&size=8&mime=text%2Fplain%3B+charset%3Dutf-8").getAsString();
        user.api(upload.substring(upload.indexOf("/opus/")), "buy milk");
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        AppDriver.click(homeRow(home, "todo.txt"));
        Activity document = follow(home, com.meltavex.storage.view.OpusDocumentShow.class);

        // The server sends the page chunked, as "text/plain; charset=utf-8": the web view gets the type and the charset apart.
        android.webkit.WebView page = document.findViewById(R.id.wv_opusstorage_document_content);
        android.webkit.WebResourceResponse answer = Shadows.shadowOf(page).getWebViewClient().shouldInterceptRequest(page, Shadows.shadowOf(page).getLastLoadedUrl());
        assertEquals("text/plain UTF-8", answer.getMimeType() + " " + answer.getEncoding());
    }
}
