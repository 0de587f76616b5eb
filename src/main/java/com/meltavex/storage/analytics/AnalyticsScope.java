/*
 * Turns the selected tab and that tab's scope code into a content-category label for analytics.
 * Callers store the tab index and each tab's scope through setters on a lazily created singleton.
 * getContentCategoryByScope picks the tab by index, then maps that tab's scope code to a label. An
 * unknown tab index falls back to the manage tab, and any unmatched scope code falls back to that
 * tab's default label.
 */
package com.meltavex.storage.analytics;

public class AnalyticsScope {
    private static AnalyticsScope instance;

    /**
     * All four fields start at 0, which matches no category code; before any setter runs, tabIndex
     * 0 selects the manage tab and scope 0 yields "Online Storage".
     */
    private int manageTabScope;
    private int viewTabScope;
    private int shareTabScope;
    private int tabIndex;

    public static AnalyticsScope getInstance(){
        if (instance == null) {
            synchronized (AnalyticsScope.class) {
                if (instance == null) {
                    instance = new AnalyticsScope();
                }
            }
        }
        return instance;
    }

    private AnalyticsScope() {
    }


    public int getManageTabScope() {
        return manageTabScope;
    }

    public void setManageTabScope(int manageTabScope) {
        this.manageTabScope = manageTabScope;
    }

    public void setViewTabScope(int viewTabScope) {
        this.viewTabScope = viewTabScope;
    }

    public void setShareTabScope(int shareTabScope) {
        this.shareTabScope = shareTabScope;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Example: tabIndex 1 with viewTabScope 17 returns "Google Drive"; tabIndex 5 matches no tab
     * and is treated as the manage tab.
     */
    public String getContentCategoryByScope() {
        switch (tabIndex) {
            case MANAGE_FILES_TAB_POSITION:
                return getManageTabContentCategory();

            case VIEW_FILES_TAB_POSITION:
                return getViewTabContentCategory();

            case SHARE_FILES_TAB_POSITION:
                return getShareTabContentCategory();
        }

        return getManageTabContentCategory();
    }

    /**
     * Code 9 breaks out of the switch to the trailing default, so it returns "My Shares - By Me"
     * like code 11 and any unmatched code; only code 10 yields "My Shares - To Me".
     */
    private String getShareTabContentCategory() {
        switch (shareTabScope) {
            case AnalyticsScope.CATEGORY_MY_SHARES:
                break;
            case AnalyticsScope.CATEGORY_SHARE_BY_ME:
                return "My Shares - By Me";

            case AnalyticsScope.CATEGORY_SHARE_TO_ME:
                return "My Shares - To Me";
        }

        return "My Shares - By Me";
    }

    /**
     * Same mapping as the manage tab but read from viewTabScope; code 2 breaks out to "Online
     * Storage", as do codes with no case such as 15 or 16.
     */
    private String getViewTabContentCategory() {
        switch (viewTabScope) {
            case AnalyticsScope.CATEGORY_ATA:
                return "ATA";

            case AnalyticsScope.CATEGORY_CLOUDLOCKER:
                return "CloudLocker";

            case AnalyticsScope.CATEGORY_DTA:
                return "DTA";

            case AnalyticsScope.CATEGORY_ETA:
                return "ETA";

            case AnalyticsScope.CATEGORY_MY_SHARES:
                return "My Shares";

            case AnalyticsScope.CATEGORY_DROPBOX:
                return "Dropbox";

            case AnalyticsScope.CATEGORY_GOOGLE_DRIVE:
                return "Google Drive";

            case AnalyticsScope.CATEGORY_ONLINE_STORAGE:
                break;

            case AnalyticsScope.CATEGORY_USB:
                return "CL-USB Extension";


            case AnalyticsScope.CATEGORY_LISTS:
                return "Lists";

            case AnalyticsScope.CATEGORY_TRASH:
                return "Trash";
        }

        return "Online Storage";
    }

    /**
     * Example: manageTabScope 4 returns "CL-USB Extension", while 10 or 11 match nothing here and
     * return "Online Storage".
     */
    private String getManageTabContentCategory() {
        switch (manageTabScope) {
            case AnalyticsScope.CATEGORY_ATA:
                return "ATA";

            case AnalyticsScope.CATEGORY_CLOUDLOCKER:
                return "CloudLocker";

            case AnalyticsScope.CATEGORY_DTA:
                return "DTA";

            case AnalyticsScope.CATEGORY_ETA:
                return "ETA";

            case AnalyticsScope.CATEGORY_MY_SHARES:
                return "My Shares";

            case AnalyticsScope.CATEGORY_DROPBOX:
                return "Dropbox";

            case AnalyticsScope.CATEGORY_GOOGLE_DRIVE:
                return "Google Drive";

            case AnalyticsScope.CATEGORY_ONLINE_STORAGE:
                break;

            case AnalyticsScope.CATEGORY_USB:
                return "CL-USB Extension";


            case AnalyticsScope.CATEGORY_LISTS:
                return "Lists";

            case AnalyticsScope.CATEGORY_TRASH:
                return "Trash";
        }

        return "Online Storage";
    }

    /**
     * Values compared against tabIndex; they are a separate range from the category codes below,
     * even where numbers overlap, such as 2.
     */
    public static final int MANAGE_FILES_TAB_POSITION = 0;
    public static final int VIEW_FILES_TAB_POSITION = 1;
    public static final int SHARE_FILES_TAB_POSITION = 2;

    /**
     * Scope codes passed to the setters; CATEGORY_GTA and CATEGORY_THUMB_LOCKER have no case in
     * any label lookup, so they always get the default label.
     */
    public static final int CATEGORY_ONLINE_STORAGE = 2;
    public static final int CATEGORY_CLOUDLOCKER = 3;
    public static final int CATEGORY_USB = 4;
    public static final int CATEGORY_DTA = 5;
    public static final int CATEGORY_ATA = 6;
    public static final int CATEGORY_DROPBOX = 7;
    public static final int CATEGORY_ETA = 8;
    public static final int CATEGORY_MY_SHARES = 9;
    public static final int CATEGORY_SHARE_TO_ME = 10;
    public static final int CATEGORY_SHARE_BY_ME = 11;
    public static final int CATEGORY_LISTS = 12;
    public static final int CATEGORY_TRASH = 14;
    public static final int CATEGORY_GTA = 15;
    public static final int CATEGORY_THUMB_LOCKER = 16;
    public static final int CATEGORY_GOOGLE_DRIVE = 17;

}
