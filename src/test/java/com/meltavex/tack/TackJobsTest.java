package com.meltavex.tack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltavex.storage.AppDriver;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.home.HomeActivity;
import com.meltavex.tack.lib.TackService;
import com.meltavex.tack.lib.TackServiceService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The on-device hosting (tack) jobs, turned on from the home screen's drawer switch. The app's
 * command channel talks to the stub server's tack gateway, which sends the cloud's commands to the
 * device and gets their results back.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TackJobsTest extends AppTest {

    /** TACK_SSH_PORT of assets/domain.properties: the port the local HTTP server listens on. */
    private static final int PORT = 18022;

    private HomeActivity mHome;
    private TackServiceService mService;

    @After
    public void turnTackOff() throws Exception {
        if (mService != null) {
            switchTackOff(mHome, mService);
        }
    }

    @Test
    public void switchOnMountsTheDeviceAndTheCloudsCommandsActOnIt() throws Exception {
        String email = turnTackOn();
        Map<String, Object> device = AppDriver.server().gateway().device(email);
        assertEquals(true, device.get("bound"));
        assertEquals(18022, device.get("internalPort"));
        writeDeviceFile("Download/notes.txt", "notes");
        File download = new File(Environment.getExternalStorageDirectory(), "Download");

        assertEquals(0, command(email, "mkdir", Map.of("path", "/internal sdcard/Download/Trip", "overwrite", 0))[0]);
        assertEquals(0, command(email, "mkdir", Map.of("path", "/internal sdcard/Download/Trip/Day 1", "overwrite", 0))[0]);
        assertTrue(new File(download, "Trip/Day 1").isDirectory());
        // The same folder again, without overwrite, is refused.
        assertEquals(-19, command(email, "mkdir", Map.of("path", "/internal sdcard/Download/Trip", "overwrite", 0))[0]);

        Object[] renamed = command(email, "rename", Map.of("oldPath", "/internal sdcard/Download/notes.txt",
                "newPath", "/internal sdcard/Download/Trip/plan.txt", "overwrite", 0));
        assertEquals(0, renamed[0]);
        assertEquals(2, ((List<?>) renamed[1]).size());
        assertFalse(new File(download, "notes.txt").exists());

        Object[] info = command(email, "info", Map.of("path", "/internal sdcard/Download/Trip/plan.txt"));
        assertEquals("plan.txt", ((Map<?, ?>) info[1]).get("name"));
        assertEquals(5, ((Map<?, ?>) info[1]).get("size"));
        assertEquals(2, command(email, "info", Map.of("path", "/internal sdcard/Download/notes.txt"))[0]);
    }

    @Test
    public void copyingAFolderOntoOneThatHoldsFilesMergesItsFilesIntoIt() throws Exception {
        String email = turnTackOn();
        writeDeviceFile("Download/Trip/plan.txt", "plan");
        writeDeviceFile("Download/Trip/Day 1/map.txt", "map");
        writeDeviceFile("Download/Backup/old.txt", "old");
        File backup = new File(Environment.getExternalStorageDirectory(), "Download/Backup");

        // The destination is given with a trailing slash.
        assertEquals(0, command(email, "copy", Map.of("srcPath", "/internal sdcard/Download/Trip",
                "dstPath", "/internal sdcard/Download/Backup/", "overwrite", 1))[0]);
        assertEquals("plan", new String(Files.readAllBytes(new File(backup, "plan.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("map", new String(Files.readAllBytes(new File(backup, "Day 1/map.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(backup, "old.txt").isFile());
    }

    @Test
    public void aTunnelTokenOpensTheSshTunnelThatTheCloudFetchesADeviceFileThrough() throws Exception {
        String email = turnTackOn();
        String storageId = storageId();
        writeDeviceFile("Download/hello.txt", "hello from the phone");

        command(email, "store_encoded_path", Map.of("encPath", "lnk1", "decPath", "/internal sdcard/Download/hello.txt"));
        // A tunnel token starts the tunnel; its result comes once the device registers the tunnel.
        assertEquals(0, command(email, "store_access_token", Map.of("tkn", "tkn1",
                "sum", sum(storageId, "GET", "lnk1"), "cnt", 1, "accessMode", "tunnel"))[0]);
        int tunnelPort = (Integer) AppDriver.server().gateway().device(email).get("tunnelPort");

        assertEquals("200 hello from the phone", get(tunnelPort, "/lnk1?tkn=tkn1"));
        // The token was given for one use.
        assertEquals(401, Integer.parseInt(get(tunnelPort, "/lnk1?tkn=tkn1").substring(0, 3)));
    }

    @Test
    public void aRequestWhoseTokenSumDoesNotMatchIsRefused() throws Exception {
        String email = turnTackOn();
        String storageId = storageId();
        writeDeviceFile("Download/secret.txt", "private");

        command(email, "store_encoded_path", Map.of("encPath", "lnk2", "decPath", "/internal sdcard/Download/secret.txt"));
        // The token was signed for another path.
        command(email, "store_access_token", Map.of("tkn", "tkn2", "sum", sum(storageId, "GET", "other"), "cnt", 5, "accessMode", "direct"));

        String reply = get(PORT, "/lnk2?tkn=tkn2");
        assertEquals("401 UNAUTHORIZED: Invalid access token sum", reply);
    }

    // ---------------------------------------------------------------- driving the app

    /**
     * Signs a new user in, turns the drawer's tack switch on, runs the service the app started and
     * waits until the drawer shows it connected (registered, bound and mounted); returns the e-mail.
     */
    private String turnTackOn() throws Exception {
        String email = AppDriver.newEmail("tack");
        mHome = AppDriver.signUpAndSignIn(email, AppDriver.PASSWORD).get();
        mService = switchTackOn(mHome);
        assertEquals(true, AppDriver.server().gateway().device(email).get("mounted"));
        return email;
    }

    /**
     * Turns the drawer's tack switch on, runs the service the app started and waits until the
     * drawer shows it connected (registered, bound and mounted); the running service.
     */
    public static TackServiceService switchTackOn(HomeActivity home) {
        openDrawer(home);
        SwitchCompat tack = tackSwitch(home);
        if (!tack.isChecked()) {
            tack.performClick();
        }
        TackServiceService service = Robolectric.buildService(TackServiceService.class, nextTackIntent()).create().startCommand(0, 1).get();
        AppDriver.waitUntil("the local HTTP server on port " + PORT, TackJobsTest::portOpen);
        String connected = home.getString(R.string.tac_connected);
        AppDriver.waitUntil("the drawer showing " + connected, () -> findAll(home.getWindow().getDecorView(), TextView.class,
                new ArrayList<>()).stream().anyMatch(text -> connected.contentEquals(text.getText())));
        return service;
    }

    /**
     * Turns the drawer's tack switch off, runs the stop the app sent and waits until it stopped.
     */
    public static void switchTackOff(HomeActivity home, TackServiceService service) {
        tackSwitch(home).performClick();
        service.onStartCommand(nextTackIntent(), 0, 2);
        AppDriver.waitUntil("the tack service to stop", () -> !portOpen() && MeltaVexApplication.getApp().appComponent()
                .getTackServiceFacade().getCurrentState() == TackService.State.NONE);
    }

    /**
     * The next intent the app sent to TackServiceService (other services' intents are passed over).
     */
    private static Intent nextTackIntent() {
        Intent[] next = new Intent[1];
        AppDriver.waitUntil("an intent for the tack service", () -> {
            next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return next[0] != null && TackServiceService.class.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    private static String storageId() {
        String[] id = new String[1];
        AppDriver.waitUntil("the storage id of the pin login", () ->
                (id[0] = MeltaVexApplication.getApp().appComponent().getTackServiceFacade().getStorageId()) != null);
        return id[0];
    }

    private static void openDrawer(HomeActivity home) {
        ImageButton[] navigation = new ImageButton[1];
        AppDriver.waitUntil("the toolbar's navigation button", () -> {
            for (Toolbar toolbar : findAll(home.getWindow().getDecorView(), Toolbar.class, new ArrayList<>())) {
                List<ImageButton> buttons = findAll(toolbar, ImageButton.class, new ArrayList<>());
                navigation[0] = buttons.isEmpty() ? navigation[0] : buttons.get(0);
            }
            return navigation[0] != null;
        });
        AppDriver.click(navigation[0]);
    }

    private static SwitchCompat tackSwitch(HomeActivity home) {
        SwitchCompat[] found = new SwitchCompat[1];
        AppDriver.waitUntil("the drawer's tack switch", () ->
                (found[0] = home.getWindow().getDecorView().findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_switch)) != null);
        return found[0];
    }

    private static <T extends View> List<T> findAll(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- the cloud's part

    /**
     * Has the stub's gateway send a command to the user's device: its result's status and data.
     */
    public static Object[] command(String email, String name, Map<String, Object> request) throws Exception {
        return AppDriver.server().gateway().command(email, name, request);
    }

    /**
     * The CSRF sum the cloud signs a request with: MD5 of its sorted, url-encoded description.
     */
    public static String sum(String storageId, String method, String path) throws Exception {
        String description = "method=" + method + "&path=" + path + "&query=&source=WEB&storageId=" + storageId;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(description.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private static void writeDeviceFile(String relative, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * GET on the phone's HTTPS server, trusting the certificate the app ships: "status body".
     */
    public static String get(int port, String pathAndQuery) throws Exception {
        KeyStore certificate = KeyStore.getInstance("BKS");
        try (InputStream in = TackJobsTest.class.getClassLoader().getResourceAsStream("assets/tack_server.bks")) {
            certificate.load(in, "changeit".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(certificate);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + port + pathAndQuery).openConnection();
        connection.setSSLSocketFactory(tls.getSocketFactory());
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        connection.disconnect();
        return status + " " + body.toString("UTF-8");
    }

    private static boolean portOpen() {
        try (java.net.Socket probe = new java.net.Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void aSearchFindsAMatchingFileInASubfolder() throws Exception {
        String email = turnTackOn();
        writeDeviceFile("Download/Trip/Day 1/map.txt", "map");

        List<?> found = (List<?>) command(email, "search", Map.of("path", "/internal sdcard/Download", "query", "map"))[1];
        assertEquals(1, found.size());
        assertEquals("map.txt", ((Map<?, ?>) found.get(0)).get("name"));
    }
}
