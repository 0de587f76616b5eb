/*
 * Base presenter for loading, content and error screens driven by an RxJava Observable. subscribe
 * shows loading, then routes each item, error and completion from the stream to onNext, onError
 * and onCompleted, which store the data and pass it to the view only while one is attached. Every
 * subscription goes into one CompositeDisposable that detachView disposes after unregistering from
 * the EventBus that attachView registered with; a later subscribe call creates a fresh container.
 * Lombok adds getters, setters and toString for the fields.
 */
package com.meltavex.storage.view.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.greenrobot.eventbus.EventBus;

@Getter
@Setter
@ToString
public class BaseLceRxPresenter<V extends MvpLceView<M>, M> extends MvpBasePresenter<V> {
    protected DisposableObserver<M> mSubscriber;
    protected M mData;
    protected CompositeDisposable mSubscriptions;

    protected Context mContext;
    protected Controller mController;
    protected EventBus mEventBus;

    public BaseLceRxPresenter(@NonNull Context context, @NonNull Controller controller, @NonNull EventBus eventBus) {
        mContext = Utils.checkNotNull(context, "context cannot be null!");
        mController = Utils.checkNotNull(controller, "controller cannot be null!");
        mEventBus = Utils.checkNotNull(eventBus, "eventBus cannot be null");
        mSubscriptions = new CompositeDisposable();
    }


    public void subscribe(Observable<M> observable, boolean pullToRefresh) {
        // Reuses the live container so earlier disposables stay tracked; a disposed one is replaced.
        if (mSubscriptions == null || mSubscriptions.isDisposed()) {
            // Adding to a disposed container would dispose the new observer at once and cancel the
            // request before it starts.
            mSubscriptions = new CompositeDisposable();
        }
        // A null observable is ignored: the view gets no loading state and mSubscriber keeps its
        // previous value.
        if (observable != null) {
            if (isViewAttached()) {
                getView().showLoading(pullToRefresh);
            }

            mSubscriber = new DisposableObserver<M>() {
                // Captures the pullToRefresh flag of this call so onError can pass it on to the
                // view's showError.
                private boolean ptr = pullToRefresh;

                @Override
                public void onComplete() {
                    onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    BaseLceRxPresenter.this.onError(e, ptr);
                }

                @Override
                public void onNext(M m) {
                    BaseLceRxPresenter.this.onNext(m);
                }
            };

            // Added before subscribing so that dispose cancels it even while the stream is still
            // running; each call adds a new observer without removing the previous one.
            mSubscriptions.add(mSubscriber);
            observable.subscribe(mSubscriber);
        }
    }

    public void subscribe(@NonNull Disposable subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can't be null");
        }
        if (mSubscriptions == null || mSubscriptions.isDisposed()) {
            mSubscriptions = new CompositeDisposable();
        }
        mSubscriptions.add(subscription);
    }

    protected void onCompleted() {
        if (isViewAttached()) {
            getView().showContent();
        }
    }

    protected void onError(Throwable e, boolean pullToRefresh) {
        if (isViewAttached()) {
            getView().showError(e, pullToRefresh);
        }
    }

    /**
     * Keeps the latest item even when no view is attached, so it can still be read through the
     * getter.
     */
    protected void onNext(M data) {
        mData = data;
        if (isViewAttached()) {
            getView().setData(mData);
        }
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        // Registration failures are caught and ignored so that attaching the view still completes.
        try {
            mEventBus.register(this);
        } catch (Exception e) {
            //do nothing
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Order matters: stop event delivery, dispose subscriptions, then let the base class drop
        // the view.
        mEventBus.unregister(this);
        unsubscribe();
        super.detachView(retainInstance);
    }

    protected void unsubscribe() {
        if (mSubscriptions != null && !mSubscriptions.isDisposed()) {
            mSubscriptions.dispose();
        }
    }

}
