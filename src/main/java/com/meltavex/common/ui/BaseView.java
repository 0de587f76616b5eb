package com.meltavex.common.ui;

import android.support.annotation.StringRes;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * View side of the app's MVP screens: loading indicator and error display.
 */
public interface BaseView extends MvpView {

    void showLoading();

    void showLoading(@StringRes int message);

    void hideLoading();

    void showError(Throwable e);
}
