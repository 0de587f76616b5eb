package com.meltavex.storage.view.menu;

import com.meltavex.storage.helpers.PreferenceHelper;

/**
 * The sort column and direction for folder and file queries, taken from the stored preferences.
 */
public class SortFolder {

    public String order;
    public String direction;

    public SortFolder() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        order = preferenceHelper.getSortBy();
        direction = preferenceHelper.getSortDir();
    }

    public SortFolder(boolean ascending) {
        order = PreferenceHelper.getInstance().getSortBy();
        direction = ascending ? "ASC" : "DESC";
    }
}
