package com.meltavex.common.ui;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpView;

import io.reactivex.CompletableTransformer;
import io.reactivex.FlowableTransformer;
import io.reactivex.MaybeTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Presenter base for BaseView screens: shows the loading indicator while a stream runs and hands
 * errors to the view.
 */
public class BaseMvpPresenter<V extends MvpView> extends BasePresenter<V> {

    /**
     * Runs the action only while a view is attached.
     */
    protected void runIsViewAttached(@NonNull Runnable action) {
        if (isViewAttached()) {
            action.run();
        }
    }

    protected void showLoading() {
        onMainThread(() -> {
            V view = getView();
            if (view instanceof BaseView) {
                ((BaseView) view).showLoading();
            }
        });
    }

    protected void hideLoading() {
        onMainThread(() -> {
            V view = getView();
            if (view instanceof BaseView) {
                ((BaseView) view).hideLoading();
            }
        });
    }

    /**
     * The loading transformers may run on the stream's io thread; the indicator is a view, so it is
     * touched on the main thread, always posted so that show and hide keep their order.
     */
    private static void onMainThread(@NonNull Runnable action) {
        AndroidSchedulers.mainThread().scheduleDirect(action);
    }

    protected void showError(Throwable throwable) {
        Timber.e(throwable);
        V view = getView();
        if (view instanceof BaseView) {
            ((BaseView) view).showError(throwable);
        }
    }

    protected <T> ObservableTransformer<T, T> applyLoadingTransformerForObservable() {
        return upstream -> upstream
                .doOnSubscribe(disposable -> showLoading())
                .doFinally(this::hideLoading);
    }

    protected <T> FlowableTransformer<T, T> applyLoadingTransformerForFlowable() {
        return upstream -> upstream
                .doOnSubscribe(subscription -> showLoading())
                .doFinally(this::hideLoading);
    }

    protected <T> SingleTransformer<T, T> applyLoadingTransformerForSingle() {
        return upstream -> upstream
                .doOnSubscribe(disposable -> showLoading())
                .doFinally(this::hideLoading);
    }

    protected <T> MaybeTransformer<T, T> applyLoadingTransformerForMaybe() {
        return upstream -> upstream
                .doOnSubscribe(disposable -> showLoading())
                .doFinally(this::hideLoading);
    }

    protected CompletableTransformer applyLoadingTransformerForCompletable() {
        return upstream -> upstream
                .doOnSubscribe(disposable -> showLoading())
                .doFinally(this::hideLoading);
    }
}
