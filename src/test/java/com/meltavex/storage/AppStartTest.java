package com.meltavex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.auth.presentation.activity.LoginFormActivity;
import com.meltavex.auth.presentation.activity.TourActivity;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the stub cloud server and the launcher activity from the real Application, and prints
 * what the first screen shows (the README's start command runs this test).
 */
public class AppStartTest extends AppTest {

    @Test
    public void signedOutStartOpensTheSignInScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MeltaVexApplication);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        Class<? extends Activity> screen = next.getComponent().getClassName().equals(TourActivity.class.getName())
                ? TourActivity.class : LoginFormActivity.class;
        assertEquals(next.getComponent().getClassName(), screen.getName());
        Activity first = Robolectric.buildActivity(screen, next).setup().get();
        ShadowLooper.idleMainLooper();
        StringBuilder shown = new StringBuilder();
        collectTexts(first.getWindow().getDecorView(), shown);
        System.out.println("First screen: " + screen.getSimpleName() + "\n" + shown);
        assertTrue(shown.length() > 0);
    }

    static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
