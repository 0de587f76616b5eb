/*
 * Builds a custom title view for an AppCompat activity's support action bar. getGradientActionBar
 * fetches the bar and passes it to configActionBar with home-as-up and the translucent style on
 * and no font family. configActionBar inflates the title layout, sets its text and hides its
 * spinner. In translucent mode it also applies a background drawable, white normal-weight text and
 * custom-only display options, then installs the view.
 */
package com.meltavex.storage.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltavex.storage.R;

public class ActionBarHelper {

    /**
     * Holds the title's previous typeface, captured just before a font family replaces it; being
     * static, it is shared by every call.
     */
    private static Typeface fontType;

    public static ActionBar getGradientActionBar(AppCompatActivity activity, String title) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Passes a null font family, so the typeface branch in configActionBar is skipped on this
        // path.
        configActionBar(activity, actionBar, title, true, null, true);
        return actionBar;
    }

    private static void configActionBar(Context activity, ActionBar actionBar,
                                        String title, boolean displayHomeAsUp, String fontFamily,
                                        boolean appTranslucentStyle) {
        // The bar is null when the activity has no support action bar; nothing is configured then,
        // and getGradientActionBar returns null.
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setHomeButtonEnabled(true);

            RelativeLayout headerLayout = (RelativeLayout) LayoutInflater.from(activity).
                    inflate(R.layout.layout_actionbar_title, null);
            TextView tvTitle = (TextView) headerLayout.findViewById(R.id.actionbarTitle);

            if (fontFamily != null) {
                final Typeface tf = Typeface.create(fontFamily,
                        Typeface.NORMAL);
                fontType = tvTitle.getTypeface();
                tvTitle.setTypeface(tf);
            }

            tvTitle.setText(title);

            //No Spinner at the moment, just need to draw txt
            Spinner spinner = (Spinner) headerLayout.findViewById(R.id.actionbarTitleSpinner);
            spinner.setVisibility(View.GONE);

            if (appTranslucentStyle) {
                actionBar.setBackgroundDrawable(
                        activity.getResources().getDrawable(R.drawable.translucent_popup_menu));
                tvTitle.setTextColor(Color.WHITE);
                // Resets the text to the default typeface, so any typeface applied from fontFamily
                // above does not survive in translucent mode.
                tvTitle.setTypeface(null, Typeface.NORMAL);
                // Replaces every display flag with custom-only, which is why home-as-up is set
                // again afterwards rather than before.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            }
            // Must follow setDisplayOptions, otherwise the mask above would clear the home-as-up
            // flag.
            actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUp);
            actionBar.setLogo(R.drawable.logo_ab);
            actionBar.setCustomView(headerLayout);
        }


    }
}
