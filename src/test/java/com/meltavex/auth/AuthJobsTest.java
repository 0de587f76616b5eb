package com.meltavex.auth;

import static com.meltavex.storage.AppDriver.click;
import static com.meltavex.storage.AppDriver.latestToast;
import static com.meltavex.storage.AppDriver.type;
import static com.meltavex.storage.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.meltavex.auth.presentation.activity.GCSULoginFormActivity;
import com.meltavex.auth.presentation.activity.LoginFormActivity;
import com.meltavex.auth.presentation.activity.TourActivity;
import com.meltavex.auth.presentation.fragment.LoginSendEmailFragment;
import com.meltavex.auth.presentation.fragment.SignInFragment;
import com.meltavex.auth.presentation.fragment.SignUpFragment;
import com.meltavex.storage.AppDriver;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.R;
import com.meltavex.storage.view.ProfileActivity;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.List;

import server.CloudStubServer;

/**
 * The sign-in module's jobs, run from the launcher against the stub server.
 */
public class AuthJobsTest extends AppTest {

    private static final int EU_PORT = 18081;

    @Test
    public void signUpKeepsPasswordRulesThenOpensHome() {
        String email = AppDriver.newEmail("signup");
        LoginFormActivity login = AppDriver.openSignInScreen();
        AppDriver.enterEmail(login, email, SignUpFragment.class);

        // A password without digit and capital is refused and hinted at; nothing reaches the server.
        type(login, R.id.create_password_form__edit_text__password, "password");
        type(login, R.id.create_password_form__edit_text__confirm_password, "password");
        click(login, R.id.next);
        AppDriver.advance(1000);
        assertTrue(AppDriver.currentFragment(login) instanceof SignUpFragment);
        assertEquals(login.getString(R.string.sign_up__password_strength_minimal_requirements_error_message),
                String.valueOf(((TextInputLayout) login.findViewById(R.id.create_password_form__layout__password)).getError()));

        type(login, R.id.create_password_form__edit_text__password, AppDriver.PASSWORD);
        type(login, R.id.create_password_form__edit_text__confirm_password, AppDriver.PASSWORD + "x");
        click(login, R.id.next);
        assertEquals(login.getString(R.string.notification_password_confirm_error), latestToast());
        assertFalse(AppDriver.serverAcceptsPassword(email, AppDriver.PASSWORD));

        type(login, R.id.create_password_form__edit_text__confirm_password, AppDriver.PASSWORD);
        click(login, R.id.next);
        assertNotNull(AppDriver.followToHome(login).get());
        assertTrue(AppDriver.serverAcceptsPassword(email, AppDriver.PASSWORD));
    }

    @Test
    public void signInRefusesWrongPasswordThenOpensHome() {
        String email = AppDriver.newEmail("signin");
        AppDriver.createAccount(email, AppDriver.PASSWORD);
        LoginFormActivity login = AppDriver.openSignInScreen();
        AppDriver.enterEmail(login, email, SignInFragment.class);

        type(login, R.id.sign_in_form__edit_text__password, "Wrong12345");
        click(login, R.id.sign_in_form__image_view__send_button);
        waitUntil("the refusal", () -> login.getString(R.string.login_failed).equals(latestToast()));
        assertNull(AppDriver.nextStarted(login));
        assertTrue(AppDriver.currentFragment(login) instanceof SignInFragment);

        type(login, R.id.sign_in_form__edit_text__password, AppDriver.PASSWORD);
        click(login, R.id.sign_in_form__image_view__send_button);
        assertNotNull(AppDriver.followToHome(login).get());
    }

    @Test
    public void forgotPasswordMailsResetAfterCaptcha() {
        String email = AppDriver.newEmail("forgot");
        AppDriver.createAccount(email, AppDriver.PASSWORD);
        CloudStubServer server = AppDriver.server();
        String before = server.lastCaptcha();
        LoginFormActivity login = AppDriver.openSignInScreen();
        AppDriver.enterEmail(login, email, SignInFragment.class);
        click(login, R.id.sign_in_form__image_view__forget_password_button);
        waitUntil("a captcha", () -> server.lastCaptcha() != null && !server.lastCaptcha().equals(before));

        // A wrong code is refused and a new captcha is fetched.
        String first = server.lastCaptcha();
        android.app.Dialog dialog = AppDriver.latestDialog();
        ((android.widget.TextView) dialog.findViewById(R.id.forgot_password__edit__captcha_code)).setText("x" + first);
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the captcha refusal", () -> login.getString(R.string.captcha_error).equals(latestToast())
                && !first.equals(server.lastCaptcha()));
        assertTrue(mailsTo(server, email).isEmpty());

        ((android.widget.TextView) dialog.findViewById(R.id.forgot_password__edit__captcha_code)).setText(server.lastCaptcha());
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the reset mail", () -> !mailsTo(server, email).isEmpty());
        waitUntil("the confirmation", () -> dialog != AppDriver.latestDialog() && AppDriver.latestDialog().isShowing());
    }

    @Test
    public void resetLinkFromMailSetsNewPassword() {
        String email = AppDriver.newEmail("reset");
        AppDriver.createAccount(email, AppDriver.PASSWORD);
        CloudStubServer server = AppDriver.server();
        LoginFormActivity login = AppDriver.openSignInScreen();
        AppDriver.enterEmail(login, email, SignInFragment.class);
        click(login, R.id.sign_in_form__image_view__forget_password_button);
        waitUntil("a captcha", () -> server.lastCaptcha() != null);
        waitUntil("the captcha field", () -> AppDriver.latestDialog().findViewById(R.id.forgot_password__edit__captcha_code) != null);
        android.app.Dialog forgot = AppDriver.latestDialog();
        ((android.widget.TextView) forgot.findViewById(R.id.forgot_password__edit__captcha_code)).setText(server.lastCaptcha());
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the reset mail", () -> !mailsTo(server, email).isEmpty());
        waitUntil("the confirmation", () -> forgot != AppDriver.latestDialog() && AppDriver.latestDialog().isShowing());

        // The user opens the mailed link in the app and picks a new password.
        String link = mailsTo(server, email).get(0).body.trim();
        LoginFormActivity opened = AppDriver.start(LoginFormActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link), login, LoginFormActivity.class)).get();
        waitUntil("the new password form", () -> AppDriver.latestDialog().findViewById(R.id.change_password__edit__password) != null);
        android.app.Dialog dialog = AppDriver.latestDialog();
        ((android.widget.TextView) dialog.findViewById(R.id.change_password__edit__password)).setText("NewSecret678");
        ((android.widget.TextView) dialog.findViewById(R.id.change_password__edit__password_confirm)).setText("NewSecret678");
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the reset", () -> opened.getString(R.string.reset_password__success_message).equals(latestToast()));
        assertTrue(AppDriver.serverAcceptsPassword(email, "NewSecret678"));
    }

    @Test
    public void changePasswordFromProfile() {
        String email = AppDriver.newEmail("change");
        HomeActivity home = AppDriver.signUpAndSignIn(email, AppDriver.PASSWORD).get();
        click(home, R.id.material_drawer_account_header_current);
        Intent next = AppDriver.nextStarted(home);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity profile = AppDriver.start(ProfileActivity.class, next).get();

        // A wrong current password is refused by the server.
        changePassword(profile, "Wrong12345", "Changed9876");
        waitUntil("the refusal", () -> profile.getString(R.string.change_password_error_old_pasword).equals(latestToast()));
        assertTrue(AppDriver.serverAcceptsPassword(email, AppDriver.PASSWORD));

        changePassword(profile, AppDriver.PASSWORD, "Changed9876");
        waitUntil("the change", () -> profile.getString(R.string.password_changed_succ).equals(latestToast()));
        assertTrue(AppDriver.serverAcceptsPassword(email, "Changed9876"));
    }

    @Test
    public void logOutReturnsToSignInScreen() {
        Intent next = logOut(AppDriver.signedInNewUser().get());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity again = AppDriver.start(HomeActivity.class, next).get();
        assertEquals(LoginFormActivity.class.getName(), AppDriver.nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void twitterSignInReportsFailure() {
        LoginFormActivity login = AppDriver.openSignInScreen();
        click(login, R.id.twitter_sign_in_button);
        waitUntil("a failure message", () -> latestToast() != null);
        assertTrue(latestToast().equals(login.getString(R.string.login_failed))
                || latestToast().equals("Not available for this server"));
        assertNull(AppDriver.nextStarted(login));
    }

    @Test
    public void tourShownOnFirstSignedOutStartOnly() {
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(TourActivity.class.getName(),
                Shadows.shadowOf(first).peekNextStartedActivity().getComponent().getClassName());
        AppDriver.followToSignInScreen(first);

        for (int start = 0; start < 2; start++) {
            HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
            assertEquals(LoginFormActivity.class.getName(), AppDriver.nextStarted(again).getComponent().getClassName());
        }
    }

    @Test
    public void serverChoiceSendsSignUpAndSignInToChosenServer() throws Exception {
        CloudStubServer eu = CloudStubServer.launch(EU_PORT);
        try {
            String euOnly = AppDriver.newEmail("eu");
            String comOnly = AppDriver.newEmail("com");
            AppDriver.createAccount(comOnly, "Com12345");
            LoginFormActivity login = AppDriver.openSignInScreen();
            chooseServer(login, R.id.server_choice__radio_button__eu);
            assertEquals(login.getString(R.string.ss_meltavex_eu), AppDriver.<TextView>view(login,
                    R.id.server_choice__text__current_server).getText().toString());

            // A new address signs up on the EU server only.
            AppDriver.enterEmail(login, euOnly, SignUpFragment.class);
            type(login, R.id.create_password_form__edit_text__password, AppDriver.PASSWORD);
            type(login, R.id.create_password_form__edit_text__confirm_password, AppDriver.PASSWORD);
            click(login, R.id.next);
            logOut(AppDriver.followToHome(login).get());
            assertTrue(AppDriver.serverAcceptsPassword(EU_PORT, euOnly, AppDriver.PASSWORD));
            assertFalse(AppDriver.serverAcceptsPassword(euOnly, AppDriver.PASSWORD));

            // The choice outlives the sign-out: the address signs in on the EU server.
            logOut(AppDriver.signIn(euOnly, AppDriver.PASSWORD).get());

            // Back on COM, the EU address is unknown (the user's slip: sign-up is offered), and the
            // COM account signs in.
            login = AppDriver.openSignInScreen();
            chooseServer(login, R.id.server_choice__radio_button__com);
            AppDriver.enterEmail(login, euOnly, SignUpFragment.class);
            assertNotNull(AppDriver.signIn(comOnly, "Com12345").get());
        } finally {
            eu.stop();
        }
    }

    @Test
    public void gcsuAccountSignsInAtGcsuBridge() {
        String email = AppDriver.newEmail("gcsu");
        AppDriver.createAccount(email, AppDriver.PASSWORD, "gccas");
        LoginFormActivity login = AppDriver.openSignInScreen();
        type(login, R.id.login_email__text__email, email);
        click(login, R.id.login_email__button__send);
        Intent[] next = new Intent[1];
        waitUntil("the GCSU password screen", () -> (next[0] = AppDriver.nextStarted(login)) != null);
        assertEquals(GCSULoginFormActivity.class.getName(), next[0].getComponent().getClassName());
        GCSULoginFormActivity gcsu = AppDriver.start(GCSULoginFormActivity.class, next[0]).get();
        assertEquals(email, AppDriver.<TextView>view(gcsu, R.id.gcsu_login_form__text__email).getText().toString());

        type(gcsu, R.id.gcsu_login_form__edit__password, "Wrong12345");
        click(gcsu, R.id.gcsu_login_form__button__send);
        waitUntil("the refusal", () -> gcsu.getString(R.string.login_failed).equals(latestToast()));
        assertNull(AppDriver.nextStarted(gcsu));

        type(gcsu, R.id.gcsu_login_form__edit__password, AppDriver.PASSWORD);
        click(gcsu, R.id.gcsu_login_form__button__send);
        assertNotNull(AppDriver.followToHome(gcsu).get());
        // The plain sign-in does not take a GCSU account's password.
        assertFalse(AppDriver.serverAcceptsPassword(email, AppDriver.PASSWORD));
    }

    @Test
    public void accountWithoutPasswordOffersSignInMail() {
        String email = AppDriver.newEmail("nopass");
        AppDriver.createAccount(email, null, "regular");
        LoginFormActivity login = AppDriver.openSignInScreen();
        AppDriver.enterEmail(login, email, LoginSendEmailFragment.class);
        android.view.ViewGroup screen = (android.view.ViewGroup) AppDriver.currentFragment(login).getView();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < screen.getChildCount(); i++) {
            texts.append(((TextView) screen.getChildAt(i)).getText()).append('|');
        }
        assertEquals(String.format(login.getString(R.string.login_form_without_password_message), email)
                + "|" + login.getString(R.string.send_email) + "|||", texts.toString());

        click(login, R.id.login_send_email_button_send_text);
        waitUntil("the confirmation", () -> login.getString(R.string.send_email_successfully).equals(latestToast()));
        assertEquals(1, mailsTo(AppDriver.server(), email).size());
    }

    /**
     * Signs out from the home screen's drawer; returns what the app starts next.
     */
    private static Intent logOut(HomeActivity home) {
        click(home, R.id.material_drawer_account_header_logout);
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent[] next = new Intent[1];
        waitUntil("the restart", () -> (next[0] = Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void chooseServer(LoginFormActivity login, int radioButton) {
        click(login, R.id.server_choice__text__change_action);
        android.app.Dialog dialog = AppDriver.latestDialog();
        assertEquals(login.getString(R.string.ss_meltavex_com) + "|" + login.getString(R.string.ss_meltavex_eu),
                ((TextView) dialog.findViewById(R.id.server_choice__radio_button__com)).getText() + "|"
                        + ((TextView) dialog.findViewById(R.id.server_choice__radio_button__eu)).getText());
        click(dialog.findViewById(radioButton));
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static void changePassword(ProfileActivity profile, String current, String changed) {
        click(profile, R.id.change_pwd);
        android.app.Dialog dialog = AppDriver.latestDialog();
        ((android.widget.TextView) dialog.findViewById(R.id.change_password__edit__oldPassword)).setText(current);
        ((android.widget.TextView) dialog.findViewById(R.id.change_password__edit__password)).setText(changed);
        ((android.widget.TextView) dialog.findViewById(R.id.change_password__edit__password_confirm)).setText(changed);
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static List<CloudStubServer.Mail> mailsTo(CloudStubServer server, String email) {
        List<CloudStubServer.Mail> mails = server.outbox();
        mails.removeIf(mail -> !mail.to.equalsIgnoreCase(email) || !mail.subject.equals("Password reset"));
        return mails;
    }
}
