package com.meltavex.tack;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.meltavex.storage.AppDriver;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.presentation.view.home.HomeActivity;
import com.meltavex.tack.lib.TackService;
import com.meltavex.tack.lib.TackServiceService;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;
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
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The on-device hosting (tack) jobs, turned on from the home screen's drawer switch. The cloud's
 * socket channel is not served here: its commands (store_encoded_path, store_access_token) are
 * handed to the channel's own socket listener, as the socket client would deliver them.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TackJobsTest extends AppTest {

    /** TACK_SSH_PORT of assets/domain.properties: the port the local HTTP server listens on. */
    private static final int PORT = 18022;

    private HomeActivity mHome;
    private TackServiceService mService;

    @After
    public void turnTackOff() throws Exception {
        if (mService == null) {
            return;
        }
        tackSwitch(mHome).performClick();
        mService.onStartCommand(nextTackIntent(), 0, 2);
        AppDriver.waitUntil("the tack service to stop", () -> !portOpen() && MeltaVexApplication.getApp().appComponent()
                .getTackServiceFacade().getCurrentState() == TackService.State.NONE);
    }

    @Test
    public void switchOnServesADeviceFileThroughAPathLink() throws Exception {
        Socket socket = turnTackOn();
        String storageId = storageId();
        writeDeviceFile("Download/hello.txt", "hello from the phone");

        command(socket, storageId, "store_encoded_path", new JSONObject()
                .put("encPath", "lnk1").put("decPath", "/internal sdcard/Download/hello.txt"));
        command(socket, storageId, "store_access_token", new JSONObject()
                .put("tkn", "tkn1").put("sum", sum(storageId, "GET", "lnk1")).put("cnt", 1).put("accessMode", "direct"));

        assertEquals("200 hello from the phone", get("/lnk1?tkn=tkn1"));
        // The token was given for one use.
        assertEquals(401, Integer.parseInt(get("/lnk1?tkn=tkn1").substring(0, 3)));
    }

    @Test
    public void aRequestWhoseTokenSumDoesNotMatchIsRefused() throws Exception {
        Socket socket = turnTackOn();
        String storageId = storageId();
        writeDeviceFile("Download/secret.txt", "private");

        command(socket, storageId, "store_encoded_path", new JSONObject()
                .put("encPath", "lnk2").put("decPath", "/internal sdcard/Download/secret.txt"));
        // The token was signed for another path.
        command(socket, storageId, "store_access_token", new JSONObject()
                .put("tkn", "tkn2").put("sum", sum(storageId, "GET", "other")).put("cnt", 5).put("accessMode", "direct"));

        String reply = get("/lnk2?tkn=tkn2");
        assertEquals("401 UNAUTHORIZED: Invalid access token sum", reply);
    }

    // ---------------------------------------------------------------- driving the app

    /**
     * Signs a new user in, turns the drawer's tack switch on, runs the service the app started and
     * waits for its HTTP server; returns the service's socket to the cloud.
     */
    private Socket turnTackOn() throws Exception {
        mHome = AppDriver.signedInNewUser().get();
        openDrawer(mHome);
        SwitchCompat tack = tackSwitch(mHome);
        if (!tack.isChecked()) {
            tack.performClick();
        }
        mService = Robolectric.buildService(TackServiceService.class, nextTackIntent()).create().startCommand(0, 1).get();
        AppDriver.waitUntil("the local HTTP server on port " + PORT, TackJobsTest::portOpen);
        Object channel = field(field(mService, "tackService"), "mCommandChannel");
        // The channel sets its socket before it registers the socket's listeners.
        AppDriver.waitUntil("the socket to the cloud and its command listener", () -> field(channel, "mSocketClient") != null
                && !((Socket) field(channel, "mSocketClient")).listeners("command").isEmpty());
        return (Socket) field(channel, "mSocketClient");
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
     * Delivers a command event to the channel's socket listener: name, storage id, connection id,
     * command id, request.
     */
    private static void command(Socket socket, String storageId, String name, JSONObject request) {
        for (Emitter.Listener listener : socket.listeners("command")) {
            listener.call(name, storageId, "conn1", 7, request);
        }
    }

    /**
     * The CSRF sum the cloud signs a request with: MD5 of its sorted, url-encoded description.
     */
    private static String sum(String storageId, String method, String path) throws Exception {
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
    private static String get(String pathAndQuery) throws Exception {
        KeyStore certificate = KeyStore.getInstance("BKS");
        try (InputStream in = TackJobsTest.class.getClassLoader().getResourceAsStream("assets/tack_server.bks")) {
            certificate.load(in, "changeit".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(certificate);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + PORT + pathAndQuery).openConnection();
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

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
