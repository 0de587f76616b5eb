/*
 * Plain holder for one navigation menu entry: four public ints set by the constructor and open to
 * change afterwards, alongside two groups of named int constants, 1 to 6 and 8 to 14.
 */
package com.meltavex.storage.view.adapters.items;

public class NavMenuItem {
    public static final int GENGERAL_ITEM = 1;
    public static final int DIVIDER_ITEM = 2;
    public static final int TAC_ITEM = 3;
    public static final int SELECTED_ITEM = 4;
    public static final int NOTIFICATION_ITEM = 5;
    public static final int HEADER_ITEM = 6;

    public static final int TOKEN = 8;
    public static final int QUOTA = 10;
    public static final int INVITE = 11;
    public static final int HELP = 12;
    public static final int ABOUT = 13;
    public static final int LOGOUT = 14;

    public int type;
    public int icon;
    public int title;
    public int id;

    public NavMenuItem(int type, int icon, int title, int id) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.id = id;
    }

}
