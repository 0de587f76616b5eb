package com.meltavex.common.util;

import android.support.annotation.Nullable;

import com.meltavex.api.data.network.response.BaseDataResponse;
import com.meltavex.api.domain.api.exception.ServerErrorException;

import org.reactivestreams.Publisher;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * Scheduler transformers (work on io, download or upload threads, results on the main thread) and
 * disposable helpers for RxJava 2.
 */
public class RxUtils {

    private static final Scheduler DOWNLOAD_SCHEDULER = Schedulers.from(Executors.newFixedThreadPool(3));
    // Uploads run one after another
    private static final Scheduler UPLOAD_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());

    private RxUtils() {
    }

    /**
     * Works for Observable, Flowable, Single, Maybe and Completable.
     */
    public static <T> SchedulersTransformer<T> applyIOToMainThreadSchedulers() {
        return new SchedulersTransformer<>(Schedulers.io(), AndroidSchedulers.mainThread());
    }

    public static <T> SchedulersTransformer<T> applyDownloadThreadSchedulers() {
        return new SchedulersTransformer<>(DOWNLOAD_SCHEDULER, AndroidSchedulers.mainThread());
    }

    public static <T> SchedulersTransformer<T> applyUploadThreadSchedulers() {
        return new SchedulersTransformer<>(UPLOAD_SCHEDULER, AndroidSchedulers.mainThread());
    }

    public static <T> SingleTransformer<T, T> applyIOToMainThreadSchedulersForSingle() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> MaybeTransformer<T, T> applyIOToMainThreadSchedulersForMaybe() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> FlowableTransformer<T, T> applyIOToMainThreadSchedulersForFlowable() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static CompletableTransformer applyIOToMainThreadSchedulersForCompletable() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unwraps the data of a server response; a response whose code is not success becomes a
     * ServerErrorException.
     */
    public static <T> SingleTransformer<BaseDataResponse<T>, T> applyGetDataTransformerForSingle() {
        return upstream -> upstream.flatMap(response -> response.isSuccess()
                ? Single.just(response.getData())
                : Single.<T>error(new ServerErrorException("Code: " + response.getCode())));
    }

    public static void disposeIfNotNull(@Nullable Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * A disposed CompositeDisposable disposes everything added later, so a fresh one is returned.
     */
    public static CompositeDisposable getNewCompositeDisposableIfDisposed(@Nullable CompositeDisposable disposable) {
        if (disposable == null || disposable.isDisposed()) {
            return new CompositeDisposable();
        }
        return disposable;
    }

    /**
     * subscribeOn one scheduler and observeOn another, for any of the five reactive types.
     */
    public static class SchedulersTransformer<T> implements ObservableTransformer<T, T>,
            FlowableTransformer<T, T>, SingleTransformer<T, T>, MaybeTransformer<T, T>,
            CompletableTransformer {

        private final Scheduler mSubscribeOn;
        private final Scheduler mObserveOn;

        SchedulersTransformer(Scheduler subscribeOn, Scheduler observeOn) {
            mSubscribeOn = subscribeOn;
            mObserveOn = observeOn;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.subscribeOn(mSubscribeOn).observeOn(mObserveOn);
        }

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            return upstream.subscribeOn(mSubscribeOn).observeOn(mObserveOn);
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            return upstream.subscribeOn(mSubscribeOn).observeOn(mObserveOn);
        }

        @Override
        public MaybeSource<T> apply(Maybe<T> upstream) {
            return upstream.subscribeOn(mSubscribeOn).observeOn(mObserveOn);
        }

        @Override
        public CompletableSource apply(Completable upstream) {
            return upstream.subscribeOn(mSubscribeOn).observeOn(mObserveOn);
        }
    }
}
