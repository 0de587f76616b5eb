package com.meltavex.auth.presentation.ui.signup;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Sign-up with a new password, or without one: what the screen shows and what it asks of its
 * presenter.
 */
public interface SignUpContract {

    interface View extends MvpView {

        void showProgress();

        void hideProgress();

        void showSignUpError();

        void onSignUpSuccess();
    }

    interface Presenter extends MvpPresenter<View> {

        void signUp(String email, String password);

        void signUpWithoutPassword(String email);
    }
}
