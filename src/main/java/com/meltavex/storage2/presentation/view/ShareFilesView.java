package com.meltavex.storage2.presentation.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * The shared files screen: titles of its shared-to-me and shared-by-me tabs.
 */
public interface ShareFilesView extends MvpView {

    void showTitleSharedToMe(String title);

    void showTitleSharedToMe(Integer titleRes);

    void showTitleSharedByMe(String title);

    void showTitleSharedByMe(Integer titleRes);
}
