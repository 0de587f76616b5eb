package com.meltavex.auth.presentation.ui.signin;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.common.util.RxUtils;

import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

/**
 * Signs the user in through UserInteractor and reports progress and the outcome to the view.
 */
public class SignInPresenter extends MvpBasePresenter<SignInContract.View> implements SignInContract.Presenter {

    private final UserInteractor mUserInteractor;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public SignInPresenter(UserInteractor userInteractor) {
        mUserInteractor = userInteractor;
    }

    @Override
    public void login(String email, String password) {
        if (isViewAttached()) {
            getView().showProgress();
        }
        mDisposables.add(mUserInteractor.login(email, password)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(account -> {
                    Timber.i("Login success, account is %s", account);
                    if (isViewAttached()) {
                        getView().hideProgress();
                        getView().onLoginSuccess();
                    }
                }, throwable -> {
                    Timber.w(throwable, "Login failed");
                    if (isViewAttached()) {
                        getView().hideProgress();
                        getView().showLoginError();
                    }
                }));
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (!retainInstance) {
            mDisposables.clear();
        }
    }
}
