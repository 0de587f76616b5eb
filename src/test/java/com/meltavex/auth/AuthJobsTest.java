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

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.meltavex.auth.presentation.activity.GCSULoginFormActivity;
import com.meltavex.auth.presentation.activity.LoginFormActivity;
import com.meltavex.auth.presentation.dialogs.ResetPasswordDialog;
import com.meltavex.auth.presentation.fragment.LoginSendEmailFragment;
import com.meltavex.auth.presentation.fragment.SignInFragment;
import com.meltavex.auth.presentation.fragment.SignUpFragment;
import com.meltavex.storage.AppDriver;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.R;
import com.meltavex.storage.view.ProfileActivity;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.CloudStubServer;

/**
 * The sign-in module's jobs, run from the launcher against the stub server.
 */
public class AuthJobsTest extends AppTest {

    private static final int EU_PORT = 18090;

    @Test
    public void signUpKeepsPasswordRulesThenOpensHome() {
        String email = AppDriver.newEmail("signup");
        LoginFormActivity login = AppDriver.openSignInScreen();
        AppDriver.enterEmail(login, email, SignUpFragment.class);
        assertEquals("Password *|Confirm password *", AppDriver.labels(login.getWindow().getDecorView(),
                R.id.create_password_form__edit_text__password, R.id.create_password_form__edit_text__confirm_password));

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
        assertEquals("E-mail address", AppDriver.labels(login.getWindow().getDecorView(), R.id.login_email__text__email));
        AppDriver.enterEmail(login, email, SignInFragment.class);
        assertEquals("E-mail address|Password *", AppDriver.labels(login.getWindow().getDecorView(),
                R.id.sign_in_form__edit_text__email, R.id.sign_in_form__edit_text__password));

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
        LoginFormActivity login = openForgotPassword(email);
        CloudStubServer server = AppDriver.server();

        // A wrong code is refused and a new captcha is fetched.
        String first = server.lastCaptcha();
        android.app.Dialog dialog = AppDriver.latestDialog();
        assertEquals("E-mail address|Please enter the code from the picture", AppDriver.labels(dialog.getWindow().getDecorView(),
                R.id.forgot_password__edit__email, R.id.forgot_password__edit__captcha_code));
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
    public void resetLinkFromMailSetsNewPassword() throws Exception {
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
        enterNewPassword(openResetForm(mailsTo(server, email).get(0).body.trim()), "NewSecret678");
        assertTrue(AppDriver.serverAcceptsPassword(email, "NewSecret678"));
    }

    @Test
    public void signInLinkFromMailSetsPassword() throws Exception {
        String email = AppDriver.newEmail("link");
        AppDriver.createAccount(email, null);
        CloudStubServer server = AppDriver.server();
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
        waitUntil("the sent message", () -> login.getString(R.string.send_email_successfully).equals(latestToast()));
        assertEquals(1, mailsTo(server, email).size());

        // A confirmation that differs keeps Save off; the matching one sets the password.
        android.app.Dialog dialog = openResetForm(mailsTo(server, email).get(0).body.trim());
        ((android.widget.TextView) dialog.findViewById(R.id.change_password__edit__password)).setText("Linked4567");
        ((android.widget.TextView) dialog.findViewById(R.id.change_password__edit__password_confirm)).setText("Linked4568");
        AppDriver.advance(1000);
        assertFalse(((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        enterNewPassword(dialog, "Linked4567");
        assertTrue(AppDriver.serverAcceptsPassword(email, "Linked4567"));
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
    public void googleSignInAsksForPlayServices() {
        LoginFormActivity login = AppDriver.openSignInScreen();
        click(login, R.id.google_sign_in_button);
        waitUntil("the install message", () -> login.getString(R.string.please_install_google_play_service).equals(latestToast()));
    }

    @Test
    public void facebookSignInHandsOffThenReportsCancel() {
        LoginFormActivity login = AppDriver.openSignInScreen();
        // A user is on Facebook's screen for a while; here the result comes at once, so the login
        // subscribes (on an io thread, where it registers for the result) within the click.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        click(login, R.id.facebook_sign_in_button);
        RxJavaPlugins.setIoSchedulerHandler(null);
        Intent handOff = AppDriver.nextStarted(login);
        assertEquals(FacebookActivity.class.getName(), handOff.getComponent().getClassName());

        // The user backs out of Facebook's screen.
        Shadows.shadowOf(login).receiveResult(handOff, Activity.RESULT_CANCELED, null);
        waitUntil("the failure message", () -> login.getString(R.string.login_failed).equals(latestToast()));
    }

    @Test
    public void packageReplacedRunsReceiverForThisPackageOnly() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "MeltaVex local folder");
        assertTrue(folder.mkdirs());
        broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other")));
        assertTrue(folder.exists());

        broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.meltavex.storage")));
        assertFalse(folder.exists());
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
        assertEquals("Password *", AppDriver.labels(gcsu.getWindow().getDecorView(), R.id.gcsu_login_form__edit__password));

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
        assertEquals("Current password *|New password *|Confirm password *", AppDriver.labels(dialog.getWindow().getDecorView(),
                R.id.change_password__edit__oldPassword, R.id.change_password__edit__password, R.id.change_password__edit__password_confirm));
        ((android.widget.TextView) dialog.findViewById(R.id.change_password__edit__oldPassword)).setText(current);
        ((android.widget.TextView) dialog.findViewById(R.id.change_password__edit__password)).setText(changed);
        ((android.widget.TextView) dialog.findViewById(R.id.change_password__edit__password_confirm)).setText(changed);
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Opens a mailed link as the system does (the activity its VIEW intent resolves to) and waits
     * for the new password form.
     */
    private static android.app.Dialog openResetForm(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("nothing opens " + link, target);
        FragmentActivity opened = AppDriver.start(Class.forName(target.activityInfo.name).asSubclass(FragmentActivity.class), view).get();
        // The dialog of the form itself: the forgot-password screen's confirmation may come later.
        android.app.Dialog[] form = new android.app.Dialog[1];
        waitUntil("the new password form", () -> (form[0] = opened.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ResetPasswordDialog).map(f -> ((ResetPasswordDialog) f).getDialog())
                .findFirst().get()) != null);
        return form[0];
    }

    /**
     * Enters and confirms a new password on the reset form and waits for the success message.
     */
    private static void enterNewPassword(android.app.Dialog dialog, String password) {
        ((android.widget.TextView) dialog.findViewById(R.id.change_password__edit__password)).setText(password);
        ((android.widget.TextView) dialog.findViewById(R.id.change_password__edit__password_confirm)).setText(password);
        click(((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the reset", () -> dialog.getContext().getString(R.string.reset_password__success_message).equals(latestToast()));
    }

    /**
     * Delivers a broadcast to the manifest receivers it resolves to, as the system does
     * (Robolectric's own delivery drops the data part of a receiver's intent-filter).
     */
    private static void broadcast(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse("no receiver for " + intent, receivers.isEmpty());
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    private static List<CloudStubServer.Mail> mailsTo(CloudStubServer server, String email) {
        List<CloudStubServer.Mail> mails = server.outbox();
        mails.removeIf(mail -> !mail.to.equalsIgnoreCase(email) || !mail.subject.equals("Password reset"));
        return mails;
    }

    @Test
    public void forgotPasswordCanceledDuringCaptchaCheckDoesNotCrash() {
        openForgotPassword(AppDriver.newEmail("gone"));
        CloudStubServer server = AppDriver.server();
        ((TextView) AppDriver.latestDialog().findViewById(R.id.forgot_password__edit__captcha_code)).setText(server.lastCaptcha());

        // The user sends the right code and cancels the dialog before the check returns.
        TestScheduler io = new TestScheduler();
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        RxJavaPlugins.setErrorHandler(errors::add);
        AppDriver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppDriver.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        RxJavaPlugins.setIoSchedulerHandler(null);
        io.triggerActions();
        AppDriver.advance(1000);
        RxJavaPlugins.setErrorHandler(null);
        assertEquals("[]", errors.toString());
    }

    private static LoginFormActivity openForgotPassword(String email) {
        AppDriver.createAccount(email, AppDriver.PASSWORD);
        CloudStubServer server = AppDriver.server();
        String before = server.lastCaptcha();
        LoginFormActivity login = AppDriver.openSignInScreen();
        AppDriver.enterEmail(login, email, SignInFragment.class);
        click(login, R.id.sign_in_form__image_view__forget_password_button);
        waitUntil("a captcha", () -> server.lastCaptcha() != null && !server.lastCaptcha().equals(before));
        return login;
    }
}
