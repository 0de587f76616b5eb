package com.meltavex.storage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavex.auth.presentation.activity.LoginFormActivity;
import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.CloudStubServer;

/**
 * The file jobs of the home screen's files tab, run from the program's start against the stub
 * server: listing, folder creation, upload and download.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FilesJobsTest {

    private static final String BASE = "http://127.0.0.1:" + CloudStubServer.DEFAULT_PORT;
    private static CloudStubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = CloudStubServer.launch(CloudStubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void filesTabShowsTheServersFoldersAndFiles() throws Exception {
        String email = "list-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        ServerUser user = ServerUser.register(email, "Secret123!");
        user.createFolder("Holiday photos");
        user.uploadFile("notes.txt", "hello".getBytes(StandardCharsets.UTF_8));

        HomeActivity home = signIn(email, "Secret123!");
        waitFor(() -> shownTexts(home).contains("Holiday photos") && shownTexts(home).contains("notes.txt"), 30000);
    }

    // ---------------------------------------------------------------- driving the app

    private static HomeActivity signIn(String email, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginFormActivity.class);
        Activity login = Robolectric.buildActivity(LoginFormActivity.class, intent).setup().get();
        idle();
        ((EditText) login.findViewById(R.id.login_email__text__email)).setText(email);
        login.findViewById(R.id.login_email__button__send).performClick();
        waitFor(() -> login.findViewById(R.id.sign_in_form__edit_text__password) != null, 20000);
        ((EditText) login.findViewById(R.id.sign_in_form__edit_text__password)).setText(password);
        login.findViewById(R.id.sign_in_form__image_view__send_button).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(login).getNextStartedActivity()) != null, 20000);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        idle();
        return home;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static List<String> shownTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out);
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
     * A user of the stub server seen from outside the app: seeds and reads its storage over HTTP.
     */
    static final class ServerUser {
        private String mCookies;

        static ServerUser register(String email, String password) throws Exception {
            ServerUser user = new ServerUser();
            user.call("POST", "/opus/user?_a=wcregister", "email=" + enc(email) + "&password=" + enc(password), null);
            return user;
        }

        String createFolder(String name) throws Exception {
            return data(call("POST", "/opus/folder?_a=save", "name=" + enc(name), null));
        }

        void uploadFile(String name, byte[] content) throws Exception {
            String url = data(call("POST", "/opus/file?_a=get_upload_url",
                    "name=" + enc(name) + "&size=" + content.length, null));
            call("POST", url.substring(url.indexOf("/opus/")), null, content);
        }

        String files() throws Exception {
            return new String(call("GET", "/opus/file", null, null), StandardCharsets.UTF_8);
        }

        String folders() throws Exception {
            return new String(call("GET", "/opus/folder", null, null), StandardCharsets.UTF_8);
        }

        byte[] content(String fileId) throws Exception {
            return call("GET", "/opus/file?_a=getresource&id=" + fileId, null, null);
        }

        private byte[] call(String method, String path, String form, byte[] raw) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
            c.setRequestMethod(method);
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

        private static String data(byte[] answer) {
            String s = new String(answer, StandardCharsets.UTF_8);
            com.google.gson.JsonObject o = new com.google.gson.JsonParser().parse(s).getAsJsonObject();
            assertEquals(s, "0", o.get("code").getAsString());
            return o.get("data").getAsString();
        }

        private static String enc(String s) throws Exception {
            return URLEncoder.encode(s, "UTF-8");
        }
    }
}
