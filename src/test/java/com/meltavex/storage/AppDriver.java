package com.meltavex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meltavex.auth.presentation.activity.LoginFormActivity;
import com.meltavex.auth.presentation.activity.TourActivity;
import com.meltavex.auth.presentation.fragment.SignInFragment;
import com.meltavex.auth.presentation.fragment.SignUpFragment;
import com.meltavex.commonmodel.helpers.AccountSyncHelper;
import com.meltavex.storage.model.syncadapter.SyncAdapter;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import server.CloudStubServer;

import timber.log.Timber;

/**
 * Shared test driver: the stub server (started once, shared by tests), waiting on the main looper
 * while background work runs, text entry and clicks, and signing up or in through the real screens.
 */
public final class AppDriver {

    public static final long TIMEOUT_MS = 30000;
    public static final String PASSWORD = "Secret12345";

    private static CloudStubServer sServer;
    private static boolean sLogging;
    private static final AtomicInteger sUserCount = new AtomicInteger();

    private AppDriver() {
    }

    /**
     * The stub server, started on its default port the first time it is asked for. Call it from
     * the test class's @BeforeClass (and stopServer from @AfterClass): the app's HTTP client takes
     * the trust store set here when the Application is made, before each test.
     */
    public static synchronized CloudStubServer server() {
        if (sServer == null) {
            // Another test run on this machine may hold the port for a while.
            long end = System.currentTimeMillis() + 1200000;
            while (sServer == null) {
                try {
                    sServer = CloudStubServer.launch(CloudStubServer.DEFAULT_PORT);
                } catch (IOException e) {
                    if (System.currentTimeMillis() > end) {
                        throw new IllegalStateException("Stub server did not start", e);
                    }
                    sleep(1000);
                }
            }
        }
        if (Boolean.getBoolean("driver.log") && !sLogging) {
            sLogging = true;
            ShadowLog.stream = System.out;
            Timber.plant(new Timber.DebugTree());
        }
        return sServer;
    }

    /**
     * Drops the app's static singletons (the controller and the preferences helper), which would
     * keep an earlier test's Application, so that a test starts as a fresh process would.
     */
    public static void freshProcess() throws Exception {
        clear(com.meltavex.storage.controller.Controller.class, "controller");
        clear(com.meltavex.storage.helpers.SharedPreferencesHelper.class, "sInstance");
        clear(com.meltavex.storage.helpers.CopyrightNoticeHelper.class, "instance");
        // FileProvider keeps each authority's roots, which name the last test's data folder.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private static void clear(Class<?> type, String staticField) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Stops the stub server (call it from @AfterClass), so that other test classes of this JVM
     * can bind its port.
     */
    public static synchronized void stopServer() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }

    /**
     * A fresh e-mail address that no account on the server uses yet.
     */
    public static String newEmail(String prefix) {
        return prefix + System.nanoTime() + "-" + sUserCount.incrementAndGet() + "@example.com";
    }

    /**
     * Runs the main looper and sleeps briefly until the condition holds; fails after TIMEOUT_MS.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        waitUntil("condition", condition);
    }

    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            ShadowLooper.idleMainLooper();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                // Not ready yet (a view or fragment still missing).
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            sleep(25);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Lets debounced and delayed work on the main looper run by moving its clock on.
     */
    public static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    public static <T extends View> T view(View root, int id) {
        T view = root.findViewById(id);
        assertNotNull("view " + root.getResources().getResourceEntryName(id), view);
        return view;
    }

    /**
     * The labels the given fields show, joined by "|": a field's hint (shown by its TextInputLayout
     * where it has one), with " *" when what is typed is masked.
     */
    public static String labels(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            TextView field = view(root, id);
            android.view.ViewParent parent = field.getParent();
            while (parent != null && !(parent instanceof android.support.design.widget.TextInputLayout)) {
                parent = parent.getParent();
            }
            out.append(out.length() > 0 ? "|" : "")
                    .append(parent != null ? ((android.support.design.widget.TextInputLayout) parent).getHint() : field.getHint())
                    .append(field.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod ? " *" : "");
        }
        return out.toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity activity, int id) {
        View view = view(activity, id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Touches the middle of the view as a finger does, once the screen shows it there (frames are
     * drawn, as a device would, while a page scrolls in): down and up, dispatched to its window.
     */
    public static void tap(View view) {
        int[] at = new int[2];
        Rect shown = new Rect();
        waitUntil("the view on screen", () -> {
            advance(16);
            View window = view.getRootView();
            window.draw(new Picture().beginRecording(window.getWidth(), window.getHeight()));
            view.getLocationInWindow(at);
            return view.getGlobalVisibleRect(shown)
                    && shown.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        });
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    public static String latestToast() {
        ShadowLooper.idleMainLooper();
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /**
     * The activity the given one started last (consuming it), or null.
     */
    public static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Starts the launcher while signed out and follows it (past the tour, if shown) to the sign-in
     * screen.
     */
    public static LoginFormActivity openSignInScreen() {
        server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return followToSignInScreen(home);
    }

    /**
     * Follows what the given activity started last (TourActivity or LoginFormActivity) to the
     * sign-in screen.
     */
    public static LoginFormActivity followToSignInScreen(Activity from) {
        Intent next = nextStarted(from);
        assertNotNull("nothing started after " + from.getClass().getSimpleName(), next);
        if (TourActivity.class.getName().equals(next.getComponent().getClassName())) {
            TourActivity tour = start(TourActivity.class, next).get();
            click(tour, R.id.tour__button__start);
            next = nextStarted(tour);
            assertNotNull("the tour started nothing", next);
        }
        assertEquals(LoginFormActivity.class.getName(), next.getComponent().getClassName());
        return start(LoginFormActivity.class, next).get();
    }

    /**
     * Enters the e-mail on the sign-in screen's first step and waits for the fragment of the given
     * type (SignInFragment for a known account, SignUpFragment for a new one).
     */
    public static <F extends Fragment> F enterEmail(LoginFormActivity login, String email, Class<F> expected) {
        type(login, R.id.login_email__text__email, email);
        click(login, R.id.login_email__button__send);
        waitUntil("the " + expected.getSimpleName(), () -> expected.isInstance(currentFragment(login)));
        return expected.cast(currentFragment(login));
    }

    public static Fragment currentFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.login_activity_main_container);
    }

    /**
     * Waits until the given activity opens HomeActivity, then starts it and waits for its start-up
     * to finish.
     */
    public static ActivityController<HomeActivity> followToHome(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil("HomeActivity to be opened", () -> {
            next[0] = nextStarted(from);
            return next[0] != null;
        });
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        ActivityController<HomeActivity> home = start(HomeActivity.class, next[0]);
        waitUntil("the signed-in home screen", () -> home.get().findViewById(R.id.activity_home_view_pager) != null
                && ((android.support.v4.view.ViewPager) home.get().findViewById(R.id.activity_home_view_pager)).getAdapter() != null);
        return home;
    }

    /**
     * Signs up a new account with the given password through the sign-up screen and returns the
     * signed-in home screen.
     */
    public static ActivityController<HomeActivity> signUpAndSignIn(String email, String password) {
        LoginFormActivity login = openSignInScreen();
        enterEmail(login, email, SignUpFragment.class);
        type(login, R.id.create_password_form__edit_text__password, password);
        type(login, R.id.create_password_form__edit_text__confirm_password, password);
        click(login, R.id.next);
        return followToHome(login);
    }

    /**
     * Signs in to an existing account through the sign-in screen and returns the home screen.
     */
    public static ActivityController<HomeActivity> signIn(String email, String password) {
        LoginFormActivity login = openSignInScreen();
        enterEmail(login, email, SignInFragment.class);
        type(login, R.id.sign_in_form__edit_text__password, password);
        click(login, R.id.sign_in_form__image_view__send_button);
        return followToHome(login);
    }

    /**
     * The newest dialog the app shows (an AlertDialog of a dialog fragment, a progress dialog).
     */
    public static android.app.Dialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the newest support AlertDialog.
     */
    public static void pressDialogButton(int which) {
        android.app.Dialog dialog = latestDialog();
        assertNotNull("no dialog shown", dialog);
        click(((android.support.v7.app.AlertDialog) dialog).getButton(which));
    }

    /**
     * Makes an account straight on the stub server (no app involved), for jobs that start signed
     * out with an existing account (a null password: an account without one).
     */
    public static void createAccount(String email, String password) {
        createAccount(email, password, "regular");
    }

    /**
     * Makes an account of the given registration type ("gccas" for a GCSU one) on the stub server;
     * a null password makes an account without password.
     */
    public static void createAccount(String email, String password, String type) {
        String body = post(CloudStubServer.DEFAULT_PORT, "opus/user.json", "_a=wcregister&email=" + encode(email)
                + (password == null ? "" : "&password=" + encode(password)) + "&type=" + type);
        if (!body.contains("\"code\":\"0\"")) {
            throw new IllegalStateException("Account not made: " + body);
        }
    }

    /**
     * True when the stub server signs the account in with this password.
     */
    public static boolean serverAcceptsPassword(String email, String password) {
        return serverAcceptsPassword(CloudStubServer.DEFAULT_PORT, email, password);
    }

    /**
     * True when the stub server on the given port signs the account in with this password.
     */
    public static boolean serverAcceptsPassword(int port, String email, String password) {
        return post(port, "login", "username=" + encode(email) + "&password=" + encode(password)).contains("\"code\":\"0\"");
    }

    private static String post(int port, String path, String form) {
        server();
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL("http://127.0.0.1:" + port + "/" + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").hasNext() ? in.next() : "";
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the app's sync adapter once over every pending local change, as the system's sync
     * manager does after the app writes to its content provider (Robolectric has no sync manager).
     */
    public static void runSync() {
        Context app = RuntimeEnvironment.getApplication();
        Account[] accounts = AccountManager.get(app).getAccountsByType(AccountSyncHelper.ACCOUNT_TYPE);
        Account account = accounts.length > 0 ? accounts[0] : null;
        Thread sync = new Thread(() -> new SyncAdapter(app, true).onPerformSync(account, new Bundle(),
                "com.meltavex.storage.model.db.filescontentprovider", null, new SyncResult()));
        sync.start();
        waitUntil("the sync adapter run", () -> !sync.isAlive());
    }

    /**
     * Runs the sync adapter, as the system would after the app's local changes, until the
     * condition holds (Robolectric has no sync manager).
     */
    public static void syncUntil(String what, Callable<Boolean> condition) {
        waitUntil(what, () -> {
            runSync();
            return condition.call();
        });
    }

    /**
     * A new account on the server (signed up through the app), then signed in: its home screen.
     */
    public static ActivityController<HomeActivity> signedInNewUser() {
        return signUpAndSignIn(newEmail("user"), PASSWORD);
    }
}
