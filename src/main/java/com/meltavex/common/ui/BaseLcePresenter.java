package com.meltavex.common.ui;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Presenter for loading/content/error list screens: collects the pages a stream emits in mData and
 * passes each new state to the view, as a DiffUtil result when useDiffUtil() says so.
 */
public class BaseLcePresenter<V extends BaseMvpLceView<M>, M extends List> extends BaseMvpPresenter<V> {

    @SuppressWarnings("unchecked")
    protected final M mData = (M) new ArrayList();

    /**
     * Each emission is appended to mData; errors go to handleError.
     */
    protected Disposable subscribe(@NonNull Observable<M> observable, final boolean pullToRefresh) {
        Disposable disposable = observable.subscribe(this::onNext, throwable -> {
            if (pullToRefresh) {
                handleError(throwable, true);
            } else {
                handleError(throwable);
            }
        });
        addSubscription(disposable);
        return disposable;
    }

    @SuppressWarnings("unchecked")
    protected void onNext(M items) {
        M old = copy(mData);
        mData.addAll(items);
        M data = copy(mData);
        if (useDiffUtil()) {
            setDiffData(data, DiffUtil.calculateDiff(getDiffUtilCallback(old, data)));
        } else {
            setData(data);
        }
    }

    protected boolean useDiffUtil() {
        return false;
    }

    /**
     * Needed only when useDiffUtil() returns true.
     */
    protected DiffUtil.Callback getDiffUtilCallback(M old, M nev) {
        throw new UnsupportedOperationException("getDiffUtilCallback() must be overridden when useDiffUtil() is true");
    }

    protected void setData(M data) {
        if (isViewAttached()) {
            getView().setData(data);
        }
    }

    protected void setDiffData(M data, @NonNull DiffUtil.DiffResult diffResult) {
        if (isViewAttached()) {
            getView().setDiffData(data, diffResult);
        }
    }

    @Override
    protected void showLoading() {
        if (isViewAttached()) {
            getView().showLoading(false);
        }
    }

    @Override
    protected void hideLoading() {
        if (isViewAttached()) {
            getView().showContent();
        }
    }

    @Override
    protected void showError(Throwable throwable) {
        handleError(throwable);
    }

    protected void handleError(Throwable throwable) {
        handleError(throwable, false);
    }

    protected void handleError(Throwable throwable, boolean pullToRefresh) {
        Timber.e(throwable);
        if (isViewAttached()) {
            getView().showError(throwable, pullToRefresh);
        }
    }

    @SuppressWarnings("unchecked")
    private M copy(M list) {
        return (M) new ArrayList(list);
    }
}
