package com.meltavex.storage.view.menu;

/**
 * One entry of a sort menu: its action id, icon resource and label.
 */
public class ActionSort {

    public int id;
    public int icon;
    public String label;

    public ActionSort(int id, int icon, String label) {
        this.id = id;
        this.icon = icon;
        this.label = label;
    }
}
