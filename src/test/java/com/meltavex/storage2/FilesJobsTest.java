package com.meltavex.storage2;

import static com.meltavex.storage.AppDriver.click;
import static com.meltavex.storage.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import java.util.List;

import server.CloudStubServer;

/**
 * The file jobs of the home screen's files tab, run from the program's start against the stub
 * server: listing, folder creation, upload and download.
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
    }

    @Test
    public void addButtonCreatesAFolderOnTheServer() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("mkdir"));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        FilesFragment folder = awaitFolder(home);

        View sheet = openAddSheet(folder);
        click(sheet.findViewById(R.id.fab_submenu__new_folder__linear_layout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_create_node_name_edit_text)).setText("Receipts");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        syncAsTheSystemWould("folder");

        AppDriver.syncUntil("the folder on the server", () -> user.named("/opus/folder", "Receipts") != null);
        waitUntil("the folder in the list", () -> shownTexts(openFolder(home)).contains("Receipts"));
    }

    @Test
    public void pickedFileIsUploadedIntoTheOpenFolder() throws Exception {
        ServerUser user = ServerUser.register(AppDriver.newEmail("upload"));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        FilesFragment folder = awaitFolder(home);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] content = "quarterly figures".getBytes(StandardCharsets.UTF_8);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        Files.write(picked.toPath(), content);

        View sheet = openAddSheet(folder);
        click(sheet.findViewById(R.id.fab_submenu__upload__linear_layout));
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("no file picker was opened", picker);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Shadows.shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        runStartedService(UploadService.class);

        waitUntil("the file on the server", () -> user.named("/opus/file", "report.txt") != null);
        assertArrayEquals(content, user.content(user.named("/opus/file", "report.txt").get("id").getAsString()));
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

    private static View openAddSheet(FilesFragment folder) {
        click(folder.getView().findViewById(R.id.fab));
        DialogFragment[] sheet = new DialogFragment[1];
        waitUntil("the add sheet", () -> (sheet[0] = (DialogFragment) folder.getChildFragmentManager()
                .findFragmentByTag("FabSubmenuFragment")) != null && sheet[0].getView() != null);
        return sheet[0].getView();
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
        Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " to be started", () -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Robolectric.buildService(type, started[0]).create().startCommand(0, 1);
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
}
