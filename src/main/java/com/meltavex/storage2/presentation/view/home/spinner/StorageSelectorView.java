/*
 * Header contract: sets a title text and shows or hides the arrow.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface StorageSelectorView extends MvpView {
    void setTitle(String title);
    void showArrow(boolean isShown);
}
