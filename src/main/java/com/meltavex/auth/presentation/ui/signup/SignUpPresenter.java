package com.meltavex.auth.presentation.ui.signup;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.common.account.UserAccount;
import com.meltavex.common.util.RxUtils;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

/**
 * Creates the account through UserInteractor, with or without a password, and reports progress
 * and the outcome to the view.
 */
public class SignUpPresenter extends MvpBasePresenter<SignUpContract.View> implements SignUpContract.Presenter {

    private final UserInteractor mUserInteractor;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public SignUpPresenter(UserInteractor userInteractor) {
        mUserInteractor = userInteractor;
    }

    @Override
    public void signUp(String email, String password) {
        subscribe(mUserInteractor.signUp(email, password));
    }

    @Override
    public void signUpWithoutPassword(String email) {
        subscribe(mUserInteractor.signupWithoutPassword(email));
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (!retainInstance) {
            mDisposables.clear();
        }
    }

    private void subscribe(Single<UserAccount> signUp) {
        if (isViewAttached()) {
            getView().showProgress();
        }
        mDisposables.add(signUp
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(account -> {
                    Timber.d("SignUp result is: %s", account);
                    if (isViewAttached()) {
                        getView().hideProgress();
                        getView().onSignUpSuccess();
                    }
                }, throwable -> {
                    Timber.e(throwable, "SignUp error");
                    if (isViewAttached()) {
                        getView().hideProgress();
                        getView().showSignUpError();
                    }
                }));
    }
}
