package com.meltavex.storage2.presentation.view;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.storage2.presentation.item.Displayable;

import java.util.List;

/**
 * The on-device list: the nodes kept on this device, loading and errors.
 */
public interface IOnDevicedView extends MvpView {

    void showContent(List<Displayable> items);

    void showError(Throwable e);

    void showLoading();
}
