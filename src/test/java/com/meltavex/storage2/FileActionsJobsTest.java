package com.meltavex.storage2;

import static com.meltavex.storage.AppDriver.PASSWORD;
import static com.meltavex.storage.AppDriver.advance;
import static com.meltavex.storage.AppDriver.click;
import static com.meltavex.storage.AppDriver.latestToast;
import static com.meltavex.storage.AppDriver.newEmail;
import static com.meltavex.storage.AppDriver.runSync;
import static com.meltavex.storage.AppDriver.signIn;
import static com.meltavex.storage.AppDriver.start;
import static com.meltavex.storage.AppDriver.syncUntil;
import static com.meltavex.storage.AppDriver.waitUntil;
import static com.meltavex.storage2.FilesJobsTest.openFolder;
import static com.meltavex.storage2.FilesJobsTest.pullDown;
import static com.meltavex.storage2.ShareJobsTest.findDialog;
import static com.meltavex.storage2.ShareJobsTest.pickFromItemMenu;
import static com.meltavex.storage2.ShareJobsTest.rowOf;
import static com.meltavex.storage2.ShareJobsTest.started;
import static com.meltavex.storage2.ShareJobsTest.tapInDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.CloudStoragesJobsTest;
import com.meltavex.storage.OlderScreensJobsTest;
import com.meltavex.storage.R;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.service.DownloadService;
import com.meltavex.storage2.FilesJobsTest.ServerUser;
import com.meltavex.storage2.ShareJobsTest.StubUser;
import com.meltavex.storage2.presentation.view.FilesFragment;
import com.meltavex.storage2.presentation.view.NodeInfoActivity;
import com.meltavex.storage2.presentation.view.OnDevicedActivity;
import com.meltavex.storage2.presentation.view.home.AddListActivity;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The jobs of a file's or folder's action menu on the files tab (edit, delete, move, copy, add to
 * list, available offline, node info), run from the program's start against the stub server.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FileActionsJobsTest extends AppTest {

    private static final byte[] CONTENT = "the figures of May".getBytes(StandardCharsets.UTF_8);

    @Test
    public void editRenamesTheFileOnTheServer() throws Exception {
        ServerUser user = ServerUser.register(newEmail("rename"));
        user.uploadFile("draft.txt", CONTENT);
        HomeActivity home = signIn(user.mEmail, PASSWORD).get();

        rename(home, "draft.txt", "final.txt");
        syncUntil("the new name on the server", () -> user.named("/opus/file", "final.txt") != null);
        assertNull(user.named("/opus/file", "draft.txt"));

        // A name without a dot is its own base name.
        rename(home, "final.txt", "README");
        syncUntil("the name without a dot on the server", () -> user.named("/opus/file", "README") != null);
    }

    static void rename(HomeActivity home, String from, String to) {
        pickFromItemMenu(home, from, "Edit");
        View[] field = new View[1];
        waitUntil("the name field", () -> (field[0] = findDialog(home.getSupportFragmentManager()).getDialog()
                .findViewById(R.id.file_edit_dialog__name__text_input_edit_text)) != null);
        ((EditText) field[0]).setText(to);
        tapInDialog(home, home.getString(R.string.btn_rename));
    }

    @Test
    public void deleteMovesTheFileToTheTrash() throws Exception {
        ServerUser user = ServerUser.register(newEmail("delete"));
        user.uploadFile("old.txt", CONTENT);
        HomeActivity home = signIn(user.mEmail, PASSWORD).get();

        pickFromItemMenu(home, "old.txt", home.getString(R.string.file_action_delete));
        tapInDialog(home, home.getString(R.string.btn_delete));

        syncUntil("the file in the server's trash",
                () -> "Y".equals(user.named("/opus/file", "old.txt").get("trashed").getAsString()));
    }

    @Test
    public void moveAndPastePutsTheFileIntoTheFolder() throws Exception {
        ServerUser user = ServerUser.register(newEmail("move"));
        user.createFolder("Archive");
        String archive = user.named("/opus/folder", "Archive").get("id").getAsString();
        // Archive already holds a report.txt, so the server names the moved one "report (1).txt".
        user.uploadFile("report.txt", CONTENT);
        user.api("/opus/file?_a=save", "id=" + user.named("/opus/file", "report.txt").get("id").getAsString() + "&folder_id=" + archive);
        user.uploadFile("report.txt", CONTENT);
        user.uploadFile("summary.txt", CONTENT);
        HomeActivity home = signIn(user.mEmail, PASSWORD).get();

        pickFromItemMenu(home, "report.txt", "Move");
        pasteInto(home, "Archive");

        waitUntil("the file shown in the open Archive", () -> ((RecyclerView) openFolder(home).getView()
                .findViewById(R.id.fragment_files_data_recycler_view)).getAdapter().getItemCount() == 2);
        JsonObject[] moved = new JsonObject[1];
        syncUntil("the file in Archive on the server",
                () -> (moved[0] = user.named("/opus/file?folder_id=" + archive, "report (1).txt")) != null);
        // Once synced the move is not sent again: a second move would stamp the file anew.
        runSync();
        assertEquals("the move sent once", moved[0].get("anymodified"),
                user.named("/opus/file?folder_id=" + archive, "report (1).txt").get("anymodified"));
        pullDown(openFolder(home).getView().findViewById(R.id.refresh_layout));
        waitUntil("the server's name in the open Archive", () -> rowOf(openFolder(home).getView(), "report (1).txt") != null);
        home.onBackPressed();
        waitUntil("the root without the file", () -> rowOf(openFolder(home).getView(), "summary.txt") != null
                && rowOf(openFolder(home).getView(), "report.txt") == null);
    }

    @Test
    public void copyAndPastePutsACopyIntoTheFolder() throws Exception {
        ServerUser user = ServerUser.register(newEmail("copy"));
        user.createFolder("Backup");
        user.uploadFile("plan.txt", CONTENT);
        String backup = user.named("/opus/folder", "Backup").get("id").getAsString();
        String root = user.named("/opus/file", "plan.txt").get("folder_id").getAsString();
        HomeActivity home = signIn(user.mEmail, PASSWORD).get();

        pickFromItemMenu(home, "plan.txt", "Copy");
        pasteInto(home, "Backup");

        JsonObject[] copy = new JsonObject[1];
        syncUntil("the copy in Backup on the server",
                () -> (copy[0] = user.named("/opus/file?folder_id=" + backup, "plan.txt")) != null);
        assertArrayEquals(CONTENT, user.content(copy[0].get("id").getAsString()));
        assertNotNull("the original stays", user.named("/opus/file?folder_id=" + root, "plan.txt"));
        waitUntil("the copy shown in the open Backup", () -> rowOf(openFolder(home).getView(), "plan.txt") != null);

        // A second copy into the open folder shows there as well.
        home.onBackPressed();
        pickFromItemMenu(home, "plan.txt", "Copy");
        pasteInto(home, "Backup");
        syncUntil("the second copy in Backup on the server",
                () -> ((JsonArray) user.api("/opus/file?folder_id=" + backup, null)).size() == 2);
        waitUntil("the second copy shown in the open Backup", () -> ((RecyclerView) openFolder(home).getView()
                .findViewById(R.id.fragment_files_data_recycler_view)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void folderPastedIntoItselfIsRefused() throws Exception {
        ServerUser user = ServerUser.register(newEmail("itself"));
        user.createFolder("Trip");
        String trip = user.named("/opus/folder", "Trip").get("id").getAsString();
        String root = user.named("/opus/folder", "Trip").get("parent_id").getAsString();
        user.api("/opus/folder?_a=save", "name=Day+1&parent_id=" + trip);
        int folders = ((JsonArray) user.api("/opus/folder", null)).size();
        HomeActivity home = signIn(user.mEmail, PASSWORD).get();
        String refused = home.getString(R.string.cannot_copy_folder_into_itself);

        for (String action : new String[]{"Copy", "Move"}) {
            pickFromItemMenu(home, "Trip", action);
            ShadowToast.reset();
            pasteInto(home, "Trip");
            assertEquals(action + " into itself", refused, latestToast());
            FilesFragment inTrip = openFolder(home);
            View[] row = new View[1];
            waitUntil("row Day 1", () -> (row[0] = rowOf(inTrip.getView(), "Day 1")) != null);
            click(row[0]);
            waitUntil("the folder Day 1", () -> openFolder(home) != inTrip);
            ShadowToast.reset();
            Shadows.shadowOf(home).clickMenuItem(R.id.files_fragment_menu__paste);
            assertEquals(action + " into its subfolder", refused, latestToast());
            home.onBackPressed();
            home.onBackPressed();
        }
        syncUntil("Trip in the root after a sync", () -> rowOf(openFolder(home).getView(), "Trip") != null);
        assertEquals(root, user.named("/opus/folder", "Trip").get("parent_id").getAsString());
        assertEquals("folders on the server", folders, ((JsonArray) user.api("/opus/folder", null)).size());
    }

    @Test
    public void addToListPutsTheFolderIntoTheChosenList() throws Exception {
        String email = newEmail("list");
        StubUser owner = StubUser.register(email);
        String folder = owner.createFolder("Trip");
        String list = new JsonParser().parse(owner.post("/opus/list?_a=save", "name=Favourites"))
                .getAsJsonObject().get("data").getAsString();
        HomeActivity home = signIn(email, PASSWORD).get();

        pickFromItemMenu(home, "Trip", "Add to list");
        AddListActivity lists = start(AddListActivity.class, started(home, AddListActivity.class)).get();
        View[] row = new View[1];
        waitUntil("the list Favourites", () -> (row[0] = rowOf(lists.getWindow().getDecorView(), "Favourites")) != null);
        click(row[0]);
        Shadows.shadowOf(lists).clickMenuItem(R.id.action_add);

        syncUntil("the folder in the list on the server",
                () -> owner.get("/opus/folder?list_id=" + list).contains("\"" + folder + "\""));
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void availableOfflineKeepsTheFilesBytesOnTheDevice() throws Exception {
        ServerUser user = ServerUser.register(newEmail("offline"));
        user.uploadFile("map.txt", CONTENT);
        user.uploadFile("memo.txt", "m".getBytes(StandardCharsets.UTF_8));
        user.uploadFile("plan.txt", "p".getBytes(StandardCharsets.UTF_8));
        user.createFolder("Trips");
        String trips = user.named("/opus/folder", "Trips").get("id").getAsString();
        for (String name : new String[]{"ticket.txt", "hotel.txt"}) {
            user.uploadFile(name, "t".getBytes(StandardCharsets.UTF_8));
            user.api("/opus/file?_a=save", "id=" + user.named("/opus/file", name).get("id").getAsString() + "&folder_id=" + trips);
        }
        HomeActivity home = signIn(user.mEmail, PASSWORD).get();
        FilesJobsTest.mountStorage();

        // memo.txt is kept by mistake and let go once on the device; map.txt and plan.txt are kept.
        switchOffline(home, "memo.txt", true);
        FilesJobsTest.runStartedService(DownloadService.class);
        waitUntil("memo.txt on the device", () -> OlderScreensJobsTest.names(RuntimeEnvironment.getApplication()
                .getContentResolver(), FileDBMetaData.FILE_URI, "queueState = 1").contains("memo.txt"));
        switchOffline(home, "memo.txt", false);
        switchOffline(home, "map.txt", true);
        switchOffline(home, "plan.txt", true);
        switchOffline(home, "Trips", true);
        click(CloudStoragesJobsTest.waitForDrawerRow(home, home.getString(R.string.available_offline)));
        OnDevicedActivity page = start(OnDevicedActivity.class, started(home, OnDevicedActivity.class)).get();
        FilesJobsTest.runStartedService(DownloadService.class);
        FilesJobsTest.runStartedService(DownloadService.class);

        File sandbox = RuntimeEnvironment.getApplication().getFilesDir().getParentFile();
        waitUntil("the file's bytes on the device", () -> withContent(sandbox, CONTENT) != null
                || withContent(Environment.getExternalStorageDirectory(), CONTENT) != null);
        waitUntil("both kept files on the page", () -> rowOf(page.getWindow().getDecorView(), "map.txt") != null
                && rowOf(page.getWindow().getDecorView(), "plan.txt") != null);
        assertNull(rowOf(page.getWindow().getDecorView(), "memo.txt"));

        pickFromItemMenu(page, "map.txt", page.getString(R.string.file_action_delete));
        tapInDialog(page, page.getString(R.string.btn_delete));
        syncUntil("the file in the server's trash",
                () -> "Y".equals(user.named("/opus/file", "map.txt").get("trashed").getAsString()));
        waitUntil("the row gone", () -> rowOf(page.getWindow().getDecorView(), "map.txt") == null);

        // The kept folder's two files land on the device too.
        FilesJobsTest.runStartedService(DownloadService.class);
        FilesJobsTest.runStartedService(DownloadService.class);
        waitUntil("the kept folder's files on the device", () -> OlderScreensJobsTest.names(RuntimeEnvironment.getApplication()
                .getContentResolver(), FileDBMetaData.FILE_URI, "queueState = 1").containsAll(Arrays.asList("ticket.txt", "hotel.txt")));
        // In the kept folder, opened on the page, a delete takes the row and the folder stays open.
        click(rowOf(page.getWindow().getDecorView(), "Trips"));
        waitUntil("the kept folder's files", () -> rowOf(page.getWindow().getDecorView(), "ticket.txt") != null);
        pickFromItemMenu(page, "ticket.txt", page.getString(R.string.file_action_delete));
        tapInDialog(page, page.getString(R.string.btn_delete));
        syncUntil("the file in the server's trash",
                () -> "Y".equals(user.named("/opus/file", "ticket.txt").get("trashed").getAsString()));
        waitUntil("the row gone, the folder open", () -> rowOf(page.getWindow().getDecorView(), "ticket.txt") == null
                && rowOf(page.getWindow().getDecorView(), "hotel.txt") != null);
        assertNull(rowOf(page.getWindow().getDecorView(), "plan.txt"));
        // Back at the top level, the kept folder is still listed, its remaining file inside it.
        page.onBackPressed();
        waitUntil("the kept folder at the top level", () -> rowOf(page.getWindow().getDecorView(), "Trips") != null
                && rowOf(page.getWindow().getDecorView(), "plan.txt") != null);
        assertNull(rowOf(page.getWindow().getDecorView(), "hotel.txt"));
    }

    private static void switchOffline(HomeActivity home, String name, boolean on) {
        View[] row = new View[1];
        waitUntil("row " + name, () -> (row[0] = rowOf(home.getWindow().getDecorView(), name)) != null);
        View more = row[0].findViewById(R.id.node_view_item__more_menu__image_view);
        click(more != null ? more : row[0].findViewById(R.id.folder_node_view_item__more_menu__image_view));
        Switch[] offline = new Switch[1];
        waitUntil("the offline switch", () -> (offline[0] = rowOf(findDialog(home.getSupportFragmentManager())
                .getView(), "Available offline").findViewById(R.id.manage_menu_bottom_sheet_item__swith)) != null
                && offline[0].isChecked() != on);
        click(offline[0]);
        findDialog(home.getSupportFragmentManager()).dismiss();
    }

    @Test
    public void oneTapOnEditOpensOneDialogAndTheMenuHoldsOnePaste() throws Exception {
        HomeActivity home = signedInWithTwoFiles("onedialog");

        pickFromItemMenu(home, "memo.txt", "Edit");
        waitUntil("the rename dialog", () -> renameDialogs(home.getSupportFragmentManager()) > 0);
        advance(1000);
        assertEquals("rename dialogs for one tap", 1, renameDialogs(home.getSupportFragmentManager()));
        tapInDialog(home, home.getString(R.string.btn_cancel));

        pickFromItemMenu(home, "draft.txt", "Copy");
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        waitUntil("Paste in the menu", () -> menu.findItem(R.id.files_fragment_menu__paste).isVisible());
        int pastes = 0;
        for (int i = 0; i < menu.size(); i++) {
            pastes += menu.getItem(i).getItemId() == R.id.files_fragment_menu__paste ? 1 : 0;
        }
        assertEquals("Paste items in the menu", 1, pastes);
    }

    @Test
    public void infoIconOfTheActionMenuOpensTheNodesInfo() throws Exception {
        HomeActivity home = signedInWithTwoFiles("info");

        View[] row = new View[1];
        waitUntil("row memo.txt", () -> (row[0] = rowOf(home.getWindow().getDecorView(), "memo.txt")) != null);
        click(row[0].findViewById(R.id.node_view_item__more_menu__image_view));
        View[] sheet = new View[1];
        waitUntil("the action menu", () -> (sheet[0] = findDialog(home.getSupportFragmentManager()).getView()) != null);
        click(sheet[0].findViewById(R.id.node_item__info__image_view));

        NodeInfoActivity info = start(NodeInfoActivity.class, started(home, NodeInfoActivity.class)).get();
        waitUntil("the node's name on the info screen", () -> ShareJobsTest.shows(info.getWindow().getDecorView(), "memo.txt"));
        assertNull("the action menu stays open", findDialog(home.getSupportFragmentManager()));
    }

    // ---------------------------------------------------------------- helpers of these jobs

    /**
     * Opens the named folder of the files tab and taps Paste in the options menu there.
     */
    private static void pasteInto(HomeActivity home, String folderName) {
        FilesFragment root = openFolder(home);
        View[] row = new View[1];
        waitUntil("row " + folderName, () -> (row[0] = rowOf(root.getView(), folderName)) != null);
        click(row[0]);
        waitUntil("the folder " + folderName, () -> openFolder(home) != root);
        Shadows.shadowOf(home).clickMenuItem(R.id.files_fragment_menu__paste);
    }

    /**
     * A new account holding draft.txt and memo.txt, signed in: its home screen.
     */
    private static HomeActivity signedInWithTwoFiles(String prefix) throws Exception {
        ServerUser user = ServerUser.register(newEmail(prefix));
        user.uploadFile("draft.txt", CONTENT);
        user.uploadFile("memo.txt", CONTENT);
        return signIn(user.mEmail, PASSWORD).get();
    }

    private static int renameDialogs(FragmentManager manager) {
        int n = 0;
        for (Fragment f : manager.getFragments()) {
            if (f.isAdded()) {
                n += (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog()
                        .findViewById(R.id.file_edit_dialog__name__text_input_edit_text) != null ? 1 : 0)
                        + renameDialogs(f.getChildFragmentManager());
            }
        }
        return n;
    }

    private static File withContent(File dir, byte[] content) throws Exception {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            File found = f.isDirectory() ? withContent(f, content)
                    : f.length() == content.length && Arrays.equals(content, Files.readAllBytes(f.toPath())) ? f : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void offlineSwitchAfterTheScreenTurnsWithTheMenuOpenCrashesNothing() throws Exception {
        ServerUser user = ServerUser.register(newEmail("turn"));
        user.uploadFile("map.txt", CONTENT);
        ActivityController<HomeActivity> controller = signIn(user.mEmail, PASSWORD);
        View[] row = new View[1];
        waitUntil("row map.txt", () -> (row[0] = rowOf(controller.get().getWindow().getDecorView(), "map.txt")) != null);
        click(row[0].findViewById(R.id.node_view_item__more_menu__image_view));
        waitUntil("the action menu", () -> findDialog(controller.get().getSupportFragmentManager()).getView() != null);
        controller.recreate();
        HomeActivity home = controller.get();
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            Switch[] offline = new Switch[1];
            waitUntil("the offline switch", () -> (offline[0] = rowOf(findDialog(home.getSupportFragmentManager())
                    .getView(), "Available offline").findViewById(R.id.manage_menu_bottom_sheet_item__swith)) != null);
            click(offline[0]);
            waitUntil("the menu closed", () -> findDialog(home.getSupportFragmentManager()) == null);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        assertNull("a crash", crash[0]);
    }
}
