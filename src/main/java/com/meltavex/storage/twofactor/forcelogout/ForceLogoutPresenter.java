package com.meltavex.storage.twofactor.forcelogout;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage.exception.UnauthorizeException;
import com.meltavex.storage.twofactor.forcelogout.domain.ForceLogoutDataManager;
import com.meltavex.storage.twofactor.forcelogout.domain.network.TwoFactorServiceProxy;

import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

/**
 * Drives the force logout: verifies the pin in a new two-factor session, then the token, which
 * ends all other sessions.
 */
public class ForceLogoutPresenter extends MvpBasePresenter<ForceLogoutContract.View>
        implements ForceLogoutContract.Presenter {

    @NonNull
    private final ForceLogoutDataManager mDataManager;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private TwoFactorServiceProxy.ForceLogoutSession mSession;

    public ForceLogoutPresenter(@NonNull ForceLogoutDataManager dataManager) {
        mDataManager = dataManager;
    }

    @Override
    public void verifyPin(String pin) {
        showProgress(true);
        mCompositeDisposable.add(mDataManager.startSessionAndVerifyPin(pin)
                .subscribe(session -> {
                    mSession = session;
                    showProgress(false);
                    if (isViewAttached()) {
                        getView().showTokenInput();
                    }
                }, throwable -> {
                    Timber.e(throwable, "Force logout pin failed");
                    showProgress(false);
                    if (isViewAttached()) {
                        if (throwable instanceof UnauthorizeException) {
                            getView().showPinError();
                        } else {
                            getView().showError(throwable);
                        }
                    }
                }));
    }

    @Override
    public void verifyToken(String token) {
        if (mSession == null) {
            return;
        }
        showProgress(true);
        mCompositeDisposable.add(mDataManager.verifyToken(mSession, token)
                .subscribe(session -> {
                    showProgress(false);
                    if (isViewAttached()) {
                        getView().onForceLogoutCompleted();
                    }
                }, throwable -> {
                    Timber.e(throwable, "Force logout token failed");
                    showProgress(false);
                    if (isViewAttached()) {
                        if (throwable instanceof UnauthorizeException) {
                            getView().showTokenError();
                        } else {
                            getView().showError(throwable);
                        }
                    }
                }));
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (!retainInstance) {
            mCompositeDisposable.clear();
        }
    }

    private void showProgress(boolean show) {
        if (isViewAttached()) {
            getView().showProgress(show);
        }
    }
}
