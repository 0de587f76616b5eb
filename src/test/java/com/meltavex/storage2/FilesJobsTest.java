package com.meltavex.storage2;

import static com.meltavex.storage.AppDriver.click;
import static com.meltavex.storage.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltavex.storage.AppDriver;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.R;
import com.meltavex.storage.service.DownloadService;
import com.meltavex.storage.service.UploadService;
import com.meltavex.storage.view.OpusDocumentShow;
import com.meltavex.storage.view.PictureViewComponent;
import com.meltavex.storage.view.VideoViewComponent;
import com.meltavex.storage2.presentation.item.DFileItem;
import com.meltavex.storage2.presentation.view.FilesFragment;
import com.meltavex.storage2.presentation.view.bottom_menu.ActionMenuBottomSheetFragment;
import com.meltavex.storage2.presentation.view.fragment.ManageFilesFragment;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.CloudStubServer;

/**
 * The file jobs of the home screen's files tab, run from the program's start against the stub
 * server: listing, folder creation, upload, download, search, text documents and the drawer button.
 */
public class FilesJobsTest extends AppTest {

    private static final String BASE = "http://127.0.0.1:" + CloudStubServer.DEFAULT_PORT;

    @Test
    public void filesTabShowsTheServersFoldersAndFiles() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("list"));
        user.createFolder("Holiday photos");
        user.uploadFile("notes.txt", "hello".getBytes(StandardCharsets.UTF_8));

        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();

        waitUntil("the listing", () -> shownTexts(openFolder(home)).contains("Holiday photos")
                && shownTexts(openFolder(home)).contains("notes.txt"));

        // Added elsewhere, the new nodes show once the user pulls the list down.
        user.createFolder("Receipts");
        user.uploadFile("todo.txt", "buy milk".getBytes(StandardCharsets.UTF_8));
        pullDown(openFolder(home).getView().findViewById(R.id.refresh_layout));
        waitUntil("the refreshed listing", () -> listed(home) == 4 && shownTexts(openFolder(home)).contains("Receipts"));
        assertFalse("the spinner keeps turning", ((SwipeRefreshLayout) openFolder(home).getView()
                .findViewById(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void eachPageShowsOnlyItsOwnMenu() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("menus"));
        user.createFolder("Albums");
        user.uploadFile("notes.txt", "hello".getBytes(StandardCharsets.UTF_8));
        user.uploadFile("clip.mp4", new byte[]{0, 0, 0, 24});
        user.uploadFile("holiday.mp4", new byte[]{0, 0, 0, 24});
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        awaitFolder(home);
        Toolbar bar = home.findViewById(R.id.toolbar);
        List<Integer> files = Arrays.asList(R.id.action_search);
        waitUntil("the files page's menu", () -> files.equals(shownMenuItems(bar)));

        TabLayout tabs = home.findViewById(R.id.activity_home_tab_layout);
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        waitUntil("the photos page's menu", () -> Arrays.asList(R.id.menu_photos_view_mode_item).equals(shownMenuItems(bar)));
        TabLayout pages = home.findViewById(R.id.fragment_view_files_file_type_tab_layout);
        click(((ViewGroup) pages.getChildAt(0)).getChildAt(1));
        waitUntil("the videos page's playable menu", () -> Arrays.asList(R.id.menu_videos_play_item).equals(shownMenuItems(bar))
                && bar.getMenu().findItem(R.id.menu_videos_play_item).isEnabled());
        bar.getMenu().performIdentifierAction(R.id.menu_videos_play_item, 0);
        Intent player = AppDriver.nextStarted(home);
        assertEquals(VideoViewComponent.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("video_index", -1));
        click(((ViewGroup) pages.getChildAt(0)).getChildAt(2));
        waitUntil("the music page's menu", () -> Arrays.asList(R.id.menu_music_search_item, R.id.menu_music_sort_item)
                .equals(shownMenuItems(bar)));

        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(0));
        waitUntil("the files page's menu again", () -> files.equals(shownMenuItems(bar)));
        AppDriver.advance(1000);
        assertEquals(files, shownMenuItems(bar));
    }

    @Test
    public void addButtonCreatesAFolderOnTheServer() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("mkdir"));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        FilesFragment folder = awaitFolder(home);
        // A blank name is asked for again, in the words of the field's hint.
        click(openAddSheet(folder).findViewById(R.id.fab_submenu__new_folder__linear_layout));
        AlertDialog blank = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enter a folder name", AppDriver.labels(blank.getWindow().getDecorView(), R.id.dialog_create_node_name_edit_text));
        click(blank.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Please enter a folder name", AppDriver.latestToast());
        // A slip: the typed folder is cancelled.
        click(openAddSheet(folder).findViewById(R.id.fab_submenu__new_folder__linear_layout));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_create_node_name_edit_text)).setText("Oops");
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));

        for (String name : new String[]{"Receipts", "Invoices"}) {
            View sheet = openAddSheet(folder);
            List<String> labels = new ArrayList<>();
            collectTexts(sheet, labels);
            assertEquals(Arrays.asList(home.getString(R.string.create_new_folder),
                    home.getString(R.string.choose_file_to_upload), home.getString(R.string.fab_submenu_camera)), labels);
            for (int id : new int[]{R.id.fab_submenu__new_folder__linear_layout, R.id.fab_submenu__upload__linear_layout,
                    R.id.fab_submenu__camera__linear_layout}) {
                assertNotNull("an item without icon", ((ImageView) ((ViewGroup) sheet.findViewById(id)).getChildAt(0)).getDrawable());
            }
            click(sheet.findViewById(R.id.fab_submenu__new_folder__linear_layout));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialog_create_node_name_edit_text)).setText(name);
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            syncAsTheSystemWould("folder");

            AppDriver.syncUntil("the folder on the server", () -> user.named("/opus/folder", name) != null);
            waitUntil("the folder in the list", () -> shownTexts(openFolder(home)).contains(name));
        }
        assertNull("the cancelled folder was made", user.named("/opus/folder", "Oops"));

        // Inside a folder made in the app, the add sheet offers a new folder too.
        String receipts = user.named("/opus/folder", "Receipts").get("id").getAsString();
        View[] row = new View[1];
        waitUntil("row Receipts", () -> (row[0] = ShareJobsTest.rowOf(openFolder(home).getView(), "Receipts")) != null);
        click(row[0]);
        waitUntil("the folder Receipts", () -> openFolder(home) != folder);
        for (String name : new String[]{"2024", "2025"}) {
            makeFolder(home, name);
            AppDriver.syncUntil("the subfolder on the server", () -> user.named("/opus/folder", name) != null);
            assertEquals(receipts, user.named("/opus/folder", name).get("parent_id").getAsString());
            waitUntil("the subfolder in the list", () -> shownTexts(openFolder(home)).contains(name));
        }
    }

    @Test
    public void pickedFileIsUploadedIntoTheOpenFolder() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("upload"));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        awaitFolder(home);
        String[] names = {"report.txt", "budget.txt"};
        byte[][] contents = {"quarterly figures".getBytes(StandardCharsets.UTF_8),
                "the budget of the year".getBytes(StandardCharsets.UTF_8)};
        upload(home, names, contents);

        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            waitUntil("the file on the server", () -> user.named("/opus/file", name) != null);
            assertArrayEquals(contents[i], user.content(user.named("/opus/file", name).get("id").getAsString()));
        }
        waitUntil("both files in the open folder", () -> shownTexts(openFolder(home)).containsAll(Arrays.asList(names)));
    }

    @Test
    public void filePickedAsTheLastUploadEndsIsUploadedToo() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("upload2"));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        awaitFolder(home);
        Intent first = pick(home, new String[]{"minutes.txt"}, new byte[][]{{1}});
        Intent second = pick(home, new String[]{"agenda.txt"}, new byte[][]{{2}});

        UploadService service = Robolectric.buildService(UploadService.class, first).create().get();
        service.onStartCommand(first, 0, 1);
        // The task's loop is over, but the main looper has not yet run its end: it still reports RUNNING.
        service.getUploadTask().get(AppDriver.TIMEOUT_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        service.onStartCommand(second, 0, 2);
        waitUntil("the second file on the server", () -> user.named("/opus/file", "agenda.txt") != null);
    }

    @Test
    public void downloadPutsTheFilesBytesOnTheDevice() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("download"));
        byte[] content = "the minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        user.uploadFile("minutes.txt", content);
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        mountStorage();

        DFileItem.ViewHolder row = fileRow(home, "minutes.txt");
        click(row.menu);
        View menu = ((DialogFragment) openFolder(home).getFragmentManager()
                .findFragmentByTag(ActionMenuBottomSheetFragment.TAG)).getDialog().getWindow().getDecorView();
        click(viewWithText(menu, "Download"));
        runStartedService(DownloadService.class);

        File[] found = new File[1];
        waitUntil("the downloaded file", () -> (found[0] = findFile(Environment.getExternalStorageDirectory(), "minutes.txt")) != null
                && found[0].length() == content.length);
        assertArrayEquals(content, Files.readAllBytes(found[0].toPath()));
        assertTrue("no downloading notice", ShadowToast.showedToast(home.getString(R.string.download_file_state_downloading)));
    }

    @Test
    public void secondDownloadPutsTheSecondFilesBytesOnTheDevice() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("download2"));
        byte[] minutes = "the minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        byte[] agenda = "the agenda, item by item".getBytes(StandardCharsets.UTF_8);
        user.uploadFile("minutes.txt", minutes);
        user.uploadFile("agenda.txt", agenda);
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        mountStorage();

        android.app.Service[] service = new android.app.Service[1];
        for (String name : new String[]{"minutes.txt", "agenda.txt"}) {
            click(fileRow(home, name).menu);
            View menu = ((DialogFragment) openFolder(home).getFragmentManager()
                    .findFragmentByTag(ActionMenuBottomSheetFragment.TAG)).getDialog().getWindow().getDecorView();
            click(viewWithText(menu, "Download"));
            // One start per tap; the second reaches the service that is already running, as the system does.
            Intent started = startedService(DownloadService.class);
            assertNull("a second start for one tap", Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
            if (service[0] == null) {
                service[0] = Robolectric.buildService(DownloadService.class, started).create().get();
            }
            service[0].onStartCommand(started, 0, 1);
        }

        File[] found = new File[1];
        waitUntil("the second file", () -> (found[0] = findFile(Environment.getExternalStorageDirectory(), "agenda.txt")) != null
                && found[0].length() == agenda.length);
        assertArrayEquals(agenda, Files.readAllBytes(found[0].toPath()));
        assertArrayEquals(minutes, Files.readAllBytes(findFile(Environment.getExternalStorageDirectory(), "minutes.txt").toPath()));
    }

    @Test
    public void searchShowsOnlyTheMatchingNodesOfTheOpenFolder() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("search"));
        user.createFolder("Holiday photos");
        user.createFolder("Work");
        user.uploadFile("holiday plan.txt", "day one".getBytes(StandardCharsets.UTF_8));
        user.uploadFile("notes.txt", "hello".getBytes(StandardCharsets.UTF_8));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        waitUntil("the listing", () -> listed(home) == 4);

        MenuItem item = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        AppDriver.advance(1000);
        assertEquals("rows with the search open", 4, listed(home));
        SearchView search = (SearchView) item.getActionView();
        for (String typed : new String[]{"h", "ho", "hol"}) {
            search.setQuery(typed, false);
            AppDriver.advance(100);
        }
        waitUntil("the matching nodes", () -> shownTexts(openFolder(home)).containsAll(
                Arrays.asList("Holiday photos", "holiday plan.txt")));
        assertFalse(shownTexts(openFolder(home)).contains("notes.txt"));
        assertFalse(shownTexts(openFolder(home)).contains("Work"));

        search.setQuery("holx", false);
        waitUntil("the no-match message", () -> shownTexts(openFolder(home)).contains(
                home.getString(R.string.search_screen_no_items_match_your_search)));
        search.setQuery("", false);
        waitUntil("the whole folder again", () -> listed(home) == 4 && shownTexts(openFolder(home)).contains("Holiday photos"));

        // A folder made while a search is open is shown among its matches, then kept and found again.
        search.setQuery("hol", false);
        makeFolder(home, "Holiday house");
        AppDriver.syncUntil("the folder on the server", () -> user.named("/opus/folder", "Holiday house") != null);
        waitUntil("the new folder among the matches", () -> listed(home) == 3
                && shownTexts(openFolder(home)).contains("Holiday house"));
        search.setQuery("", false);
        waitUntil("the new folder in the list", () -> listed(home) == 5);
        item.collapseActionView();
        MenuItem again = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        again.expandActionView();
        AppDriver.advance(1000);
        search = (SearchView) again.getActionView();
        search.setQuery("hol", false);
        waitUntil("the new folder among the matches", () -> listed(home) == 3
                && shownTexts(openFolder(home)).contains("Holiday house"));

        // A row's menu (Edit, then Cancel) leaves the search open with its query.
        ShareJobsTest.pickFromItemMenu(home, "Holiday house", "Edit");
        ShareJobsTest.tapInDialog(home, home.getString(R.string.btn_cancel));
        AppDriver.advance(1000);
        assertTrue("the search closed", ((Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).isActionViewExpanded());
        assertEquals("hol", search.getQuery().toString());

        // Files uploaded while searching: the matching one shows among the matches, both after clear.
        upload(home, new String[]{"holiday notes.txt", "report.txt"}, new byte[][]{{1}, {2}});
        waitUntil("both files on the server", () -> user.named("/opus/file", "holiday notes.txt") != null
                && user.named("/opus/file", "report.txt") != null);
        waitUntil("the matching file among the matches", () -> listed(home) == 4
                && shownTexts(openFolder(home)).contains("holiday notes.txt"));
        assertFalse(shownTexts(openFolder(home)).contains("report.txt"));
        search.setQuery("", false);
        waitUntil("both files in the list", () -> listed(home) == 7);
        // A row deleted while searching stays gone after clear.
        search.setQuery("hol", false);
        ShareJobsTest.pickFromItemMenu(home, "holiday notes.txt", home.getString(R.string.file_action_delete));
        ShareJobsTest.tapInDialog(home, home.getString(R.string.btn_delete));
        waitUntil("the deleted file gone from the matches", () -> listed(home) == 3);
        search.setQuery("", false);
        waitUntil("the deleted file gone after clear", () -> listed(home) == 6);
        // A picture the search hides, renamed in the viewer of a match to a matching name, shows.
        user.uploadFile("beach.jpg", new byte[]{1, 2, 3});
        user.uploadFile("dunes.png", new byte[]{4, 5, 6});
        pullDown(openFolder(home).getView().findViewById(R.id.refresh_layout));
        waitUntil("both pictures", () -> listed(home) == 8);
        search.setQuery("beach", false);
        while (AppDriver.nextStarted(home) != null) {
            // the upload pickers started before
        }
        click(fileRow(home, "beach.jpg").itemView);
        PictureViewComponent picture = AppDriver.start(PictureViewComponent.class,
                ShareJobsTest.started(home, PictureViewComponent.class)).get();
        ViewPager pager = picture.findViewById(R.id.view_pager);
        pager.setCurrentItem(1 - pager.getCurrentItem());
        waitUntil("the overflow button", () -> picture.findViewById(R.id.action_overflow) != null);
        Shadows.shadowOf(picture).clickMenuItem(R.id.action_overflow);
        ListView menu = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.action_file_rename) {
                menu.performItemClick(null, i, i);
                break;
            }
        }
        View[] named = new View[1];
        waitUntil("the name field", () -> (named[0] = ShareJobsTest.findDialog(picture.getSupportFragmentManager()).getDialog()
                .findViewById(R.id.file_edit_dialog__name__text_input_edit_text)) != null);
        ((EditText) named[0]).setText("beach dunes.png");
        ShareJobsTest.tapInDialog(picture, picture.getString(R.string.btn_rename));
        picture.finish();
        waitUntil("the renamed picture among the matches", () -> listed(home) == 2
                && shownTexts(openFolder(home)).contains("beach dunes.png"));
        search.setQuery("", false);
        RecyclerView list = openFolder(home).getView().findViewById(R.id.fragment_files_data_recycler_view);
        waitUntil("its new name after clear", () -> {
            list.scrollBy(0, 100);
            return listed(home) == 8 && ShareJobsTest.rowOf(list, "beach dunes.png") != null;
        });
        list.scrollBy(0, -100000);

        // 130 folders more (bills and memos by turns, past the first page of 100): the next page,
        // loaded while searching, is filtered too, and every row is there after clear.
        for (int i = 1; i <= 65; i++) {
            user.createFolder(String.format("%03d bill", i));
            user.createFolder(String.format("%03d memo", i));
        }
        pullDown(openFolder(home).getView().findViewById(R.id.refresh_layout));
        waitUntil("the first page", () -> listed(home) == 100);
        search.setQuery("bill", false);
        waitUntil("every bill among the matches", () -> {
            list.scrollBy(0, 100000);
            return listed(home) == 65;
        });
        search.setQuery("", false);
        waitUntil("every row after clear", () -> listed(home) == 138);
        // Matches only past the loaded page show with no scroll, and a match renamed away leaves them.
        list.scrollBy(0, -100000);
        pullDown(openFolder(home).getView().findViewById(R.id.refresh_layout));
        waitUntil("the first page again", () -> listed(home) == 100);
        search.setQuery("hol", false);
        waitUntil("the matches of a later page", () -> listed(home) == 3 && shownTexts(openFolder(home)).containsAll(
                Arrays.asList("Holiday house", "Holiday photos")));
        ShareJobsTest.pickFromItemMenu(home, "Holiday house", "Edit");
        View[] field = new View[1];
        waitUntil("the name field", () -> (field[0] = ShareJobsTest.findDialog(home.getSupportFragmentManager()).getDialog()
                .findViewById(R.id.folder_edit_dialog__name__text_input_edit_text)) != null);
        ((EditText) field[0]).setText("Beach house");
        ShareJobsTest.tapInDialog(home, home.getString(R.string.btn_rename));
        waitUntil("the renamed folder gone from the matches", () -> listed(home) == 2);
        search.setQuery("holidya", false);
        waitUntil("the no-match message", () -> shownTexts(openFolder(home)).contains(
                home.getString(R.string.search_screen_no_items_match_your_search)));
        search.setQuery("", false);
        waitUntil("every row after clear", () -> listed(home) == 138);
    }

    @Test
    public void textDocumentOpensWithItsContent() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("doc"));
        user.uploadFile("notes.txt", "first notes".getBytes(StandardCharsets.UTF_8));
        user.uploadFile("todo.txt", "buy milk".getBytes(StandardCharsets.UTF_8));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();

        click(fileRow(home, "todo.txt").itemView);
        OpusDocumentShow document = AppDriver.start(OpusDocumentShow.class,
                ShareJobsTest.started(home, OpusDocumentShow.class)).get();
        WebView page = document.findViewById(R.id.wv_opusstorage_document_content);
        // The web view asks its client for the page, as a browser engine would.
        WebResourceResponse answer = Shadows.shadowOf(page).getWebViewClient()
                .shouldInterceptRequest(page, Shadows.shadowOf(page).getLastLoadedUrl());
        assertNotNull("the page was not fetched", answer);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = answer.getData().read(buf)) > 0; ) {
            read.write(buf, 0, n);
        }
        assertTrue(read.toString("UTF-8"), read.toString("UTF-8").contains("buy milk"));
    }

    @Test
    public void toolbarsDrawerButtonOpensTheDrawer() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("drawer"));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        awaitFolder(home);

        Toolbar bar = home.findViewById(R.id.toolbar);
        assertNotNull("no drawer button on the home toolbar", bar.getNavigationIcon());
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton
                    && ((ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon()) {
                click(bar.getChildAt(i));
            }
        }
        DrawerLayout drawer = home.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout);
        waitUntil("the drawer open", () -> {
            AppDriver.advance(50);
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    // ---------------------------------------------------------------- driving the app

    /**
     * The files screen the Manage tab shows (the storage's root after sign-in).
     */
    static FilesFragment openFolder(HomeActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ManageFilesFragment) {
                Fragment shown = tab.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
                if (shown instanceof FilesFragment && shown.getView() != null) {
                    return (FilesFragment) shown;
                }
            }
        }
        throw new IllegalStateException("no files screen yet");
    }

    private static FilesFragment awaitFolder(HomeActivity home) {
        waitUntil("the files screen", () -> openFolder(home) != null);
        return openFolder(home);
    }

    /**
     * Makes a folder in the open folder through its add sheet, and runs the sync the app asks for.
     */
    private static void makeFolder(HomeActivity home, String name) {
        View sheet = openAddSheet(openFolder(home));
        assertEquals("no new folder item", View.VISIBLE, sheet.findViewById(R.id.fab_submenu__new_folder__linear_layout).getVisibility());
        click(sheet.findViewById(R.id.fab_submenu__new_folder__linear_layout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_create_node_name_edit_text)).setText(name);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        syncAsTheSystemWould("folder");
    }

    private static View openAddSheet(FilesFragment folder) {
        click(folder.getView().findViewById(R.id.fab));
        DialogFragment[] sheet = new DialogFragment[1];
        waitUntil("the add sheet", () -> (sheet[0] = (DialogFragment) folder.getChildFragmentManager()
                .findFragmentByTag("FabSubmenuFragment")) != null && sheet[0].getView() != null);
        return sheet[0].getView();
    }

    /**
     * Picks the files (written with the given contents) in the open folder's upload picker, and runs
     * the upload service the app starts.
     */
    private static void upload(HomeActivity home, String[] names, byte[][] contents) throws Exception {
        Robolectric.buildService(UploadService.class, pick(home, names, contents)).create().startCommand(0, 1);
    }

    /**
     * Picks the files from the open folder's add sheet; returns the upload service's start.
     */
    private static Intent pick(HomeActivity home, String[] names, byte[][] contents) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View sheet = openAddSheet(openFolder(home));
        click(sheet.findViewById(R.id.fab_submenu__upload__linear_layout));
        answerPicker(home, names, contents);
        return startedService(UploadService.class);
    }

    /**
     * Answers the file picker the app opened with the files, written with the given contents.
     */
    static void answerPicker(HomeActivity home, String[] names, byte[][] contents) throws Exception {
        ClipData picked = null;
        for (int i = 0; i < names.length; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), names[i]);
            Files.write(file.toPath(), contents[i]);
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (picked == null) {
                picked = new ClipData("files", new String[]{"text/plain"}, item);
            } else {
                picked.addItem(item);
            }
        }
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("no file picker was opened", picker);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Intent result = new Intent();
        result.setClipData(picked);
        Shadows.shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }

    /**
     * How many rows the open folder's list holds (more than the screen shows at once).
     */
    private static int listed(HomeActivity home) {
        return ((RecyclerView) openFolder(home).getView().findViewById(R.id.fragment_files_data_recycler_view))
                .getAdapter().getItemCount();
    }

    private static DFileItem.ViewHolder fileRow(HomeActivity home, String name) {
        DFileItem.ViewHolder[] row = new DFileItem.ViewHolder[1];
        waitUntil(name + " in the list", () -> {
            RecyclerView list = openFolder(home).getView().findViewById(R.id.fragment_files_data_recycler_view);
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof DFileItem.ViewHolder
                        && name.contentEquals(((DFileItem.ViewHolder) holder).name.getText())) {
                    row[0] = (DFileItem.ViewHolder) holder;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /**
     * A mounted external storage with free space, and the app's permission to write it.
     */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs the service the app last asked the system to start, as the system would.
     */
    static void runStartedService(Class<? extends android.app.Service> type) {
        Robolectric.buildService(type, startedService(type)).create().startCommand(0, 1);
    }

    /**
     * The intent of the service the app last asked the system to start.
     */
    private static Intent startedService(Class<? extends android.app.Service> type) {
        Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " to be started", () -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * Runs the app's sync adapter once the app has asked for a sync of the given table, as the
     * system's sync manager would (Robolectric has none).
     */
    private static void syncAsTheSystemWould(String table) {
        waitUntil("a sync of " + table + " to be asked for", () -> {
            for (ShadowContentResolver.NotifiedUri change : Shadows.shadowOf(
                    RuntimeEnvironment.getApplication().getContentResolver()).getNotifiedUris()) {
                if (change.syncToNetwork && table.equals(change.uri.getLastPathSegment())) {
                    return true;
                }
            }
            return false;
        });
        AppDriver.runSync();
    }

    private static File findFile(File dir, String name) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            File found = f.isDirectory() ? findFile(f, name) : name.equals(f.getName()) ? f : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The ids of the toolbar's menu items that show, in order.
     */
    private static List<Integer> shownMenuItems(Toolbar bar) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < bar.getMenu().size(); i++) {
            if (bar.getMenu().getItem(i).isVisible()) {
                ids.add(bar.getMenu().getItem(i).getItemId());
            }
        }
        return ids;
    }

    /**
     * Drags a finger down the given pull-to-refresh layout from its top, as a user pulls a list,
     * until its spinner shows.
     */
    static void pullDown(SwipeRefreshLayout layout) throws Exception {
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 620, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue("no spinner after the pull", layout.isRefreshing());
        // Robolectric draws no frames, so the spinner's animation ends as its last drawn frame would end it.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (!(child instanceof RecyclerView)) {
                java.lang.reflect.Method end = child.getClass().getMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(child);
            }
        }
    }

    static List<String> shownTexts(Fragment fragment) {
        List<String> out = new ArrayList<>();
        collectTexts(fragment.getView(), out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    // ---------------------------------------------------------------- the server side, over HTTP

    /**
     * An account of the stub server seen from outside the app: seeds and reads its storage over HTTP.
     */
    public static final class ServerUser {
        public final String mEmail;
        private String mCookies;

        private ServerUser(String email) {
            mEmail = email;
        }

        public static ServerUser register(String email) throws Exception {
            ServerUser user = new ServerUser(email);
            user.call("/opus/user?_a=wcregister", "email=" + enc(email) + "&password=" + enc(AppDriver.PASSWORD), null);
            return user;
        }

        void createFolder(String name) throws Exception {
            data(call("/opus/folder?_a=save", "name=" + enc(name), null));
        }

        public void uploadFile(String name, byte[] content) throws Exception {
            String url = data(call("/opus/file?_a=get_upload_url", "name=" + enc(name) + "&size=" + content.length, null))
                    .getAsString();
            call(url.substring(url.indexOf("/opus/")), null, content);
        }

        /**
         * The folder or file (by endpoint) of this account with the given name, or null.
         */
        public JsonObject named(String endpoint, String name) throws Exception {
            for (JsonElement e : (JsonArray) data(call(endpoint, null, null))) {
                if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        public byte[] content(String fileId) throws Exception {
            return call("/opus/file?_a=getresource&id=" + fileId, null, null);
        }

        /**
         * The data of a successful call to the server's API.
         */
        public JsonElement api(String path, String form) throws Exception {
            return data(call(path, form, null));
        }

        /**
         * The whole answer of a GET (no form) or a form POST, as text.
         */
        String text(String path, String form) throws Exception {
            return new String(call(path, form, null), StandardCharsets.UTF_8);
        }

        private byte[] call(String path, String form, byte[] raw) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
            if (mCookies != null) {
                c.setRequestProperty("Cookie", mCookies);
            }
            if (form != null || raw != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", form != null
                        ? "application/x-www-form-urlencoded" : "application/octet-stream");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form != null ? form.getBytes(StandardCharsets.UTF_8) : raw);
                }
            }
            List<String> set = c.getHeaderFields().get("Set-Cookie");
            if (set != null) {
                StringBuilder cookies = new StringBuilder();
                for (String s : set) {
                    cookies.append(cookies.length() > 0 ? "; " : "").append(s.split(";")[0]);
                }
                mCookies = cookies.toString();
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        }

        private static JsonElement data(byte[] answer) {
            String s = new String(answer, StandardCharsets.UTF_8);
            JsonObject o = new JsonParser().parse(s).getAsJsonObject();
            assertEquals(s, "0", o.get("code").getAsString());
            return o.get("data");
        }

        private static String enc(String s) throws Exception {
            return URLEncoder.encode(s, "UTF-8");
        }
    }

    @Test
    public void filePickedAsAnOfflineUploadStopsIsUploadedOnceOnline() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("upload3"));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        awaitFolder(home);
        Intent first = pick(home, new String[]{"minutes.txt"}, new byte[][]{{1}});
        Intent second = pick(home, new String[]{"agenda.txt"}, new byte[][]{{2}});
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();

        UploadService service = Robolectric.buildService(UploadService.class, first).create().get();
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        service.onStartCommand(first, 0, 1);
        // Offline, the task's loop stops at once, but the main looper has not yet run its end.
        service.getUploadTask().get(AppDriver.TIMEOUT_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        Shadows.shadowOf(network).setActiveNetworkInfo(online);
        service.onStartCommand(second, 0, 2);
        waitUntil("the second file on the server", () -> user.named("/opus/file", "agenda.txt") != null);
    }
}
