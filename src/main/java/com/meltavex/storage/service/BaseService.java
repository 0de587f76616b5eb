/*
 * Base for services that need a disposable container and dependency injection. onCreate creates
 * the CompositeDisposable before calling the subclass's injectDependencies, onDestroy disposes it,
 * and onBind returns null so the service cannot be bound.
 */
package com.meltavex.storage.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.dagger.AppComponent;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseService extends Service{
    EventBus mEventBus;
    protected CompositeDisposable mSubscriptions;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before injectDependencies so that subclasses can add subscriptions while
        // injecting.
        mSubscriptions = new CompositeDisposable();
        injectDependencies();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The guard covers a subclass that cleared the field or disposed it earlier.
        if (mSubscriptions != null && !mSubscriptions.isDisposed()) {
            mSubscriptions.dispose();
        }
        super.onDestroy();
    }

    protected AppComponent getApplicationComponent() {
        return ((MeltaVexApplication) getApplication()).appComponent();
    }

    protected abstract void injectDependencies();
}
