package com.meltavex.storage.view.menu;

/**
 * Holds which sort menu the current page offers: 0 for folders, 1 for file-only pages.
 */
public class ActionSortType {

    private static ActionSortType sInstance;

    private int mType;

    public static synchronized ActionSortType getInstance() {
        if (sInstance == null) {
            sInstance = new ActionSortType();
        }
        return sInstance;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
