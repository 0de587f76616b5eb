/*
 * Shows a bottom sheet whose rows come from a menu resource chosen by the subclass, plus an
 * optional title. The layout is inflated in onCreateView, the parent binds the views in
 * onViewCreated, and then the menu is filled; picking a row passes its id to the listener and
 * closes the sheet.
 */
package com.meltavex.storage2.presentation.view.base;

import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.meltavex.storage.R;

/**
 * Base class for Bottom sheets with action items.
 */
public abstract class BaseActionsBottomSheetDialog extends BaseBottomSheetDialog
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Read once in onViewCreated, so it must be set before the view is created; later changes are
     * not shown.
     */
    public String title;

    public interface ActionsListener {
        void onActionItemSelected(int menuItemId);
    }

    @BindView(R.id.bottom_sheet_dialog_actions_navigation_view) NavigationView mActionsNavigationView;

    @Nullable
    @BindView(R.id.bottom_sheet_dialog_actions_title_text_view) TextView mTitleTextView;

    @NonNull private ActionsListener mActionsListener;

    public void setActionsListener(@NonNull ActionsListener actionsListener) {
        // A null argument fails here at once; leaving the listener unset is allowed, and then
        // picking a row only closes the sheet.
        if (actionsListener == null) {
            throw new NullPointerException("mActionsListener");
        }
        mActionsListener = actionsListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_dialog_actions, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated must run first because it binds mActionsNavigationView; a subclass
        // that returns 0 from getActionsMenu gets an IllegalArgumentException.
        if (getActionsMenu() != 0) {
            mActionsNavigationView.inflateMenu(getActionsMenu());
            mActionsNavigationView.setNavigationItemSelectedListener(this);
        } else {
            throw new IllegalArgumentException("Not correct menu resource has passed");
        }
        if (mTitleTextView != null
                && !TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (mActionsListener != null) {
            mActionsListener.onActionItemSelected(item.getItemId());
        }
        this.dismiss();
        // Returning false leaves the tapped row unmarked as selected, which fits because the sheet
        // is being dismissed.
        return false;
    }

    @MenuRes
    protected abstract int getActionsMenu();
}
