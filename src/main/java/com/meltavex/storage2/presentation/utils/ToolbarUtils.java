/*
 * Installs a toolbar as the activity's support action bar, with a close icon as up navigation and
 * the given title.
 */
package com.meltavex.storage2.presentation.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.meltavex.storage.R;

public class ToolbarUtils {

    public static void setupToolbar(@Nullable FragmentActivity activity,
                                    @Nullable Toolbar toolbar,
                                    @NonNull String title) {
        // Does nothing unless the activity is an AppCompatActivity and a toolbar is given.
        if (activity != null && activity instanceof AppCompatActivity && toolbar != null) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

            appCompatActivity.setSupportActionBar(toolbar);

            // The action bar's own title is hidden, so the title shown is the one set on the
            // toolbar.
            appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
            toolbar.setTitle(title);
        }
    }
}
