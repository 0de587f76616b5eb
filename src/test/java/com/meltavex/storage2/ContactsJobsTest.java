package com.meltavex.storage2;

import static com.meltavex.storage.AppDriver.PASSWORD;
import static com.meltavex.storage.AppDriver.click;
import static com.meltavex.storage.AppDriver.newEmail;
import static com.meltavex.storage.AppDriver.signIn;
import static com.meltavex.storage.AppDriver.start;
import static com.meltavex.storage.AppDriver.tap;
import static com.meltavex.storage.AppDriver.type;
import static com.meltavex.storage.AppDriver.waitUntil;
import static com.meltavex.storage2.ShareJobsTest.rowOf;
import static com.meltavex.storage2.ShareJobsTest.findDialog;
import static com.meltavex.storage2.ShareJobsTest.pickFromMenu;
import static com.meltavex.storage2.ShareJobsTest.started;
import static com.meltavex.storage2.ShareJobsTest.tapInDialog;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meltavex.storage.AppDriver;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.R;
import com.meltavex.storage2.ShareJobsTest.StubUser;
import com.meltavex.storage2.presentation.view.ContactEidtActivity;
import com.meltavex.storage2.presentation.view.ContactInfoActivity;
import com.meltavex.storage2.presentation.view.dialog.ContactGroupCreateDialog;
import com.meltavex.storage2.presentation.view.dialog.InviteToMeltavexDialog;
import com.meltavex.storage2.presentation.view.fragment.ContactsFragment;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import server.CloudStubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


/**
 * Adding a contact from the contacts screen, run from the program's start against the stub server:
 * the new contact reaches the server once the app's sync adapter runs, and so does a new group it is
 * added to.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w400dp-h2400dp")
public class ContactsJobsTest extends AppTest {

    @Test
    public void contactAddedOnTheContactsScreenReachesTheServer() throws Exception {
        String me = newEmail("me");
        String friend = newEmail("friend");
        StubUser meOnServer = StubUser.register(me);
        String bo = newEmail("bo");
        meOnServer.post("/opus/contact?_a=save", "email=" + java.net.URLEncoder.encode(bo, "UTF-8") + "&name=Bo+Lind");

        HomeActivity home = signIn(me, PASSWORD).get();
        ContactEidtActivity edit = openNewContact(home);
        type(edit, R.id.name, "Fran Friend");
        type(edit, com.meltavex.auth.R.id.email, friend);
        click(edit, R.id.add_new_share_button);
        waitUntil("the contact to be saved", edit::isFinishing);
        assertEquals("Contact has been successfully created", AppDriver.latestToast());

        AppDriver.syncUntil("the contact on the server", () -> meOnServer.get("/opus/contact").contains(friend));

        // Deleting a contact recounts its section: the header and the server keep one contact.
        waitUntil("two contacts counted", () -> rowOf(AppDriver.view(home, R.id.contacts_fragment__contacts__recycler_view),
                "Contacts (2)") != null);
        pickFromContactMenu(home, "Bo Lind", "Delete");
        tapInDialog(home, home.getString(R.string.btn_delete));
        waitUntil("the header recounted", () -> rowOf(AppDriver.view(home, R.id.contacts_fragment__contacts__recycler_view),
                "Contacts (1)") != null);
        assertEquals(null, rowOf(AppDriver.view(home, R.id.contacts_fragment__contacts__recycler_view), "Bo Lind"));
        AppDriver.syncUntil("the contact gone from the server", () -> !meOnServer.get("/opus/contact").contains(bo));
        assertEquals(true, meOnServer.get("/opus/contact").contains(friend));

        pickFromContactMenu(home, "Fran Friend", home.getString(R.string.action_add_to_groups));
        tapInDialog(home, home.getString(R.string.create_group));
        ContactGroupCreateDialog[] create = new ContactGroupCreateDialog[1];
        waitUntil("the new group dialog", () -> (create[0] = (ContactGroupCreateDialog) findDialog(
                home.getSupportFragmentManager())) != null && create[0].getDialog() != null);
        ((TextView) create[0].getDialog().findViewById(R.id.contact_group_create_dialog__name__text_input_edit_text))
                .setText("Climbing club");
        click(((AlertDialog) create[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the group to be made", () -> findDialog(home.getSupportFragmentManager()) == null);
        AppDriver.runSync();

        pickFromContactMenu(home, "Fran Friend", home.getString(R.string.action_add_to_groups));
        View[] group = new View[1];
        waitUntil("the group in the list", () -> (group[0] = rowOf(findDialog(home.getSupportFragmentManager())
                .getDialog().getWindow().getDecorView(), "Climbing club")) != null);
        click(group[0]);
        waitUntil("the contact to be added", () -> "Add to Contact Group Success".equals(AppDriver.latestToast()));
        AppDriver.syncUntil("the group with the contact on the server", () ->
                membersOnServer(meOnServer, "Climbing club") == 1);
    }

    @Test
    public void editingAContactKeepsItsDates() throws Exception {
        String me = newEmail("me");
        StubUser meOnServer = StubUser.register(me);
        String bo = newEmail("bo");
        meOnServer.post("/opus/contact?_a=save", "email=" + java.net.URLEncoder.encode(bo, "UTF-8") + "&name=Bo+Lind");
        meOnServer.post("/opus/contact?_a=save", "email=" + java.net.URLEncoder.encode(newEmail("cy"), "UTF-8") + "&name=Cy+Moss");

        HomeActivity home = signIn(me, PASSWORD).get();
        openContacts(home);
        String before = datesOf(home, "Bo Lind");

        pickFromContactMenu(home, "Bo Lind", "Edit");
        ContactEidtActivity edit = start(ContactEidtActivity.class, started(home, ContactEidtActivity.class)).get();
        waitUntil("the contact in the form", () -> "Bo Lind".contentEquals(
                ((TextView) AppDriver.view(edit, R.id.name)).getText()));
        type(edit, R.id.name, "Bo Lindqvist ");
        AppDriver.tap(AppDriver.view(edit, R.id.add_new_share_button));
        waitUntil("the contact to be saved", edit::isFinishing);

        assertEquals(before, datesOf(home, "Bo Lindqvist"));
    }

    /**
     * The created and modified dates that the contact's info screen shows.
     */
    private static String datesOf(HomeActivity home, String name) {
        View[] row = new View[1];
        waitUntil("contact row " + name, () -> (row[0] = rowOf(AppDriver.view(home,
                R.id.contacts_fragment__contacts__recycler_view), name)) != null);
        AppDriver.tap(row[0]);
        ContactInfoActivity info = start(ContactInfoActivity.class, started(home, ContactInfoActivity.class)).get();
        TextView created = AppDriver.view(info, R.id.item_info__created__text_view);
        waitUntil("the contact's dates", () -> created.getText().length() > 0);
        String dates = created.getText() + " / " + ((TextView) AppDriver.view(info, R.id.item_info__modified__text_view)).getText();
        info.finish();
        return dates;
    }

    @Test
    public void inviteWithAMistypedAddressIsSentOnlyOnceItIsFixed() throws Exception {
        String me = newEmail("me");
        String friend = newEmail("friend");
        String pal = newEmail("pal");
        StubUser.register(me);
        HomeActivity home = signIn(me, PASSWORD).get();
        Toolbar bar = AppDriver.view(home, R.id.toolbar);
        waitUntil("the drawer button", () -> bar.getNavigationIcon() != null);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton
                    && ((ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon()) {
                tap(bar.getChildAt(i));
            }
        }
        DrawerLayout drawer = AppDriver.view(home, com.mikepenz.materialdrawer.R.id.material_drawer_layout);
        waitUntil("the drawer open", () -> {
            AppDriver.advance(50);
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        View[] row = new View[1];
        waitUntil("the invite row in the drawer", () -> (row[0] = rowOf(AppDriver.view(home,
                com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view),
                home.getString(R.string.nav_item_invite_to_sa))) != null);
        tap(row[0]);
        AlertDialog[] invite = new AlertDialog[1];
        waitUntil("the invite dialog", () -> findDialog(home.getSupportFragmentManager()) instanceof InviteToMeltavexDialog
                && (invite[0] = (AlertDialog) findDialog(home.getSupportFragmentManager()).getDialog()) != null);
        TextView mails = invite[0].findViewById(R.id.invite_to_meltavex_dialog__mail__text_input_edit_text);

        // The first address lacks its "@": nothing may go out, and the dialog stays for the fix.
        mails.setText(pal.replace("@", "") + ", " + friend);
        tap(invite[0].getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the bad address refused", () ->
                home.getString(R.string.invite_users_from_email).equals(AppDriver.latestToast()));
        mails.setText(pal + ", " + friend);
        tap(invite[0].getButton(DialogInterface.BUTTON_POSITIVE));

        waitUntil("the invites sent", () -> findDialog(home.getSupportFragmentManager()) == null);
        assertEquals(home.getString(R.string.invite_to_meltavex_success), AppDriver.latestToast());
        assertEquals(sorted(pal, friend), sorted(invitedBy(me).toArray(new String[0])));
    }

    @Test
    public void contactAddressWithABackslashReachesTheServerUnchanged() throws Exception {
        String me = newEmail("me");
        String friend = newEmail("friend");
        StubUser meOnServer = StubUser.register(me);
        HomeActivity home = signIn(me, PASSWORD).get();
        ContactEidtActivity edit = openNewContact(home);
        type(edit, R.id.name, "Fran Friend");
        type(edit, com.meltavex.auth.R.id.email, friend);
        click(edit, R.id.add_address);
        type(edit, R.id.EditUserAddress, "Flat 2\\4, Dock Road");
        click(edit, R.id.add_new_share_button);
        waitUntil("the contact to be saved", edit::isFinishing);

        AppDriver.syncUntil("the contact on the server", () -> meOnServer.get("/opus/contact").contains(friend));
        String address = null;
        for (JsonElement c : new JsonParser().parse(meOnServer.get("/opus/contact")).getAsJsonObject()
                .getAsJsonArray("data")) {
            if (friend.equals(c.getAsJsonObject().get("email").getAsString())) {
                address = c.getAsJsonObject().getAsJsonArray("addresses").get(0).getAsString();
            }
        }
        assertEquals("Flat 2\\4, Dock Road", address);
    }

    private static ContactEidtActivity openNewContact(HomeActivity home) {
        click(AppDriver.view(openContacts(home).getView(), R.id.fab));

        ListView choices = ((AlertDialog) AppDriver.latestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        return start(ContactEidtActivity.class, started(home, ContactEidtActivity.class)).get();
    }

    private static ContactsFragment openContacts(HomeActivity home) {
        View[] row = new View[1];
        waitUntil("the contacts row in the drawer", () -> {
            AppDriver.advance(50);
            return (row[0] = rowOf(AppDriver.view(home, com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view),
                    home.getString(R.string.navigation_item_contacts))) != null;
        });
        click(row[0]);
        ContactsFragment[] contacts = new ContactsFragment[1];
        waitUntil("the contacts screen", () -> (contacts[0] = (ContactsFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.activity_home_fragment_container)) != null && contacts[0].getView() != null);
        return contacts[0];
    }

    /**
     * The addresses the server has mailed an invitation from the given user to, oldest first.
     */
    private static List<String> invitedBy(String inviter) {
        List<String> to = new ArrayList<>();
        for (CloudStubServer.Mail mail : AppDriver.server().outbox()) {
            if (mail.subject.equals("Invitation") && mail.body.startsWith(inviter + " ")) {
                to.add(mail.to);
            }
        }
        return to;
    }

    private static List<String> sorted(String... addresses) {
        List<String> out = new ArrayList<>(Arrays.asList(addresses));
        Collections.sort(out);
        return out;
    }

    private static int membersOnServer(StubUser user, String group) throws Exception {
        for (JsonElement g : new JsonParser().parse(user.get("/opus/contactgroup")).getAsJsonObject()
                .getAsJsonArray("data")) {
            if (group.equals(g.getAsJsonObject().get("name").getAsString())) {
                return g.getAsJsonObject().get("number_of_contacts").getAsInt();
            }
        }
        return -1;
    }

    private static void pickFromContactMenu(HomeActivity home, String name, String item) {
        View[] row = new View[1];
        waitUntil("contact row " + name, () -> (row[0] = rowOf(AppDriver.view(home,
                R.id.contacts_fragment__contacts__recycler_view), name)) != null);
        click(row[0].findViewById(R.id.contact_item__more_menu__image_view));
        pickFromMenu(home, item);
    }
}
