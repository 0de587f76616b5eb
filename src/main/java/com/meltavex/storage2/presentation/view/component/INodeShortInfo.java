package com.meltavex.storage2.presentation.view.component;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.storage2.presentation.item.Displayable;

/**
 * The one-row summary of a node.
 */
public interface INodeShortInfo extends MvpView {

    void showError(Throwable e);

    void showLoading();

    void showContent(Displayable entity);
}
