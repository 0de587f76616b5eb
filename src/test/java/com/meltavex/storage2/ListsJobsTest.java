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
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.R;
import com.meltavex.storage2.FilesJobsTest.ServerUser;
import com.meltavex.storage2.ShareJobsTest.StubUser;
import com.meltavex.storage2.presentation.view.FilesFragment;
import com.meltavex.storage2.presentation.view.home.AddListActivity;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;

import java.nio.charset.StandardCharsets;

/**
 * The jobs of the user's lists (the drawer's lists screen, a list's menu, a new list), run from the
 * program's start against the stub server.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ListsJobsTest extends AppTest {

    private static final byte[] CONTENT = "the figures of May".getBytes(StandardCharsets.UTF_8);

    @Test
    public void listsScreenShowsTheServersListsAndOpeningOneShowsItsItems() throws Exception {
        ServerUser files = ServerUser.register(newEmail("lists"));
        files.uploadFile("notes.txt", CONTENT);
        files.uploadFile("other.txt", CONTENT);
        StubUser owner = new StubUser(files);
        String list = createList(owner, "Favourites");
        String notes = files.named("/opus/file", "notes.txt").get("id").getAsString();
        owner.post("/opus/listitem?_a=add", "list_id=" + list + "&object_ids_json=%5B%22" + notes + "%22%5D");
        HomeActivity home = signIn(files.mEmail, PASSWORD).get();

        FilesFragment lists = openLists(home);
        View[] row = new View[1];
        syncUntil("the list Favourites", () -> (row[0] = rowOf(lists.getView(), "Favourites")) != null);
        click(row[0]);

        waitUntil("the list's items", () -> openFolder(home) != lists && shownTexts(openFolder(home)).contains("notes.txt"));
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

    // ---------------------------------------------------------------- helpers of these jobs

    private static String createList(StubUser owner, String name) throws Exception {
        return new JsonParser().parse(owner.post("/opus/list?_a=save", "name=" + name.replace(' ', '+')))
                .getAsJsonObject().get("data").getAsString();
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
}
