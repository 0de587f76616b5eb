package com.meltavex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.storage.twofactor.forcelogout.ui.activity.ForceLogoutDialogActivity;
import com.meltavex.storage.view.TokenActivity;
import com.meltavex.storage.view.dialogs.Confirm2FactorSetupDialog;
import com.meltavex.storage.view.dialogs.PinManageDialog;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.CloudStubServer;

/**
 * Two-factor jobs: setting up a PIN (its token mailed), and ending every other session of the
 * account with PIN and token from the screen the token notification opens.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class TwoFactorJobsTest extends AppTest {

    private static final String PIN = "4321";

    @Test
    public void pinIsSetUpWithTheMailedToken() throws IOException {
        String email = AppDriver.newEmail("pin");
        HomeActivity home = AppDriver.signUpAndSignIn(email, AppDriver.PASSWORD).get();
        AppDriver.click(CloudStoragesJobsTest.waitForDrawerRow(home, home.getString(R.string.navigation_item_token)));
        Intent next = AppDriver.nextStarted(home);
        assertEquals(TokenActivity.class.getName(), next.getComponent().getClassName());
        TokenActivity tokens = AppDriver.start(TokenActivity.class, next).get();

        // No PIN yet: the dialog asks for a new one twice, the token to come by e-mail.
        PinManageDialog setup = openManagePin(tokens);
        assertEquals(null, setup.getDialog().findViewById(R.id.oldPin));
        assertTrue(((android.widget.RadioButton) setup.getDialog().findViewById(R.id.radioButtonEmail)).isChecked());
        assertEquals(false, ((android.widget.RadioButton) setup.getDialog().findViewById(R.id.radioButtonTokenapp)).isChecked());
        assertEquals("New PIN *|Confirm new PIN *", AppDriver.labels(setup.getDialog().getWindow().getDecorView(), R.id.pin, R.id.confirmPin));
        assertEquals("By token app", ((TextView) setup.getDialog().findViewById(R.id.radioButtonTokenapp)).getText().toString());
        ((TextView) setup.getDialog().findViewById(R.id.pin)).setText(PIN);
        ((TextView) setup.getDialog().findViewById(R.id.confirmPin)).setText(PIN);
        AppDriver.click(((AlertDialog) setup.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        Confirm2FactorSetupDialog confirm = waitForDialog(tokens, Confirm2FactorSetupDialog.class);
        ((TextView) confirm.getDialog().findViewById(R.id.et_very_pin_hoho)).setText(lastTokenMailedTo(email));
        AppDriver.click(((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        AppDriver.waitUntil("the token confirmed", () -> !hasDialog(tokens, Confirm2FactorSetupDialog.class)
                && !hasDialog(tokens, PinManageDialog.class));

        // The PIN is kept with e-mail delivery: managing it now asks for the current one.
        String elsewhere = signInElsewhere(email);
        AppDriver.waitUntil("the PIN on the server", () -> get("opus/twofactorconfig.json", elsewhere).contains("\"token_delivery_method\":\"email\""));
        PinManageDialog change = openManagePin(tokens);
        assertNotNull(change.getDialog().findViewById(R.id.oldPin));
        assertEquals("Current PIN *", AppDriver.labels(change.getDialog().getWindow().getDecorView(), R.id.oldPin));
        assertEquals("Forgot PIN?", ((TextView) change.getDialog().findViewById(R.id.forgotPin)).getText().toString());

        // Only the delivery method changes, to the token app; the server keeps the new way.
        ((TextView) change.getDialog().findViewById(R.id.oldPin)).setText(PIN);
        AppDriver.click(change.getDialog().findViewById(R.id.radioButtonTokenapp));
        assertEquals(false, ((android.widget.RadioButton) change.getDialog().findViewById(R.id.radioButtonEmail)).isChecked());
        AppDriver.click(((AlertDialog) change.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Confirm2FactorSetupDialog again = waitForDialog(tokens, Confirm2FactorSetupDialog.class);
        ((TextView) again.getDialog().findViewById(R.id.et_very_pin_hoho)).setText(lastTokenMailedTo(email));
        AppDriver.click(((AlertDialog) again.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        AppDriver.waitUntil("the change confirmed", () -> !hasDialog(tokens, Confirm2FactorSetupDialog.class));
        AppDriver.waitUntil("the token app on the server", () -> get("opus/twofactorconfig.json", elsewhere).contains("\"token_delivery_method\":\"tokenapp\""));
    }

    @Test
    public void forceLogoutWithPinAndTokenEndsTheOtherSessions() throws IOException {
        String email = AppDriver.newEmail("logout");
        AppDriver.createAccount(email, AppDriver.PASSWORD);
        String otherSession = signInElsewhereWithPin(email, PIN);
        AppDriver.signIn(email, AppDriver.PASSWORD);
        assertTrue(get("opus/twofactorconfig.json", otherSession).contains("\"code\":\"0\""));

        // As the token notification opens it.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setComponent(new ComponentName("com.meltavex.storage", ForceLogoutDialogActivity.class.getName()));
        ActivityController<ForceLogoutDialogActivity> controller = AppDriver.start(ForceLogoutDialogActivity.class, intent);
        ForceLogoutDialogActivity logout = controller.get();
        EditText pin = (EditText) inputs(logout).get(0);
        EditText token = (EditText) inputs(logout).get(1);
        pin.setText(PIN);
        AppDriver.click(button(logout));
        AppDriver.waitUntil("the token step", () -> token.getVisibility() == View.VISIBLE);

        // The token arrives as the notification's new intent.
        Intent withToken = new Intent(intent).putExtra("token", lastTokenMailedTo(email));
        controller.newIntent(withToken);
        assertEquals(lastTokenMailedTo(email), token.getText().toString());
        AppDriver.click(button(logout));
        AppDriver.waitUntil("the force logout done", logout::isFinishing);

        assertTrue(get("opus/twofactorconfig.json", otherSession).contains("\"code\":\"401\""));
    }

    private static PinManageDialog openManagePin(TokenActivity tokens) {
        Shadows.shadowOf(tokens).clickMenuItem(R.id.token_manage_pin);
        return waitForDialog(tokens, PinManageDialog.class);
    }

    public static <T extends DialogFragment> T waitForDialog(FragmentActivity activity, Class<T> type) {
        AppDriver.waitUntil(type.getSimpleName(), () -> hasDialog(activity, type));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static boolean hasDialog(FragmentActivity activity, Class<?> type) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing());
    }

    private static List<View> inputs(ForceLogoutDialogActivity activity) {
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<View> edits = new java.util.ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof EditText) {
                edits.add(root.getChildAt(i));
            }
        }
        return edits;
    }

    private static Button button(ForceLogoutDialogActivity activity) {
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button) {
                return (Button) root.getChildAt(i);
            }
        }
        throw new AssertionError("no button");
    }

    public static String lastTokenMailedTo(String email) {
        String token = null;
        for (CloudStubServer.Mail mail : AppDriver.server().outbox()) {
            if (email.equalsIgnoreCase(mail.to) && "Security token".equals(mail.subject)) {
                token = mail.body;
            }
        }
        assertNotNull("no token mailed to " + email, token);
        return token;
    }

    /**
     * Signs the account in on another client (straight on the server) and sets its PIN there,
     * through the same session steps and mailed token; gives that client's session cookie.
     */
    private static String signInElsewhereWithPin(String email, String pin) throws IOException {
        String session = signInElsewhere(email);
        Matcher url = Pattern.compile("\"data\":\"[^\"]*/session/([0-9a-f]+)\"").matcher(
                read(request("opus/session.json", "_a=get_setup_url", session)));
        assertTrue(url.find());
        assertEquals(201, request("session/" + url.group(1), "pin_code=" + pin, session).getResponseCode());
        assertEquals(200, request("session/" + url.group(1) + "/token", "token=" + lastTokenMailedTo(email), session)
                .getResponseCode());
        return session;
    }

    /**
     * Signs the account in on another client (straight on the server); gives its session cookie.
     */
    private static String signInElsewhere(String email) throws IOException {
        HttpURLConnection login = request("login", "username=" + email + "&password=" + AppDriver.PASSWORD, null);
        String session = null;
        for (String cookie : login.getHeaderFields().get("Set-Cookie")) {
            if (cookie.startsWith("opus_session=")) {
                session = cookie.split(";")[0];
            }
        }
        assertNotNull(session);
        return session;
    }

    private static String get(String path, String cookie) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + CloudStubServer.DEFAULT_PORT + "/" + path).openConnection();
        connection.setRequestProperty("Cookie", cookie);
        return read(connection);
    }

    private static HttpURLConnection request(String path, String form, String cookie) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + CloudStubServer.DEFAULT_PORT + "/" + path).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        connection.getOutputStream().write(form.replace("@", "%40").getBytes("UTF-8"));
        connection.getResponseCode();
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
