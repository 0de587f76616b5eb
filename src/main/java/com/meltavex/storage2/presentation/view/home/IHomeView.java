package com.meltavex.storage2.presentation.view.home;

import android.support.annotation.StringRes;

import com.meltavex.common.ui.BaseView;

/**
 * The home screen: start-up result, login redirect, mount changes, messages and the logout
 * progress.
 */
public interface IHomeView extends BaseView {

    void initCompleted();

    void openLoginScreen(boolean isFirstTime);

    void hostMounted();

    void hostUnmounted();

    void showMessage(@StringRes int messageRes);

    void showLogoutingDialog();

    void hideLogoutingDialog();
}
