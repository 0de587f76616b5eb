package com.meltavex.storage2;

import static com.meltavex.storage.AppDriver.PASSWORD;
import static com.meltavex.storage.AppDriver.click;
import static com.meltavex.storage.AppDriver.newEmail;
import static com.meltavex.storage.AppDriver.signIn;
import static com.meltavex.storage.AppDriver.waitUntil;
import static com.meltavex.storage2.ShareJobsTest.rowOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavex.storage.AppDriver;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.OlderScreensJobsTest;
import com.meltavex.storage.R;
import com.meltavex.storage.TwoFactorJobsTest;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.service.DownloadService;
import com.meltavex.storage.service.UploadService;
import com.meltavex.storage.view.DashboardPager;
import com.meltavex.storage.view.PictureViewComponent;
import com.meltavex.storage.view.dialogs.FolderTreeView;
import com.meltavex.storage.view.dialogs.VerifyPinDialogFragement;
import com.meltavex.storage.view.dialogs.VerifyTokenDialogFragement;
import com.meltavex.storage2.FilesJobsTest.ServerUser;
import com.meltavex.storage2.ShareJobsTest.StubUser;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * What another user shares shows on the shared-to-me tab, and in the older dashboard's lists, run
 * from the program's start against the stub server.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w400dp-h2400dp")
public class SharedToMeJobsTest extends AppTest {

    @Test
    public void folderSharedByAnotherUserShowsUnderSharedToMe() throws Exception {
        String me = newEmail("me");
        ServerUser member = ServerUser.register(me);
        // The member's PIN, set with its mailed token.
        String step = member.api("/opus/session?_a=get_setup_url", "").getAsString().replaceAll(".*/session/", "/session/");
        member.text(step, "pin_code=2468");
        member.text(step + "/token", "token=" + TwoFactorJobsTest.lastTokenMailedTo(me));
        ServerUser owner = ServerUser.register(newEmail("other"));
        StubUser other = new StubUser(owner);
        String holiday = other.createFolder("Holiday plans");
        moveInto(owner, "beach.jpg", new byte[]{1, 2, 3}, holiday);
        other.shareWith(holiday, me);
        other.shareWith(other.createFolder("Set lists"), me);
        String vault = other.createFolder("Vault");
        moveInto(owner, "key.txt", new byte[]{7}, vault);
        moveInto(owner, "deed.txt", new byte[]{8}, vault);
        other.post("/opus/contactshare?_a=set", "share_type=0&object_id=" + vault + "&users_json=%5B%22" + me.replace("@", "%40")
                + "%22%5D&permissionbitmasks_json=%5B%2212%22%5D&twofactoreds_json=%5B%22Y%22%5D");
        String gigs = owner.api("/opus/list?_a=save", "name=Gigs").getAsString();
        String encores = other.createFolder("Encores");
        moveInto(owner, "encore.txt", new byte[]{9}, encores);
        owner.api("/opus/listitem?_a=add", "list_id=" + gigs + "&object_ids_json=%5B%22" + moveInto(owner, "setlist.txt",
                new byte[]{5, 4}, other.createFolder("Stage")) + "%22%2C%22" + moveInto(owner, "tickets.txt", new byte[]{6}, holiday)
                + "%22%2C%22" + encores + "%22%5D");
        other.shareWith(gigs, me);

        HomeActivity home = signIn(me, PASSWORD).get();
        TabLayout tabs = AppDriver.view(home, R.id.activity_home_tab_layout);
        tabs.getTabAt(2).select();
        View[] row = new View[1];
        waitUntil("the shared folder under shared to me", () -> (row[0] = rowOf(
                AppDriver.view(home, R.id.shared_to_me_fragment__data__recycler_view), "Holiday plans")) != null);
        // The row's menu acts: its copy choice is taken.
        click(row[0].findViewById(R.id.shared_node_item__more_menu__image_view));
        ShareJobsTest.pickFromMenu(home, "Copy");
        assertEquals(home.getString(R.string.single_copy_success_hint), AppDriver.latestToast());

        // A shared list's menu offers its member no Edit or Delete.
        click(rowOf(AppDriver.view(home, R.id.shared_to_me_fragment__data__recycler_view), "Gigs")
                .findViewById(R.id.shared_node_item__more_menu__image_view));
        DialogFragment[] sheet = new DialogFragment[1];
        waitUntil("the list's menu", () -> (sheet[0] = ShareJobsTest.findDialog(home.getSupportFragmentManager())) != null
                && rowOf(sheet[0].getView(), "Available offline") != null);
        assertEquals(null, rowOf(sheet[0].getView(), "Edit"));
        assertEquals(null, rowOf(sheet[0].getView(), home.getString(R.string.list_action_delete)));
        assertEquals(null, rowOf(sheet[0].getView(), "Share link"));
        sheet[0].dismiss();
        // The member opens the list and sees its items.
        View shared = AppDriver.view(home, R.id.shared_to_me_fragment__data__recycler_view);
        click(rowOf(shared, "Gigs"));
        waitUntil("the list's items", () -> rowOf(shared, "setlist.txt") != null && rowOf(shared, "tickets.txt") != null);
        // He downloads an item of the list to the device.
        click(rowOf(shared, "setlist.txt").findViewById(R.id.shared_node_item__more_menu__image_view));
        FilesJobsTest.mountStorage();
        ShareJobsTest.pickFromMenu(home, "Download");
        FilesJobsTest.runStartedService(DownloadService.class);
        File[] found = new File[1];
        waitUntil("the list's item on the device", () -> (found[0] = onDevice("setlist.txt")) != null && found[0].length() == 2);
        assertArrayEquals(new byte[]{5, 4}, Files.readAllBytes(found[0].toPath()));
        // A pull to refresh inside the list shows the list again.
        View page = (View) shared.getParent().getParent();
        FilesJobsTest.pullDown(AppDriver.view(page, com.meltavex.auth.R.id.contentView));
        waitUntil("the list's items after the refresh", () -> !page.findViewById(com.meltavex.auth.R.id.loadingView).isShown()
                && rowOf(shared, "tickets.txt") != null);
        home.onBackPressed();
        waitUntil("back at the shared objects", () -> rowOf(shared, "Vault") != null);

        // The PIN-protected folder goes offline: an empty and a wrong PIN are refused, the right
        // PIN and the mailed token are taken.
        click(rowOf(AppDriver.view(home, R.id.shared_to_me_fragment__data__recycler_view), "Vault")
                .findViewById(R.id.shared_node_item__more_menu__image_view));
        waitUntil("the folder's menu", () -> (row[0] = rowOf(ShareJobsTest.findDialog(home.getSupportFragmentManager())
                .getView(), "Available offline")) != null);
        click(row[0].findViewById(R.id.manage_menu_bottom_sheet_item__swith));
        AlertDialog pin = (AlertDialog) TwoFactorJobsTest.waitForDialog(home, VerifyPinDialogFragement.class).getDialog();
        click(pin.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(home.getString(R.string.empty_pin), AppDriver.latestToast());
        ((TextView) pin.findViewById(R.id.verify_pin_dialog__pin_value__text_input_edit_text)).setText("1111");
        click(pin.getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("the wrong PIN refused", () -> home.getString(R.string.pin_error).equals(AppDriver.latestToast()));
        ((TextView) pin.findViewById(R.id.verify_pin_dialog__pin_value__text_input_edit_text)).setText("2468");
        click(pin.getButton(AlertDialog.BUTTON_POSITIVE));
        AlertDialog token = (AlertDialog) TwoFactorJobsTest.waitForDialog(home, VerifyTokenDialogFragement.class).getDialog();
        assertEquals("Token", AppDriver.labels(token.getWindow().getDecorView(), R.id.verify_token_dialog__token_value__text_input_edit_text));
        ((TextView) token.findViewById(R.id.verify_token_dialog__token_value__text_input_edit_text))
                .setText(TwoFactorJobsTest.lastTokenMailedTo(me));
        click(token.getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("the protected folder's file kept", () -> OlderScreensJobsTest.names(RuntimeEnvironment.getApplication()
                .getContentResolver(), FileDBMetaData.FILE_URI, "queueState > 0").contains("key.txt"));
        FilesJobsTest.runStartedService(DownloadService.class);
        FilesJobsTest.runStartedService(DownloadService.class);
        waitUntil("both files of the protected folder kept", () -> OlderScreensJobsTest.names(RuntimeEnvironment.getApplication()
                .getContentResolver(), FileDBMetaData.FILE_URI, "queueState = 1").containsAll(Arrays.asList("deed.txt", "key.txt")));
        // The reopened menu shows the folder kept.
        click(rowOf(AppDriver.view(home, R.id.shared_to_me_fragment__data__recycler_view), "Vault")
                .findViewById(R.id.shared_node_item__more_menu__image_view));
        waitUntil("the folder's menu", () -> (row[0] = rowOf(ShareJobsTest.findDialog(home.getSupportFragmentManager())
                .getView(), "Available offline")) != null);
        waitUntil("the switch on", () -> ((android.widget.CompoundButton) row[0].findViewById(R.id.manage_menu_bottom_sheet_item__swith)).isChecked());
        ShareJobsTest.findDialog(home.getSupportFragmentManager()).dismiss();

        // The member opens the folder and sees its picture; the viewer's menu on it opens.
        waitUntil("the shared folder", () -> (row[0] = rowOf(
                AppDriver.view(home, R.id.shared_to_me_fragment__data__recycler_view), "Holiday plans")) != null);
        click(row[0]);
        waitUntil("the shared folder's picture", () -> (row[0] = rowOf(
                AppDriver.view(home, R.id.shared_to_me_fragment__data__recycler_view), "beach.jpg")) != null);
        click(row[0]);
        PictureViewComponent picture = AppDriver.start(PictureViewComponent.class,
                ShareJobsTest.started(home, PictureViewComponent.class)).get();
        waitUntil("the overflow button", () -> picture.findViewById(R.id.action_overflow) != null);
        Shadows.shadowOf(picture).clickMenuItem(R.id.action_overflow);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup menu is shown", popup != null && popup.isShowing());
        assertEquals(Arrays.asList("Add to list", "Available offline", picture.getString(R.string.save_to_gallery), "Copy"),
                titles(popup));

        // A folder of the shared list opens with its file; Back returns to the list.
        home.onBackPressed();
        waitUntil("the shared list", () -> (row[0] = rowOf(shared, "Gigs")) != null);
        click(row[0]);
        waitUntil("the list's folder", () -> (row[0] = rowOf(shared, "Encores")) != null);
        click(row[0]);
        waitUntil("the file in the list's folder", () -> rowOf(shared, "encore.txt") != null);
        home.onBackPressed();
        waitUntil("back in the list", () -> rowOf(shared, "tickets.txt") != null && rowOf(shared, "encore.txt") == null);
    }

    @Test
    public void sharedFileInMyListActsFromTheOlderDashboard() throws Exception {
        ServerUser me = ServerUser.register(newEmail("me"));
        ServerUser owner = ServerUser.register(newEmail("other"));
        StubUser other = new StubUser(owner);
        String recipes = other.createFolder("Recipes");
        String soup = moveInto(owner, "soup.txt", "leek".getBytes(StandardCharsets.UTF_8), recipes);
        other.shareWith(recipes, me.mEmail);
        String list = me.api("/opus/list?_a=save", "name=Cooking").getAsString();
        String kitchen = me.api("/opus/folder?_a=save", "name=Kitchen").getAsString();
        me.api("/opus/listitem?_a=add", "list_id=" + list + "&object_ids_json=%5B%22" + soup + "%22%5D");
        AppDriver.server().addFeature(me.mEmail, "dropbox");
        AppDriver.server().mountCloudAccount(me.mEmail, "dropbox", "dbid:AAB1", "Ann Dropbox");

        // My list holds a file another user shares; on the older dashboard its menu downloads it.
        HomeActivity home = signIn(me.mEmail, PASSWORD).get();
        AppDriver.runSync();
        DashboardPager dashboard = OlderScreensJobsTest.openFromTokenPush(home);
        ((ViewPager) AppDriver.view(dashboard, R.id.dashboard_pager_view_pager)).setCurrentItem(1);
        View[] row = new View[1];
        waitUntil("my list", () -> (row[0] = rowOf(dashboard.getCurrentPage().getView(), "Cooking")) != null);
        click(row[0]);
        waitUntil("the shared file in my list", () -> (row[0] = rowOf(dashboard.getCurrentPage().getView(), "soup.txt")) != null);
        click(row[0].findViewById(R.id.opusstorage_item_long_touch_button));
        FilesJobsTest.mountStorage();
        OlderScreensJobsTest.pickFromMenu("Download to device");
        FilesJobsTest.runStartedService(DownloadService.class);
        File[] found = new File[1];
        waitUntil("the shared file on the device", () -> (found[0] = onDevice("soup.txt")) != null && found[0].length() == 4);
        assertArrayEquals(owner.content(soup), Files.readAllBytes(found[0].toPath()));

        // Download to storage copies it into the folder picked in the tree (OK before a pick is refused).
        click(row[0].findViewById(R.id.opusstorage_item_long_touch_button));
        OlderScreensJobsTest.pickFromMenu("Download to storage");
        android.content.Intent picking = ShareJobsTest.started(dashboard, FolderTreeView.class);
        FolderTreeView tree = AppDriver.start(FolderTreeView.class, picking).get();
        click(tree, R.id.positive_btn);
        assertEquals(tree.getString(R.string.select_parent_folder), AppDriver.latestToast());
        ListView folders = AppDriver.view(tree, R.id.opusstorage_folder_tree_list);
        waitUntil("my storage in the tree", () -> (row[0] = ShareJobsTest.viewShowing(folders, "My Storage")) != null);
        click(folders.getChildAt(folders.getPositionForView(row[0])).findViewById(R.id.opusstorage_folder_list_item_tree_button));
        waitUntil("the folder in the tree", () -> (row[0] = ShareJobsTest.viewShowing(folders, "Kitchen")) != null);
        AppDriver.tap(folders.getChildAt(folders.getPositionForView(row[0])));
        AppDriver.advance(android.view.ViewConfiguration.getPressedStateDuration());
        click(tree, R.id.positive_btn);
        Shadows.shadowOf(dashboard).receiveResult(picking, Shadows.shadowOf(tree).getResultCode(), Shadows.shadowOf(tree).getResultIntent());
        waitUntil("the copy on the server", () -> me.named("/opus/file?folder_id=" + kitchen, "soup.txt") != null);
        assertArrayEquals(owner.content(soup), me.content(me.named("/opus/file?folder_id=" + kitchen, "soup.txt").get("id").getAsString()));
        ((ViewPager) AppDriver.view(dashboard, R.id.dashboard_pager_view_pager)).setCurrentItem(0);
        for (String name : new String[]{"My Storage", "Kitchen"}) {
            waitUntil(name, () -> (row[0] = rowOf(dashboard.getCurrentPage().getView(), name)) != null);
            click(row[0]);
        }
        Shadows.shadowOf(dashboard).clickMenuItem(R.id.pager_menu_refresh);
        waitUntil("the copy in the folder", () -> rowOf(dashboard.getCurrentPage().getView(), "soup.txt") != null);
        ((ViewPager) AppDriver.view(dashboard, R.id.dashboard_pager_view_pager)).setCurrentItem(1);
        waitUntil("the shared file in my list", () -> (row[0] = rowOf(dashboard.getCurrentPage().getView(), "soup.txt")) != null);
        // The Dropbox account picked in the tree takes a copy too.
        click(row[0].findViewById(R.id.opusstorage_item_long_touch_button));
        OlderScreensJobsTest.pickFromMenu("Download to storage");
        OlderScreensJobsTest.pickInTree(dashboard, "Ann Dropbox");
        byte[] leek = owner.content(soup);
        waitUntil("the copy in Dropbox", () -> Arrays.equals(leek, AppDriver.server().cloudFiles(me.mEmail).get("dbid:AAB1/soup.txt")));

        // Keeping it on the device redraws the pages that show shared objects, the contacts page too.
        click(row[0].findViewById(R.id.opusstorage_item_long_touch_button));
        OlderScreensJobsTest.pickFromMenu("Keep on device");
        FilesJobsTest.runStartedService(DownloadService.class);
        waitUntil("the shared file kept", () -> OlderScreensJobsTest.names(RuntimeEnvironment.getApplication().getContentResolver(),
                FileDBMetaData.FILE_URI, "queueState > 0").contains("soup.txt"));
    }

    @Test
    public void memberCopiesAndRenamesAFileInsideAFolderSharedWithEditRights() throws Exception {
        ServerUser me = ServerUser.register(newEmail("me"));
        ServerUser owner = ServerUser.register(newEmail("other"));
        String trip = new StubUser(owner).createFolder("Trip");
        String map = moveInto(owner, "map.txt", "north".getBytes(StandardCharsets.UTF_8), trip);
        owner.api("/opus/contactshare?_a=set", "object_id=" + trip + "&share_type=0&users_json=%5B%22"
                + me.mEmail.replace("@", "%40") + "%22%5D&permissionbitmasks_json=%5B%2228%22%5D");
        HomeActivity home = signIn(me.mEmail, PASSWORD).get();
        TabLayout tabs = AppDriver.view(home, R.id.activity_home_tab_layout);
        tabs.getTabAt(2).select();
        View shared = AppDriver.view(home, R.id.shared_to_me_fragment__data__recycler_view);
        View[] row = new View[1];
        waitUntil("the shared folder", () -> (row[0] = rowOf(shared, "Trip")) != null);
        click(row[0]);

        // The member copies a file of the folder into his own storage: the same bytes, its row shown.
        waitUntil("the file in the folder", () -> (row[0] = rowOf(shared, "map.txt")) != null);
        click(row[0].findViewById(R.id.shared_node_item__more_menu__image_view));
        ShareJobsTest.pickFromMenu(home, "Copy");
        tabs.getTabAt(0).select();
        Shadows.shadowOf(home).clickMenuItem(R.id.files_fragment_menu__paste);
        waitUntil("the pasted copy shown", () -> rowOf(FilesJobsTest.openFolder(home).getView(), "map.txt") != null);
        assertArrayEquals(owner.content(map), me.content(me.named("/opus/file", "map.txt").get("id").getAsString()));

        // His rename shows the new name.
        tabs.getTabAt(2).select();
        waitUntil("the file in the folder", () -> (row[0] = rowOf(shared, "map.txt")) != null);
        click(row[0].findViewById(R.id.shared_node_item__more_menu__image_view));
        ShareJobsTest.pickFromMenu(home, "Edit");
        android.widget.EditText[] name = new android.widget.EditText[1];
        waitUntil("the name field", () -> (name[0] = ShareJobsTest.findDialog(home.getSupportFragmentManager()).getDialog()
                .findViewById(R.id.file_edit_dialog__name__text_input_edit_text)) != null);
        name[0].setText("route.txt");
        ShareJobsTest.tapInDialog(home, home.getString(R.string.btn_rename));
        waitUntil("the new name shown", () -> rowOf(shared, "route.txt") != null && rowOf(shared, "map.txt") == null);
        waitUntil("the new name on the server", () -> owner.named("/opus/file?folder_id=" + trip, "route.txt") != null
                && owner.named("/opus/file?folder_id=" + trip, "map.txt") == null);
    }

    @Test
    public void memberWithTheUploadRightUploadsIntoTheSharedFolder() throws Exception {
        ServerUser me = ServerUser.register(newEmail("me"));
        ServerUser owner = ServerUser.register(newEmail("other"));
        StubUser other = new StubUser(owner);
        String minutes = other.createFolder("Minutes");
        moveInto(owner, "agenda.txt", new byte[]{3}, minutes);
        other.shareWith(minutes, me.mEmail);
        String inbox = other.createFolder("Inbox");
        owner.api("/opus/contactshare?_a=set", "object_id=" + inbox + "&share_type=0&users_json=%5B%22"
                + me.mEmail.replace("@", "%40") + "%22%5D&permissionbitmasks_json=%5B%2262%22%5D");
        HomeActivity home = signIn(me.mEmail, PASSWORD).get();
        TabLayout tabs = AppDriver.view(home, R.id.activity_home_tab_layout);
        tabs.getTabAt(2).select();
        View shared = AppDriver.view(home, R.id.shared_to_me_fragment__data__recycler_view);
        View page = (View) shared.getParent().getParent();
        View fab = AppDriver.view(page, R.id.fab);
        View[] row = new View[1];

        // A folder shared without the Upload right offers no add button.
        waitUntil("the read-only folder", () -> (row[0] = rowOf(shared, "Minutes")) != null);
        AppDriver.tap(row[0]);
        waitUntil("its file", () -> rowOf(shared, "agenda.txt") != null);
        assertEquals(View.GONE, fab.getVisibility());
        home.onBackPressed();

        // The member picks two files in the folder shared with the Upload right.
        waitUntil("the folder with the Upload right", () -> (row[0] = rowOf(shared, "Inbox")) != null);
        AppDriver.tap(row[0]);
        waitUntil("its add button", () -> fab.getVisibility() == View.VISIBLE);
        String[] names = {"invoice.txt", "receipt.txt"};
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.tap(fab);
        DialogFragment[] sheet = new DialogFragment[1];
        waitUntil("the add sheet", () -> (sheet[0] = ShareJobsTest.findDialog(home.getSupportFragmentManager())) != null);
        AppDriver.tap(sheet[0].getDialog().findViewById(R.id.fab_submenu__upload__linear_layout));
        FilesJobsTest.answerPicker(home, names, new byte[][]{names[0].getBytes(StandardCharsets.UTF_8),
                names[1].getBytes(StandardCharsets.UTF_8)});
        FilesJobsTest.runStartedService(UploadService.class);

        // The owner's folder holds both with their bytes, and the member sees them in it.
        for (String name : names) {
            waitUntil(name + " in the owner's folder", () -> owner.named("/opus/file?folder_id=" + inbox, name) != null);
            assertArrayEquals(name.getBytes(StandardCharsets.UTF_8),
                    owner.content(owner.named("/opus/file?folder_id=" + inbox, name).get("id").getAsString()));
        }
        FilesJobsTest.pullDown(AppDriver.view(page, com.meltavex.auth.R.id.contentView));
        waitUntil("both files in the folder", () -> rowOf(shared, names[0]) != null && rowOf(shared, names[1]) != null);
    }

    private static File onDevice(String name) throws Exception {
        try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            return files.filter(p -> name.equals(p.getFileName().toString())).map(Path::toFile).findFirst().orElse(null);
        }
    }

    /**
     * Uploads the file as the given user and moves it into the folder; the file's id.
     */
    private static String moveInto(ServerUser user, String name, byte[] content, String folder) throws Exception {
        user.uploadFile(name, content);
        String id = user.named("/opus/file", name).get("id").getAsString();
        user.api("/opus/file?_a=save", "id=" + id + "&folder_id=" + folder);
        return id;
    }

    private static List<String> titles(PopupWindow popup) {
        List<String> out = new ArrayList<>();
        ListView list = find(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()));
        }
        return out;
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
