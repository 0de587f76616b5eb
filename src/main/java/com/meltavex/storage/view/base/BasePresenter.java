/*
 * Base presenter holding a context and a CompositeDisposable. detachView disposes the container
 * before the base class drops the view, and Lombok's @Data adds accessors, equals, hashCode and
 * toString.
 */
package com.meltavex.storage.view.base;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

import io.reactivex.disposables.CompositeDisposable;

import lombok.Data;

@Data
public class BasePresenter<V extends MvpView> extends MvpBasePresenter<V> {
    protected Context mContext;

    protected CompositeDisposable mSubscriptions;

    public BasePresenter(Context context) {
        this.mContext = context;
        this.mSubscriptions = new CompositeDisposable();
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
    }

    @Override
    public void detachView(boolean retainInstance) {
        // The container is not recreated here, so anything added to it after this point is
        // disposed at once.
        unsubscribe();
        super.detachView(retainInstance);
    }

    protected void unsubscribe() {
        if (mSubscriptions != null && !mSubscriptions.isDisposed()){
            mSubscriptions.dispose();
        }
    }

}
