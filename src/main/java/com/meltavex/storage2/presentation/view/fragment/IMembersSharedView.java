package com.meltavex.storage2.presentation.view.fragment;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.storage2.presentation.item.DShareItem;

import java.util.List;

/**
 * The members a node is shared with.
 */
public interface IMembersSharedView extends MvpView {

    void showError(Throwable e);

    void showLoading();

    void showContent(List<DShareItem> items);
}
