package com.meltavex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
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
    public void signedOutStartOpensTheTour() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MeltaVexApplication);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        // A first start while signed out shows the tour, on its first page, with its start button.
        assertEquals(TourActivity.class.getName(), next.getComponent().getClassName());
        TourActivity tour = Robolectric.buildActivity(TourActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        StringBuilder shown = new StringBuilder();
        collectTexts(tour.getWindow().getDecorView(), shown);
        System.out.println("First screen: " + TourActivity.class.getSimpleName() + "\n" + shown);
        ViewPager pages = tour.findViewById(R.id.tour__view_pager);
        assertEquals(0, pages.getCurrentItem());
        assertEquals(3, pages.getAdapter().getCount());
        assertTrue(shown.toString().contains(tour.getString(R.string.tour_page_1)));
        View start = tour.findViewById(R.id.tour__button__start);
        assertTrue(start.isShown() && ((TextView) start).getText().length() > 0);

        // Its start button leads to the sign-in screen.
        start.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginFormActivity.class.getName(), Shadows.shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tour.isFinishing());

        // The next start while signed out skips the tour and opens the sign-in screen.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(LoginFormActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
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
