package com.meltavex.storage.twofactor.forcelogout;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Screens and steps of the force logout: the user gives the pin, then the token, and all other
 * sessions of the account are ended.
 */
public interface ForceLogoutContract {

    interface View extends MvpView {

        void showProgress(boolean show);

        void showTokenInput();

        void showPinError();

        void showTokenError();

        void showError(Throwable throwable);

        void onForceLogoutCompleted();
    }

    interface Presenter extends MvpPresenter<View> {

        void verifyPin(String pin);

        void verifyToken(String token);
    }
}
