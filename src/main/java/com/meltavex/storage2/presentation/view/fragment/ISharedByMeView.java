package com.meltavex.storage2.presentation.view.fragment;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.common.ui.BackStackListener;
import com.meltavex.storage2.presentation.item.Displayable;

import java.util.List;

/**
 * The shared-by-me list: nodes the user shared with others; it steps back out of opened nodes.
 */
public interface ISharedByMeView extends MvpView, BackStackListener {

    void showLoading();

    void hideLoading();

    void showContent(List<Displayable> data);

    void showError(Throwable e);
}
