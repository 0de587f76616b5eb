package com.meltavex.common.ui;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Mosby presenter that collects its Rx subscriptions and clears them when the view leaves for good.
 */
public class BasePresenter<V extends MvpView> extends MvpBasePresenter<V> {

    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    protected void addSubscription(@NonNull Disposable disposable) {
        mSubscriptions.add(disposable);
    }

    /**
     * Disposes every collected subscription; new ones may be added afterwards.
     */
    protected void clearSubscriptions() {
        mSubscriptions.clear();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (!retainInstance) {
            clearSubscriptions();
        }
    }
}
