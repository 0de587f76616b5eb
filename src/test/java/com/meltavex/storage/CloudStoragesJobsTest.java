package com.meltavex.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.common.io.ByteStreams;
import com.google.firebase.messaging.RemoteMessage;
import com.meltavex.storage.service.OpusFirebaseMessage;
import com.meltavex.storage.view.DashboardPager;
import com.meltavex.storage.view.OpusDocumentShow;
import com.meltavex.storage2.presentation.view.dialog.CheckPurchaseDialog;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDriveDialog;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDropboxDialog;
import com.meltavex.storage2.FilesJobsTest.ServerUser;
import com.meltavex.storage2.ShareJobsTest;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Dropbox and Google Drive: the accounts the server keeps for the user are listed among the
 * storages of the navigation drawer (their sign-in is an outside service, so the accounts are
 * connected on the server as another device would have left them, and the server's push says so).
 */
@Config(qualifiers = "w400dp-h2400dp")
public class CloudStoragesJobsTest extends AppTest {

    @Test
    public void connectedDropboxAndDriveAccountsAreListedInTheDrawer() {
        String email = AppDriver.newEmail("cloud");
        HomeActivity home = AppDriver.signUpAndSignIn(email, AppDriver.PASSWORD).get();

        // Nothing connected yet: the drawer's storages offer to add each service.
        String storages = home.getString(R.string.navigation_item_storages);
        AppDriver.click(waitForDrawerRow(home, storages));
        waitForDrawerRow(home, "Add Dropbox");
        waitForDrawerRow(home, "Add Google Drive");

        AppDriver.server().mountCloudAccount(email, "dropbox", "dbid:AAB1", "Ann Dropbox");
        AppDriver.server().mountCloudAccount(email, "googledrive", "g-7781", "ann@example.com");
        push("dropbox_mount");

        // The pushed change folds the storages group; unfolded again it lists the accounts.
        AppDriver.waitUntil("the storages folded", () -> {
            AppDriver.advance(50);
            return drawerRow(home, "Add Dropbox") == null;
        });
        AppDriver.waitUntil("the connected accounts listed", () -> {
            AppDriver.advance(50);
            if (drawerRow(home, "Dropbox (Ann Dropbox)") != null && drawerRow(home, "Google Drive (ann@example.com)") != null) {
                return true;
            }
            AppDriver.click(drawerRow(home, storages));
            return false;
        });
    }

    @Test
    public void filesCopiedAndMovedIntoDropboxAndDriveAreInThoseAccounts() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("paste"));
        ServerUser other = ServerUser.register(AppDriver.newEmail("sharer"));
        String dropbox = "Dropbox (Ann Dropbox)";
        String drive = "Google Drive (ann@example.com)";
        // Each paste: the item, where it is picked, the action, the storage pasted into, its files there.
        String[][] pastes = {{"plan.txt", "My Storage", "Copy", dropbox, "dbid:AAB1/plan.txt"},
                {"notes.txt", "My Storage", "Move", dropbox, "dbid:AAB1/notes.txt"},
                {"photo.txt", "My Storage", "Move", drive, "g-7781/photo.txt"},
                {"memo.txt", "My Storage", "Copy", drive, "g-7781/memo.txt"},
                {"Trip", "My Storage", "Copy", drive, "g-7781/Trip/a.txt", "g-7781/Trip/b.txt"},
                {"Trip", "My Storage", "Move", dropbox, "dbid:AAB1/Trip/a.txt", "dbid:AAB1/Trip/b.txt"},
                {"menu.txt", "Shared", "Copy", drive, "g-7781/menu.txt"},
                {"Album", "Shared", "Copy", dropbox, "dbid:AAB1/Album/sea.txt"}};
        for (int i = 0; i < 4; i++) {
            upload(user, pastes[i][0], null);
        }
        String trip = user.api("/opus/folder?_a=save", "name=Trip").getAsString();
        upload(user, "a.txt", trip);
        upload(user, "b.txt", trip);
        String album = other.api("/opus/folder?_a=save", "name=Album").getAsString();
        upload(other, "sea.txt", album);
        for (String shared : new String[]{upload(other, "menu.txt", null), album}) {
            other.api("/opus/contactshare?_a=set", "object_id=" + shared + "&share_type=0&users_json=%5B%22"
                    + user.mEmail.replace("@", "%40") + "%22%5D&permissionbitmasks_json=%5B%2212%22%5D");
        }
        AppDriver.server().mountCloudAccount(user.mEmail, "dropbox", "dbid:AAB1", "Ann Dropbox");
        AppDriver.server().mountCloudAccount(user.mEmail, "googledrive", "g-7781", "ann@example.com");
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();

        // A copy keeps the original, a move removes it; a folder lands with its files.
        for (String[] paste : pastes) {
            boolean shared = paste[1].equals("Shared");
            openStorage(home, "My Storage");
            ((TabLayout) AppDriver.view(home, R.id.activity_home_tab_layout)).getTabAt(shared ? 2 : 0).select();
            ShareJobsTest.pickFromItemMenu(home, paste[0], paste[2]);
            openStorage(home, paste[3]);
            Shadows.shadowOf(home).clickMenuItem(R.id.files_fragment_menu__paste);
            for (int i = 4; i < paste.length; i++) {
                String key = paste[i];
                AppDriver.waitUntil(key + " in " + paste[3], () -> Arrays.equals(AppDriver.server().cloudFiles(user.mEmail).get(key),
                        ("content of " + key.substring(key.lastIndexOf('/') + 1)).getBytes(StandardCharsets.UTF_8)));
            }
            assertEquals(paste[2] + " " + paste[0] + ": the original stays", paste[2].equals("Copy"),
                    (shared ? other : user).named(paste[0].contains(".") ? "/opus/file" : "/opus/folder", paste[0]) != null);
            // Back in My Storage, a moved item is no longer listed.
            if (paste[2].equals("Move")) {
                openStorage(home, "My Storage");
                ((TabLayout) AppDriver.view(home, R.id.activity_home_tab_layout)).getTabAt(0).select();
                AppDriver.waitUntil(paste[0] + " gone from My Storage", () -> ShareJobsTest.rowOf(
                        home.getWindow().getDecorView(), "plan.txt") != null
                        && ShareJobsTest.rowOf(home.getWindow().getDecorView(), paste[0]) == null);
            }
        }
    }

    @Test
    public void dropboxFolderIsBrowsedItsTextOpensAndAFileMovesOutWithItsBytes() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("dbx"));
        String docs = user.api("/opus/folder?_a=save", "name=Docs").getAsString();
        String inbox = user.api("/opus/folder?_a=save", "name=Inbox").getAsString();
        user.api("/opus/folder?_a=save", "name=Sub&parent_id=" + docs);
        upload(user, "apple.txt", docs);
        upload(user, "pear.txt", docs);
        AppDriver.server().mountCloudAccount(user.mEmail, "dropbox", "dbid:AAB1", "Ann Dropbox");
        user.api("/opus/dropbox_file?_a=copy_folder_from_online_to_dropbox",
                "from_path=" + docs + "&to_path=dbid%3AAAB1%2F&to_token=token-dbid%3AAAB1");
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        View screen = home.getWindow().getDecorView();

        // The folder copied into the account lists its two files and its (empty) subfolder.
        openStorage(home, "Dropbox (Ann Dropbox)");
        AppDriver.waitUntil("Docs in Dropbox", () -> ShareJobsTest.rowOf(screen, "Docs") != null);
        AppDriver.click(ShareJobsTest.rowOf(screen, "Docs"));
        AppDriver.waitUntil("the rows of Docs", () -> ShareJobsTest.rowOf(screen, "apple.txt") != null
                && ShareJobsTest.rowOf(screen, "pear.txt") != null && ShareJobsTest.rowOf(screen, "Sub") != null);
        renameThenDelete(home, user.mEmail, "Sub", "Drafts", "dbid:AAB1/Docs/Drafts/");

        // A text file opens with its words.
        AppDriver.click(ShareJobsTest.rowOf(screen, "pear.txt"));
        OpusDocumentShow document = AppDriver.start(OpusDocumentShow.class,
                ShareJobsTest.started(home, OpusDocumentShow.class)).get();
        WebView page = document.findViewById(R.id.wv_opusstorage_document_content);
        WebResourceResponse answer = Shadows.shadowOf(page).getWebViewClient()
                .shouldInterceptRequest(page, Shadows.shadowOf(page).getLastLoadedUrl());
        assertEquals("content of pear.txt", new String(answer.getData().readAllBytes(), StandardCharsets.UTF_8));
        document.finish();

        // Moved into a My Storage folder, the file shows there at once and its bytes are on the server.
        ShareJobsTest.pickFromItemMenu(home, "apple.txt", "Move");
        openStorage(home, "My Storage");
        ((TabLayout) AppDriver.view(home, R.id.activity_home_tab_layout)).getTabAt(0).select();
        AppDriver.waitUntil("Inbox in My Storage", () -> ShareJobsTest.rowOf(screen, "Inbox") != null);
        AppDriver.click(ShareJobsTest.rowOf(screen, "Inbox"));
        AppDriver.waitUntil("Inbox open", () -> ShareJobsTest.rowOf(screen, "Docs") == null);
        Shadows.shadowOf(home).clickMenuItem(R.id.files_fragment_menu__paste);
        AppDriver.waitUntil("apple.txt shown in Inbox", () -> ShareJobsTest.rowOf(screen, "apple.txt") != null);
        assertEquals("content of apple.txt", new String(user.content(user.named("/opus/file?folder_id=" + inbox,
                "apple.txt").get("id").getAsString()), StandardCharsets.UTF_8));
        assertFalse(AppDriver.server().cloudFiles(user.mEmail).containsKey("dbid:AAB1/Docs/apple.txt"));
    }

    /**
     * Uploads NAME with the content "content of NAME" into the user's folder (or root); the file's id.
     */
    private static String upload(ServerUser user, String name, String folder) throws Exception {
        user.uploadFile(name, ("content of " + name).getBytes(StandardCharsets.UTF_8));
        String id = user.named("/opus/file", name).get("id").getAsString();
        if (folder != null) {
            user.api("/opus/file?_a=save", "id=" + id + "&folder_id=" + folder);
        }
        return id;
    }

    /**
     * Renames a row from its menu, then deletes it under the new name: the row goes, and so does the
     * account's entry of it (key, a folder's ending in "/"). Each step is a touch, as a finger's.
     */
    private static void renameThenDelete(HomeActivity home, String email, String row, String name, String key) {
        boolean folder = key.endsWith("/");
        View screen = home.getWindow().getDecorView();
        View[] found = new View[1];
        touchRowMenu(home, row, "Edit");
        AppDriver.waitUntil("the name field", () -> (found[0] = ShareJobsTest.findDialog(home.getSupportFragmentManager()).getDialog()
                .findViewById(folder ? R.id.folder_edit_dialog__name__text_input_edit_text : R.id.file_edit_dialog__name__text_input_edit_text)) != null);
        ((EditText) found[0]).setText(name);
        touchInDialog(home, home.getString(R.string.btn_rename));
        AppDriver.waitUntil(name + " shown", () -> ShareJobsTest.rowOf(screen, name) != null
                && AppDriver.server().cloudFiles(email).containsKey(key));
        touchRowMenu(home, name, home.getString(folder ? R.string.folder_action_delete : R.string.file_action_delete));
        touchInDialog(home, home.getString(R.string.btn_delete));
        AppDriver.waitUntil(name + " deleted", () -> ShareJobsTest.rowOf(screen, name) == null
                && !AppDriver.server().cloudFiles(email).containsKey(key));
    }

    /**
     * Touches a row's menu button, then the item of the menu it opens.
     */
    private static void touchRowMenu(HomeActivity home, String row, String item) {
        View[] found = new View[1];
        AppDriver.waitUntil("row " + row, () -> (found[0] = ShareJobsTest.rowOf(home.getWindow().getDecorView(), row)) != null);
        View more = found[0].findViewById(R.id.folder_node_view_item__more_menu__image_view);
        AppDriver.tap(more != null ? more : found[0].findViewById(R.id.node_view_item__more_menu__image_view));
        touchInDialog(home, item);
    }

    private static void touchInDialog(HomeActivity home, String text) {
        View[] found = new View[1];
        AppDriver.waitUntil(text + " shown", () -> (found[0] = ShareJobsTest.viewShowing(ShareJobsTest.findDialog(
                home.getSupportFragmentManager()).getDialog().getWindow().getDecorView(), text)) != null);
        AppDriver.tap(found[0]);
    }

    /**
     * Opens a storage from the drawer's storages group (unfolding it first if need be).
     */
    private static void openStorage(HomeActivity home, String row) {
        if (drawerRow(home, row) == null) {
            AppDriver.click(waitForDrawerRow(home, home.getString(R.string.navigation_item_storages)));
        }
        AppDriver.click(waitForDrawerRow(home, row));
        AppDriver.advance(500);
    }

    @Test
    public void addingDropboxWithoutItInThePlanOffersTheUpgrade() {
        HomeActivity home = AppDriver.signedInNewUser().get();
        AppDriver.click(waitForDrawerRow(home, home.getString(R.string.navigation_item_storages)));
        AppDriver.click(waitForDrawerRow(home, "Add Dropbox"));

        AppDriver.waitUntil("the upgrade offer", () -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CheckPurchaseDialog));
        assertFalse(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ConnectToDropboxDialog));

        // The older dashboard's add item makes the same offer.
        DashboardPager dashboard = OlderScreensJobsTest.openFromTokenPush(home);
        tapMenuItem(dashboard, R.id.pager_menu_dropbox_add);
        AppDriver.waitUntil("the older dashboard's upgrade offer", () -> dashboard.getSupportFragmentManager().getFragments()
                .stream().anyMatch(f -> f instanceof CheckPurchaseDialog));
        assertFalse(dashboard.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ConnectToDropboxDialog));
    }

    @Test
    public void connectingDriveOnAPlanWithItHandsOffToGoogleSignIn() {
        String email = AppDriver.newEmail("drive");
        AppDriver.createAccount(email, AppDriver.PASSWORD);
        AppDriver.server().addFeature(email, "googledrive");
        HomeActivity home = AppDriver.signIn(email, AppDriver.PASSWORD).get();
        AppDriver.click(waitForDrawerRow(home, home.getString(R.string.navigation_item_storages)));
        AppDriver.click(waitForDrawerRow(home, "Add Google Drive"));

        AppDriver.waitUntil("the connect dialog", () -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ConnectToDriveDialog));
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SignInHubActivity.class.getName(), AppDriver.nextStarted(home).getComponent().getClassName());

        // The older dashboard's add item leads to the same sign-in.
        DashboardPager dashboard = OlderScreensJobsTest.openFromTokenPush(home);
        tapMenuItem(dashboard, R.id.pager_menu_google_drive_add);
        AppDriver.waitUntil("the older dashboard's connect dialog", () -> dashboard.getSupportFragmentManager().getFragments()
                .stream().anyMatch(f -> f instanceof ConnectToDriveDialog));
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SignInHubActivity.class.getName(), AppDriver.nextStarted(dashboard).getComponent().getClassName());
    }

    /**
     * Taps a toolbar menu item of the older dashboard once its page shows it.
     */
    private static void tapMenuItem(DashboardPager dashboard, int id) {
        Menu menu = ((Toolbar) AppDriver.view(dashboard, R.id.dashboard_pager_toolbar)).getMenu();
        AppDriver.waitUntil("menu item shown", () -> {
            AppDriver.advance(50);
            return menu.findItem(id) != null && menu.findItem(id).isVisible();
        });
        menu.performIdentifierAction(id, 0);
        AppDriver.advance(100);
    }

    /**
     * Delivers a data push to the app's messaging service the way the system does.
     */
    static void push(String type) {
        OpusFirebaseMessage service = Robolectric.buildService(OpusFirebaseMessage.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("type", type).build());
    }

    public static View waitForDrawerRow(Activity activity, String text) {
        AppDriver.waitUntil("drawer row " + text, () -> {
            AppDriver.advance(50);
            return drawerRow(activity, text) != null;
        });
        return drawerRow(activity, text);
    }

    /**
     * The drawer row showing the given text, or null.
     */
    static View drawerRow(Activity activity, String text) {
        RecyclerView list = AppDriver.view(activity, com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void driveFolderIsBrowsedItsTextOpensAndAFileMovesOutWithItsBytes() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("drive"));
        String trip = user.api("/opus/folder?_a=save", "name=Trip").getAsString();
        upload(user, "a.txt", trip);
        upload(user, "b.txt", trip);
        upload(user, "c.txt", user.api("/opus/folder?_a=save", "name=Sub&parent_id=" + trip).getAsString());
        String inbox = user.api("/opus/folder?_a=save", "name=Inbox").getAsString();
        AppDriver.server().mountCloudAccount(user.mEmail, "googledrive", "g-5120", "eve@example.com");
        user.api("/opus/drive_file", "_a=copy_folder_from_online_to_drive&src_name=" + trip + "&dst_name=g-5120%2F");
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        View screen = home.getWindow().getDecorView();

        // Drive's Trip holds its two files and its subfolder; a.txt opens with its words.
        View[] row = new View[1];
        openStorage(home, "Google Drive (eve@example.com)");
        AppDriver.waitUntil("Trip in Drive", () -> ShareJobsTest.rowOf(screen, "Inbox") == null
                && (row[0] = ShareJobsTest.rowOf(screen, "Trip")) != null);
        AppDriver.click(row[0]);
        AppDriver.waitUntil("Trip's items", () -> ShareJobsTest.rowOf(screen, "a.txt") != null
                && ShareJobsTest.rowOf(screen, "b.txt") != null && ShareJobsTest.rowOf(screen, "Sub") != null);
        renameThenDelete(home, user.mEmail, "b.txt", "bill.txt", "g-5120/Trip/bill.txt");
        AppDriver.click(ShareJobsTest.rowOf(screen, "a.txt"));
        OpusDocumentShow document = AppDriver.start(OpusDocumentShow.class, ShareJobsTest.started(home, OpusDocumentShow.class)).get();
        WebView page = document.findViewById(R.id.wv_opusstorage_document_content);
        WebResourceResponse answer = Shadows.shadowOf(page).getWebViewClient()
                .shouldInterceptRequest(page, Shadows.shadowOf(page).getLastLoadedUrl());
        assertEquals("content of a.txt", new String(ByteStreams.toByteArray(answer.getData()), StandardCharsets.UTF_8));

        // Moved into My Storage's Inbox, a.txt shows there at once and is on the server with its bytes.
        ShareJobsTest.pickFromItemMenu(home, "a.txt", "Move");
        openStorage(home, "My Storage");
        AppDriver.waitUntil("Inbox in My Storage", () -> (row[0] = ShareJobsTest.rowOf(screen, "Inbox")) != null);
        AppDriver.click(row[0]);
        AppDriver.waitUntil("Inbox open", () -> ShareJobsTest.rowOf(screen, "Inbox") == null);
        assertNull(ShareJobsTest.rowOf(screen, "a.txt"));
        Shadows.shadowOf(home).clickMenuItem(R.id.files_fragment_menu__paste);
        AppDriver.waitUntil("a.txt shown in Inbox", () -> ShareJobsTest.rowOf(screen, "a.txt") != null);
        assertArrayEquals("content of a.txt".getBytes(StandardCharsets.UTF_8),
                user.content(user.named("/opus/file?folder_id=" + inbox, "a.txt").get("id").getAsString()));
        assertFalse(AppDriver.server().cloudFiles(user.mEmail).containsKey("g-5120/Trip/a.txt"));
    }
}
