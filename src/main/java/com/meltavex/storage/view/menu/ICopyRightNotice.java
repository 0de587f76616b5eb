/*
 * Callback carrying a proceed-or-cancel choice along with an int id.
 */
package com.meltavex.storage.view.menu;

public interface ICopyRightNotice {
    void onResult(boolean proceed, int id);
}
