package com.meltavex.auth.presentation.ui.signin;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Sign-in with e-mail and password: what the screen shows and what it asks of its presenter.
 */
public interface SignInContract {

    interface View extends MvpView {

        void showProgress();

        void hideProgress();

        void showLoginError();

        void onLoginSuccess();
    }

    interface Presenter extends MvpPresenter<View> {

        void login(String email, String password);
    }
}
