/*
 * Turns a blocking copy routine into a lazy Single that reports start and finish to the listener
 * and ends with a successful BaseCopyResult.
 */
package com.meltavex.storage.storage.base.operation.copy;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;

import io.reactivex.Single;

import timber.log.Timber;

public abstract class BaseSynchronouslyCopyOperation extends BaseCopyOperation {

    @SuppressLint({"CheckResult", "NewApi"})
    @Override
    public Single<Result> copy(
            @NonNull FileStorage.Node source,
            @NonNull FileStorage.Node target,
            @NonNull Listener listener,
            String extra) {
        // This log line runs when copy is called, but the copy itself runs only on subscription.
        Timber.v("Copy file from %s to %s listener %s", source.getPath(), target.getPath(), listener);
        // defer delays the work until a subscriber arrives and runs it again for each new
        // subscriber, so subscribing twice copies twice.
        return Single.defer(() -> {
            try {
                listener.onStarted();
                Timber.v("Copy file start");
                synchronouslyCopy(source, target, listener, extra);

                // onFinished is called only when the copy returns normally; if the copy or the
                // listener throws, the catch block sends the Throwable as an error and onFinished
                // is skipped.
                listener.onFinished();

                // The byte and file counts come from the counters that synchronouslyCopy is
                // expected to update on this instance.
                return Single.just(
                        new BaseCopyResult(true, null, source, target, copiedBytes, copiedFiles));
            } catch (Throwable e) {
                return Single.error(e);
            }
        });
    }

    /**
     * Runs on whatever thread subscribes and may throw any Exception, which reaches the subscriber
     * as an error.
     */
    protected abstract void synchronouslyCopy(@NonNull FileStorage.Node source, @NonNull FileStorage.Node target,
                                              @NonNull FileStorage.CopyOperation.Listener listener, String extra) throws Exception;


}
