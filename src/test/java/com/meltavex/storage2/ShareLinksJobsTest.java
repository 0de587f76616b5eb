package com.meltavex.storage2;

import static com.meltavex.storage.AppDriver.PASSWORD;
import static com.meltavex.storage.AppDriver.click;
import static com.meltavex.storage.AppDriver.newEmail;
import static com.meltavex.storage.AppDriver.nextStarted;
import static com.meltavex.storage.AppDriver.signIn;
import static com.meltavex.storage.AppDriver.start;
import static com.meltavex.storage.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltavex.storage.AppDriver;

import com.meltavex.storage.AppTest;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage2.presentation.view.activity.ShareLinksMvpActivity;
import com.meltavex.storage2.presentation.view.dialog.LinkCopiedDialog;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Creating a share link for a file from its action menu, run from the program's start against the
 * stub server: the link the app hands on must open the file's content.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w400dp-h2400dp")
public class ShareLinksJobsTest extends AppTest {

    @Test
    public void shareLinkCreatedFromTheFileMenuOpensTheFile() throws Exception {
        FilesJobsTest.ServerUser owner = FilesJobsTest.ServerUser.register(newEmail("links"));
        owner.uploadFile("plan.txt", "launch on friday".getBytes(StandardCharsets.UTF_8));

        ShareLinksMvpActivity links = openShareLinks(owner, "plan.txt");
        click(links, R.id.fragment_share_link_share_this_link_action);

        Intent[] chooser = new Intent[1];
        waitUntil("the link to be handed on", () -> (chooser[0] = nextStarted(links)) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        String link = chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("launch on friday", fetch(link));
    }

    @Test
    public void shareLinkIsCopiedEditedAndDeleted() throws Exception {
        FilesJobsTest.ServerUser owner = FilesJobsTest.ServerUser.register(newEmail("links"));
        owner.uploadFile("notes.txt", "two links".getBytes(StandardCharsets.UTF_8));
        String fileId = owner.named("/opus/file", "notes.txt").get("id").getAsString();

        ShareLinksMvpActivity links = openShareLinks(owner, "notes.txt");
        AppDriver.type(links, R.id.fragment_share_link_description_edit_text, "first");
        click(links, R.id.fragment_share_link_share_this_link_action);
        waitUntil("the first link", () -> linkIds(owner, fileId).size() == 1);
        AppDriver.type(links, R.id.fragment_share_link_description_edit_text, "second");
        click(links, R.id.fragment_share_links_create_fab);
        RecyclerView list = AppDriver.view(links, R.id.fragment_share_links_links_recycler_view);
        waitUntil("both links listed", () -> ShareJobsTest.rowOf(list, "second") != null
                && ShareJobsTest.rowOf(list, "first") != null);

        linkAction(links, "first", "Copy link");
        ClipboardManager clipboard = (ClipboardManager) links.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("two links", fetch(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));

        linkAction(links, "second", "Edit link");
        waitUntil("the edit screen", () -> links.findViewById(R.id.fragment_add_edit_share_link_expiration_switch) != null);
        click(links, R.id.fragment_add_edit_share_link_expiration_switch);
        click(links, R.id.fragment_add_edit_share_link_allow_download_switch);
        AppDriver.type(links, R.id.fragment_add_edit_share_link_description_edit_text, "second, for a week");
        Shadows.shadowOf(links).clickMenuItem(R.id.menu_add_edit_share_link_save_item);
        waitUntil("the expiry and view-only on the server", () -> {
            JsonObject share = owner.api("/opus/share?_a=get&object_id=" + fileId, null).getAsJsonObject();
            int i = indexOf(share, "messages", "second, for a week");
            return i >= 0 && !share.getAsJsonArray("end_dates").get(i).getAsString().isEmpty()
                    && share.getAsJsonArray("permissionbitmasks").get(i).getAsInt() == Constant.getURLDefaultPermission();
        });
        waitUntil("the edited link listed", () -> ShareJobsTest.rowOf(
                AppDriver.view(links, R.id.fragment_share_links_links_recycler_view), "second, for a week") != null);

        // A removal declined first keeps both links.
        linkAction(links, "first", "Remove link");
        AppDriver.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, linkIds(owner, fileId).size());
        linkAction(links, "first", "Remove link");
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("one link left on the server", () -> linkIds(owner, fileId).size() == 1);
        assertEquals("second, for a week", owner.api("/opus/share?_a=get&object_id=" + fileId, null)
                .getAsJsonObject().getAsJsonArray("messages").get(0).getAsString());
    }

    @Test
    public void leavingTheScreenWhileLinkCopiedShowsKeepsTheApp() throws Exception {
        FilesJobsTest.ServerUser owner = FilesJobsTest.ServerUser.register(newEmail("copied"));
        owner.uploadFile("beach.jpg", new byte[]{1, 2, 3});
        ActivityController<HomeActivity> controller = signIn(owner.mEmail, PASSWORD);
        HomeActivity home = controller.get();
        ((TabLayout) AppDriver.view(home, R.id.activity_home_tab_layout)).getTabAt(1).select();
        View[] page = new View[1];
        waitUntil("the day's photos", () -> (page[0] = home.findViewById(R.id.view_header_item_select_group_text_view)) != null);
        AppDriver.tap(page[0]);
        while (page[0].findViewById(R.id.toolbar_view_files_action_mode) == null) {
            page[0] = (View) page[0].getParent();
        }
        ((Toolbar) page[0].findViewById(R.id.toolbar_view_files_action_mode)).getMenu()
                .performIdentifierAction(R.id.menu_view_files_action_mode_share_item, 0);
        ShareJobsTest.tapInDialog(home, home.getString(R.string.btn_accept));
        View[] copy = new View[1];
        waitUntil("the photo to share", () -> ShareJobsTest.shows(copy[0] = ShareJobsTest.findDialog(
                home.getSupportFragmentManager()).getView(), home.getString(R.string.selected_count, 1)));
        AppDriver.tap(copy[0].findViewById(R.id.dialog_share_files_copy_link_text_view));
        waitUntil("the link copied note", () -> ShareJobsTest.count(home.getSupportFragmentManager(), LinkCopiedDialog.class) == 1);

        // Home is pressed within the second the note shows; the second passes while away.
        controller.pause().stop().saveInstanceState(new Bundle());
        AppDriver.advance(1000);
        controller.restart().start().resume();
        AppDriver.advance(1000);
        waitUntil("the note gone", () -> ShareJobsTest.count(home.getSupportFragmentManager(), LinkCopiedDialog.class) == 0);
    }

    /**
     * Signs in and opens the share-link screen of the named file from its menu.
     */
    private static ShareLinksMvpActivity openShareLinks(FilesJobsTest.ServerUser owner, String file) {
        HomeActivity home = signIn(owner.mEmail, PASSWORD).get();
        ShareJobsTest.pickFromItemMenu(home, file, "Share link");
        ShareJobsTest.tapInDialog(home, home.getString(R.string.btn_accept));
        ShareJobsTest.pickFromMenu(home, "Share link");
        return start(ShareLinksMvpActivity.class, ShareJobsTest.started(home, ShareLinksMvpActivity.class)).get();
    }

    /**
     * Opens the action sheet of the link row showing the given description and taps an action.
     */
    private static void linkAction(ShareLinksMvpActivity links, String description, String action) {
        View[] row = new View[1];
        waitUntil("link row " + description, () -> (row[0] = ShareJobsTest.rowOf(
                links.findViewById(R.id.fragment_share_links_links_recycler_view), description)) != null);
        click(row[0].findViewById(R.id.view_share_link_actions_image_view));
        waitUntil("action " + action, () -> {
            View item = ShareJobsTest.viewShowing(ShareJobsTest.findDialog(links.getSupportFragmentManager())
                    .getDialog().getWindow().getDecorView(), action);
            while (!item.hasOnClickListeners()) {
                item = (View) item.getParent();
            }
            click(item);
            return true;
        });
    }

    private static java.util.List<String> linkIds(FilesJobsTest.ServerUser owner, String fileId) throws Exception {
        java.util.List<String> ids = new java.util.ArrayList<>();
        JsonElement share = owner.api("/opus/share?_a=get&object_id=" + fileId, null);
        if (share.getAsJsonObject().has("ids")) {
            share.getAsJsonObject().getAsJsonArray("ids").forEach(e -> ids.add(e.getAsString()));
        }
        return ids;
    }

    private static int indexOf(JsonObject share, String field, String value) {
        for (int i = 0; i < share.getAsJsonArray(field).size(); i++) {
            if (value.equals(share.getAsJsonArray(field).get(i).getAsString())) {
                return i;
            }
        }
        return -1;
    }

    private static String fetch(String link) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(link, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
