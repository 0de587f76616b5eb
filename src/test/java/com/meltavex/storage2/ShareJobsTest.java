package com.meltavex.storage2;

import static com.meltavex.storage.AppDriver.PASSWORD;
import static com.meltavex.storage.AppDriver.click;
import static com.meltavex.storage.AppDriver.newEmail;
import static com.meltavex.storage.AppDriver.nextStarted;
import static com.meltavex.storage.AppDriver.signIn;
import static com.meltavex.storage.AppDriver.start;
import static com.meltavex.storage.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltavex.storage.AppDriver;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.R;
import com.meltavex.storage2.FilesJobsTest.ServerUser;
import com.meltavex.storage2.presentation.view.MembersActivity;
import com.meltavex.storage2.presentation.view.dialog.CopyrightDialog;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sharing a folder or a file with a contact, run from the program's start against the stub server; its screen
 * helpers and the other side of a share (StubUser) serve the other sharing job tests too. One
 * signed-in test per class: the app keeps its singletons in static fields, one JVM per class.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w400dp-h2400dp")
public class ShareJobsTest extends AppTest {

    @Test
    public void folderIsSharedWithAContactByEmail() throws Exception {
        String owner = newEmail("owner");
        String friend = newEmail("friend");
        StubUser ownerOnServer = StubUser.register(owner);
        StubUser friendOnServer = StubUser.register(friend);
        ownerOnServer.createFolder("Team docs");

        HomeActivity home = signIn(owner, PASSWORD).get();
        pickFromItemMenu(home, "Team docs", "Add members");
        tapInDialog(home, home.getString(R.string.btn_accept));
        pickFromMenu(home, "Add members");
        // The files page alone answers the menu choice: no second notice is left behind.
        assertEquals(0, count(home.getSupportFragmentManager(), CopyrightDialog.class));
        addMember(started(home, MembersActivity.class), friend);
        AppDriver.syncUntil("the share on the server", () -> friendOnServer.get("/opus/sharedobject?share_type_id=2").contains("Team docs"));

        String second = newEmail("second");
        StubUser secondOnServer = StubUser.register(second);
        pickFromItemMenu(home, "Team docs", "Add members");
        MembersActivity members = start(MembersActivity.class, started(home, MembersActivity.class)).get();
        // The permissions screen names its switches; the one named Edit gives the second member edit rights.
        click(members, R.id.members_add_fragment__permission__layout);
        View[] edit = new View[1];
        waitUntil("the permission switches", () -> (edit[0] = viewShowing(members.getWindow().getDecorView(), "Edit")) instanceof Switch);
        for (String label : new String[]{"Download", "Upload", "Share", "Private"}) {
            assertTrue(label, viewShowing(members.getWindow().getDecorView(), label) instanceof Switch);
        }
        click(edit[0]);
        members.onBackPressed();
        waitUntil("the members screen again", () -> members.findViewById(R.id.search_contact__searcher__autocomplete_textview) != null);
        addMember(members, second);
        AppDriver.syncUntil("both members on the server", () -> secondOnServer.get("/opus/sharedobject?share_type_id=2").contains("\"share_permissionbitmask\":24")
                && friendOnServer.get("/opus/sharedobject?share_type_id=2").contains("Team docs"));
        assertEquals(false, friendOnServer.get("/opus/sharedobject?share_type_id=2").contains("\"share_permissionbitmask\":24"));
    }

    @Test
    public void memberTypedAgainIsSharedWithOnce() throws Exception {
        String owner = newEmail("owner");
        StubUser ownerOnServer = StubUser.register(owner);
        String friend = StubUser.register(newEmail("friend")).mUser.mEmail;
        String keeper = StubUser.register(newEmail("keeper")).mUser.mEmail;
        String folder = ownerOnServer.createFolder("Team docs");
        ownerOnServer.shareWith(folder, friend, keeper);

        // The owner types the address of a member the folder is already shared with.
        HomeActivity home = signIn(owner, PASSWORD).get();
        pickFromItemMenu(home, "Team docs", "Add members");
        tapInDialog(home, home.getString(R.string.btn_accept));
        pickFromMenu(home, "Add members");
        addMember(started(home, MembersActivity.class), friend);
        JsonArray users = new JsonParser().parse(ownerOnServer.get("/opus/share?_a=get&object_id=" + folder))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("users");
        assertEquals(users.toString(), 2, users.size());
    }

    @Test
    public void filePermissionsOfferNeitherUploadNorEdit() throws Exception {
        StubUser ownerOnServer = StubUser.register(newEmail("owner"));
        ownerOnServer.mUser.uploadFile("notes.txt", "hello".getBytes(StandardCharsets.UTF_8));

        HomeActivity home = signIn(ownerOnServer.mUser.mEmail, PASSWORD).get();
        pickFromItemMenu(home, "notes.txt", "Send to contacts");
        tapInDialog(home, home.getString(R.string.btn_accept));
        pickFromMenu(home, "Add members");
        MembersActivity members = start(MembersActivity.class, started(home, MembersActivity.class)).get();
        AppDriver.tap(members.findViewById(R.id.members_add_fragment__permission__layout));
        waitUntil("the permission switches", () -> viewShowing(members.getWindow().getDecorView(), "Download").isShown());
        for (String label : new String[]{"Upload", "Edit"}) {
            assertFalse(label, viewShowing(members.getWindow().getDecorView(), label).isShown());
        }
    }

    @Test
    public void membersRightsAreChangedAndAMemberRemoved() throws Exception {
        String owner = newEmail("owner");
        StubUser ownerOnServer = StubUser.register(owner);
        StubUser keeper = StubUser.register(newEmail("keeper"));
        StubUser leaver = StubUser.register(newEmail("leaver"));
        String folder = ownerOnServer.createFolder("Band songs");
        ownerOnServer.shareWith(folder, keeper.mUser.mEmail, leaver.mUser.mEmail);

        // Neither member is among the owner's contacts: the app names them by their share ids.
        HomeActivity home = signIn(owner, PASSWORD).get();
        ((TabLayout) AppDriver.view(home, R.id.activity_home_tab_layout)).getTabAt(2).select();
        View[] row = new View[1];
        AppDriver.syncUntil("the shared folder under by me", () -> {
            TabLayout pages = AppDriver.view(home, R.id.fragment_share_files_tab_layout);
            pages.getTabAt(1).select();
            return (row[0] = rowOf(AppDriver.view(home, R.id.shared_by_me_fragment__data__recycler_view), "Band songs")) != null;
        });
        click(row[0].findViewById(R.id.folder_node_view_item__more_menu__image_view));
        MembersActivity members = start(MembersActivity.class, started(home, MembersActivity.class)).get();
        openMemberMenu(members, keeper.mUser.mEmail);
        DialogFragment sheet = findDialog(members.getSupportFragmentManager());
        click(rowOf(sheet.getView(), "Edit").findViewById(R.id.manage_menu_bottom_sheet_item__swith));
        sheet.getDialog().cancel();
        openMemberMenu(members, leaver.mUser.mEmail);
        pickFromMenu(members, "Remove member");
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the removed member gone", () -> rowOf(members.getWindow().getDecorView(), leaver.mUser.mEmail) == null);
        Shadows.shadowOf(members).clickMenuItem(R.id.members_manage_fragment_menu__save);
        AppDriver.syncUntil("the change on the server", () -> !leaver.get("/opus/sharedobject").contains("Band songs")
                && keeper.get("/opus/sharedobject").contains("\"share_permissionbitmask\":28"));
    }

    // ---------------------------------------------------------------- driving the screens

    /**
     * Types the address on the add-members screen that the intent opens and sends it.
     */
    private static void addMember(Intent intent, String email) {
        addMember(start(MembersActivity.class, intent).get(), email);
    }

    private static void addMember(MembersActivity members, String email) {
        AppDriver.type(members, R.id.search_contact__searcher__autocomplete_textview, email);
        Toolbar bar = members.findViewById(R.id.members_add_fragment__toolbar);
        bar.getMenu().performIdentifierAction(R.id.members_add_fragment_menu__send, 0);
        // The typed address becomes a local contact first; each sync run sends what is pending.
        AppDriver.syncUntil("the share to be sent", members::isFinishing);
        assertEquals(members.getString(R.string.node_share__success_message), AppDriver.latestToast());
    }

    /**
     * Opens the action sheet of the member row showing the email.
     */
    private static void openMemberMenu(MembersActivity members, String email) {
        View[] row = new View[1];
        waitUntil("member " + email, () -> (row[0] = rowOf(members.getWindow().getDecorView(), email)) != null);
        click(row[0].findViewById(R.id.contact_item__more_menu__image_view));
        waitUntil("the member menu", () -> findDialog(members.getSupportFragmentManager()) != null);
    }

    static int count(FragmentManager manager, Class<?> type) {
        int n = 0;
        for (Fragment f : manager.getFragments()) {
            n += (type.isInstance(f) && f.isAdded() ? 1 : 0) + (f.isAdded() ? count(f.getChildFragmentManager(), type) : 0);
        }
        return n;
    }

    /**
     * Opens the more-menu of the named row on the files or shared tab and taps the item with the given title.
     */
    public static void pickFromItemMenu(FragmentActivity activity, String rowName, String itemTitle) {
        View[] row = new View[1];
        waitUntil("row " + rowName, () -> (row[0] = rowOf(activity.getWindow().getDecorView(), rowName)) != null);
        View more = row[0].findViewById(R.id.folder_node_view_item__more_menu__image_view);
        if (more == null) {
            more = row[0].findViewById(R.id.node_view_item__more_menu__image_view);
        }
        if (more == null) {
            more = row[0].findViewById(R.id.shared_node_item__more_menu__image_view);
        }
        click(more);
        pickFromMenu(activity, itemTitle);
    }

    /**
     * Taps the item with the given title in the open action menu (bottom sheet).
     */
    static void pickFromMenu(FragmentActivity activity, String itemTitle) {
        DialogFragment[] sheet = new DialogFragment[1];
        waitUntil("the action menu", () -> (sheet[0] = findDialog(activity.getSupportFragmentManager())) != null
                && sheet[0].getView() != null);
        View[] item = new View[1];
        waitUntil("menu item " + itemTitle, () -> (item[0] = rowOf(sheet[0].getView(), itemTitle)) != null);
        click(item[0]);
    }

    /**
     * Taps the button with the given text in the dialog the activity shows.
     */
    static void tapInDialog(FragmentActivity activity, String button) {
        View[] found = new View[1];
        waitUntil("dialog button " + button, () -> {
            DialogFragment dialog = findDialog(activity.getSupportFragmentManager());
            return (found[0] = viewShowing(dialog.getDialog().getWindow().getDecorView(), button)) != null;
        });
        click(found[0]);
    }

    /**
     * Waits until the activity starts the given screen; the intent that starts it.
     */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        waitUntil(screen.getSimpleName() + " to be opened", () -> (next[0] = nextStarted(from)) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    public static View viewShowing(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The row of a RecyclerView that shows the given text, or null.
     */
    public static View rowOf(View root, String text) {
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        return viewShowing(view, text) != null;
    }

    public static DialogFragment findDialog(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                return (DialogFragment) f;
            }
            DialogFragment inner = f.isAdded() ? findDialog(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
    // ---------------------------------------------------------------- another user, over HTTP

    /**
     * A user of the stub server acting outside the app (the other side of a share).
     */
    static final class StubUser {
        private final ServerUser mUser;

        StubUser(ServerUser user) {
            mUser = user;
        }

        static StubUser register(String email) throws Exception {
            return new StubUser(ServerUser.register(email));
        }

        String createFolder(String name) throws Exception {
            return data(post("/opus/folder?_a=save", "name=" + enc(name)));
        }

        /**
         * Shares the object with the users as the app does, with share type 0.
         */
        void shareWith(String objectId, String... emails) throws Exception {
            String users = new com.google.gson.Gson().toJson(emails);
            data(post("/opus/contactshare?_a=set", "object_id=" + objectId + "&share_type=0&users_json="
                    + enc(users) + "&permissionbitmasks_json=" + enc(users.replaceAll("\"[^\"]*\"", "\"12\""))));
        }

        String get(String path) throws Exception {
            return mUser.text(path, null);
        }

        String post(String path, String form) throws Exception {
            return mUser.text(path, form);
        }

        private static String data(String answer) {
            JsonObject o = new JsonParser().parse(answer).getAsJsonObject();
            assertEquals(answer, "0", o.get("code").getAsString());
            return o.get("data").isJsonPrimitive() ? o.get("data").getAsString() : o.get("data").toString();
        }

        private static String enc(String s) throws Exception {
            return URLEncoder.encode(s, "UTF-8");
        }
    }
}
