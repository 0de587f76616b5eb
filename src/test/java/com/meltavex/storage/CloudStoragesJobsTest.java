package com.meltavex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.meltavex.storage.service.OpusFirebaseMessage;
import com.meltavex.storage.view.DashboardPager;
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
        String[][] pastes = {{"plan.txt", "Copy", "Dropbox (Ann Dropbox)", "dbid:AAB1/"},
                {"notes.txt", "Move", "Dropbox (Ann Dropbox)", "dbid:AAB1/"},
                {"photo.txt", "Move", "Google Drive (ann@example.com)", "g-7781/"},
                {"memo.txt", "Copy", "Google Drive (ann@example.com)", "g-7781/"}};
        for (String[] paste : pastes) {
            user.uploadFile(paste[0], ("content of " + paste[0]).getBytes(StandardCharsets.UTF_8));
        }
        AppDriver.server().mountCloudAccount(user.mEmail, "dropbox", "dbid:AAB1", "Ann Dropbox");
        AppDriver.server().mountCloudAccount(user.mEmail, "googledrive", "g-7781", "ann@example.com");
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();

        // A copy keeps the online original, a move removes it.
        for (String[] paste : pastes) {
            openStorage(home, "My Storage");
            pasteInto(home, user.mEmail, paste[0], paste[1], paste[2], paste[3]);
            assertEquals(paste[1] + " " + paste[0] + ": the original stays", paste[1].equals("Copy"),
                    user.named("/opus/file", paste[0]) != null);
        }
    }

    /**
     * Copies or moves a file of the open folder, pastes it into a storage of the drawer and waits
     * for it (its content "content of NAME") in the server's store of that account.
     */
    private static void pasteInto(HomeActivity home, String email, String file, String action, String storage, String folder) {
        ShareJobsTest.pickFromItemMenu(home, file, action);
        openStorage(home, storage);
        Shadows.shadowOf(home).clickMenuItem(R.id.files_fragment_menu__paste);
        AppDriver.waitUntil(file + " in " + storage, () -> new String(AppDriver.server().cloudFiles(email)
                .get(folder + file), StandardCharsets.UTF_8).equals("content of " + file));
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
}
