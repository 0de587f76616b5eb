package com.meltavex.storage.view;

/**
 * A screen whose menu and content are refreshed after a menu action.
 */
public interface IMenuView {
    void invalidate();

    void notifyData();
}
