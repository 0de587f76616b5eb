package com.meltavex.storage2;

import static com.meltavex.storage.AppDriver.PASSWORD;
import static com.meltavex.storage.AppDriver.advance;
import static com.meltavex.storage.AppDriver.click;
import static com.meltavex.storage.AppDriver.newEmail;
import static com.meltavex.storage.AppDriver.signIn;
import static com.meltavex.storage.AppDriver.start;
import static com.meltavex.storage.AppDriver.syncUntil;
import static com.meltavex.storage.AppDriver.waitUntil;
import static com.meltavex.storage2.FilesJobsTest.openFolder;
import static com.meltavex.storage2.FilesJobsTest.shownTexts;
import static com.meltavex.storage2.ShareJobsTest.findDialog;
import static com.meltavex.storage2.ShareJobsTest.pickFromItemMenu;
import static com.meltavex.storage2.ShareJobsTest.pickFromMenu;
import static com.meltavex.storage2.ShareJobsTest.rowOf;
import static com.meltavex.storage2.ShareJobsTest.started;
import static com.meltavex.storage2.ShareJobsTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import com.google.gson.JsonParser;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage2.FilesJobsTest.ServerUser;
import com.meltavex.storage2.ShareJobsTest.StubUser;
import com.meltavex.storage2.presentation.view.FilesFragment;
import com.meltavex.storage2.presentation.view.home.AddListActivity;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The jobs of the user's lists (the drawer's lists screen, a list's menu, a new list), run from the
 * program's start against the stub server.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h2000dp")
public class ListsJobsTest extends AppTest {

    private static final byte[] CONTENT = "the figures of May".getBytes(StandardCharsets.UTF_8);

    @Test
    public void listsScreenShowsTheServersListsAndOpeningOneShowsItsItems() throws Exception {
        ServerUser files = userWithFiles("lists", "notes.txt", "other.txt");
        StubUser owner = new StubUser(files);
        String list = createList(owner, "Favourites");
        addToList(owner, list, files.named("/opus/file", "notes.txt").get("id").getAsString());
        HomeActivity home = signIn(files.mEmail, PASSWORD).get();

        openList(home, "Favourites", "notes.txt");
        assertFalse(shownTexts(openFolder(home)).contains("other.txt"));
    }

    @Test
    public void editRenamesTheListOnTheServer() throws Exception {
        String email = newEmail("rnlist");
        StubUser owner = StubUser.register(email);
        String list = createList(owner, "Drafts");
        HomeActivity home = signIn(email, PASSWORD).get();

        openListMenu(home, "Drafts", "Edit");
        View[] field = new View[1];
        waitUntil("the name field", () -> (field[0] = findDialog(home.getSupportFragmentManager()).getDialog()
                .findViewById(R.id.list_edit_dialog__name__text_input_edit_text)) != null);
        ((EditText) field[0]).setText("Finals");
        tapInDialog(home, home.getString(R.string.btn_rename));

        syncUntil("the new name on the server", () -> owner.get("/opus/list?id=" + list).contains("\"name\":\"Finals\""));
    }

    @Test
    public void deleteRemovesTheListFromTheServer() throws Exception {
        String email = newEmail("dellist");
        StubUser owner = StubUser.register(email);
        String list = createList(owner, "Old stuff");
        HomeActivity home = signIn(email, PASSWORD).get();

        openListMenu(home, "Old stuff", home.getString(R.string.list_action_delete));
        tapInDialog(home, home.getString(R.string.btn_delete));

        syncUntil("the list gone from the server", () -> {
            String lists = owner.get("/opus/list");
            return lists.startsWith("{\"code\":\"0\"") && !lists.contains("\"" + list + "\"");
        });
    }

    @Test
    public void addToListScreenCreatesANewListOnTheServer() throws Exception {
        String email = newEmail("newlist");
        StubUser owner = StubUser.register(email);
        owner.createFolder("Trip");
        HomeActivity home = signIn(email, PASSWORD).get();

        pickFromItemMenu(home, "Trip", "Add to list");
        AddListActivity screen = start(AddListActivity.class, started(home, AddListActivity.class)).get();
        click(screen, R.id.fab);
        View[] field = new View[1];
        waitUntil("the name field", () -> (field[0] = findDialog(screen.getSupportFragmentManager()).getDialog()
                .findViewById(R.id.dialog_create_node_name_edit_text)) != null);
        ((EditText) field[0]).setText("Reading");
        tapInDialog(screen, screen.getString(R.string.btn_create));

        syncUntil("the new list on the server", () -> owner.get("/opus/list").contains("\"name\":\"Reading\""));
    }

    @Test
    public void addToListScreenAddsTheFileToEveryTickedList() throws Exception {
        ServerUser files = userWithFiles("twolists", "notes.txt");
        StubUser owner = new StubUser(files);
        String work = createList(owner, "Work");
        String home = createList(owner, "Home");
        String trips = createList(owner, "Trips");
        HomeActivity screen = signIn(files.mEmail, PASSWORD).get();

        pickFromItemMenu(screen, "notes.txt", "Add to list");
        AddListActivity lists = start(AddListActivity.class, started(screen, AddListActivity.class)).get();
        tapRow(lists, "Work");
        tapRow(lists, "Trips");
        tapRow(lists, "Home");
        tapRow(lists, "Trips");
        Shadows.shadowOf(lists).clickMenuItem(R.id.action_add);

        syncUntil("the file in both lists", () -> listIdsOf(files, "notes.txt").equals(sorted(work, home)));
    }

    @Test
    public void listDeletedOnAnotherDeviceIsNotTakenAsAdded() throws Exception {
        ServerUser files = userWithFiles("gonelist", "notes.txt");
        StubUser owner = new StubUser(files);
        String work = createList(owner, "Work");
        HomeActivity home = signIn(files.mEmail, PASSWORD).get();

        pickFromItemMenu(home, "notes.txt", "Add to list");
        AddListActivity lists = start(AddListActivity.class, started(home, AddListActivity.class)).get();
        tapRow(lists, "Work");
        owner.post("/opus/list?_a=delete", "id=" + work);
        Shadows.shadowOf(lists).clickMenuItem(R.id.action_add);

        waitUntil("the add answered", () -> lists.isFinishing() || !ticked(lists, "Work"));
        assertFalse("the screen closed as if the file were in the deleted list", lists.isFinishing());
    }

    @Test
    public void removeFromListUnticksOnlyThatList() throws Exception {
        ServerUser files = userWithFiles("rmlist", "notes.txt", "plan.txt");
        StubUser owner = new StubUser(files);
        String favourites = createList(owner, "Favourites");
        String work = createList(owner, "Work");
        String notes = files.named("/opus/file", "notes.txt").get("id").getAsString();
        String plan = files.named("/opus/file", "plan.txt").get("id").getAsString();
        addToList(owner, favourites, notes, plan);
        addToList(owner, work, notes);
        HomeActivity home = signIn(files.mEmail, PASSWORD).get();

        openList(home, "Favourites", "notes.txt");
        pickFromItemMenu(home, "notes.txt", home.getString(R.string.action_remove_from_list));
        AddListActivity screen = start(AddListActivity.class, started(home, AddListActivity.class)).get();
        waitUntil("Favourites and Work ticked", () -> ticked(screen, "Favourites") && ticked(screen, "Work"));
        tapRow(screen, "Favourites");
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_add);

        syncUntil("the file out of Favourites only", () -> listIdsOf(files, "notes.txt").equals(sorted(work)));
        assertEquals(sorted(favourites), listIdsOf(files, "plan.txt"));
    }

    @Test
    public void listsMadeOnTheServerAfterSignInAppear() throws Exception {
        String email = newEmail("laterlist");
        StubUser owner = StubUser.register(email);
        String scratch = createList(owner, "Scratch");
        HomeActivity home = signIn(email, PASSWORD).get();
        waitUntil("the sign-in refresh", () -> openFolder(home) != null && !Controller.getInstance().isRefreshAllRunning());

        createList(owner, "Later");
        createList(owner, "Latest");
        owner.post("/opus/list?_a=delete", "id=" + scratch);
        FilesFragment lists = openLists(home);

        waitUntil("the lists Later and Latest, without Scratch", () -> rowOf(lists.getView(), "Later") != null
                && rowOf(lists.getView(), "Latest") != null && !shownTexts(lists).contains("Scratch"));
    }

    // ---------------------------------------------------------------- helpers of these jobs

    private static String createList(StubUser owner, String name) throws Exception {
        return new JsonParser().parse(owner.post("/opus/list?_a=save", "name=" + name.replace(' ', '+')))
                .getAsJsonObject().get("data").getAsString();
    }

    private static ServerUser userWithFiles(String prefix, String... names) throws Exception {
        ServerUser files = ServerUser.register(newEmail(prefix));
        for (String name : names) {
            files.uploadFile(name, CONTENT);
        }
        return files;
    }

    private static void addToList(StubUser owner, String list, String... objectIds) throws Exception {
        owner.post("/opus/listitem?_a=add", "list_id=" + list + "&object_ids_json="
                + URLEncoder.encode(new Gson().toJson(objectIds), "UTF-8"));
    }

    /**
     * Opens the lists screen, then the named list, and waits until it shows the given item.
     */
    private static void openList(HomeActivity home, String name, String item) {
        FilesFragment lists = openLists(home);
        View[] row = new View[1];
        syncUntil("the list " + name, () -> (row[0] = rowOf(lists.getView(), name)) != null);
        click(row[0]);
        waitUntil("the list's items", () -> openFolder(home) != lists && shownTexts(openFolder(home)).contains(item));
    }

    /**
     * Taps the drawer's lists item and returns the lists screen it opens on the files tab.
     */
    private static FilesFragment openLists(HomeActivity home) {
        waitUntil("the files screen", () -> openFolder(home) != null);
        FilesFragment root = openFolder(home);
        View drawer = home.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        String item = home.getString(R.string.navigation_item_lists);
        View[] row = new View[1];
        waitUntil("drawer row " + item, () -> {
            advance(50);
            return (row[0] = rowOf(drawer, item)) != null;
        });
        click(row[0]);
        waitUntil("the lists screen", () -> openFolder(home) != root);
        return openFolder(home);
    }

    /**
     * Opens the lists screen, then the more-menu of the named list, and taps the given item.
     */
    private static void openListMenu(HomeActivity home, String listName, String itemTitle) {
        FilesFragment lists = openLists(home);
        View[] row = new View[1];
        syncUntil("the list " + listName, () -> (row[0] = rowOf(lists.getView(), listName)) != null);
        click(row[0].findViewById(R.id.list_node_view_item__more_menu__image_view));
        pickFromMenu(home, itemTitle);
    }

    private static void tapRow(AddListActivity screen, String name) {
        View[] row = new View[1];
        waitUntil("the row " + name, () -> (row[0] = rowOf(screen.getWindow().getDecorView(), name)) != null);
        click(row[0]);
    }

    private static boolean ticked(AddListActivity screen, String name) {
        View row = rowOf(screen.getWindow().getDecorView(), name);
        return row != null && ((CheckBox) row.findViewById(R.id.list_node_view_item_selected)).isChecked();
    }

    /**
     * The ids of the lists that hold the named file on the server, sorted.
     */
    private static List<String> listIdsOf(ServerUser files, String name) throws Exception {
        List<String> ids = new ArrayList<>();
        for (JsonElement id : files.named("/opus/file", name).getAsJsonArray("list_ids")) {
            ids.add(id.getAsString());
        }
        return sorted(ids.toArray(new String[0]));
    }

    private static List<String> sorted(String... ids) {
        List<String> out = new ArrayList<>(Arrays.asList(ids));
        Collections.sort(out);
        return out;
    }
}
