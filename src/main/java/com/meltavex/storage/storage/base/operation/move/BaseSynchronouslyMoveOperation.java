/*
 * Turns a blocking move routine into a lazy Single and converts its failures into the storage's
 * own node exceptions. The subclass does the move in synchronouslyMove and builds the result
 * itself, while this class calls the optional listener before and after the move and maps any
 * thrown Exception to a RelocationNodeException or a BaseNodeException.
 */
package com.meltavex.storage.storage.base.operation.move;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.RelocationErrorException;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.exception.BaseNodeException;
import com.meltavex.storage.storage.base.exception.RelocationNodeException;

import io.reactivex.Single;

import timber.log.Timber;

public abstract class BaseSynchronouslyMoveOperation extends BaseMoveOperation {

    @SuppressLint({"CheckResult", "NewApi"})
    @Override
    public Single<FileStorage.MoveOperation.Result> move(
            @NonNull FileStorage.Node source,
            @NonNull FileStorage.Node target,
            @Nullable Listener listener,
            String extra) {
        Timber.v("Move file from %s to %s", source.getPath(), target.getPath());
        // Nothing runs until subscription, and each new subscriber runs the move again.
        return Single.defer(() -> {
            try {
                // Unlike the copy base, the listener may be null here, so every call to it is
                // guarded.
                if (listener != null) {
                    listener.onStarted();
                }

                // The subclass returns the result directly; if it throws, onFinished is not
                // called.
                BaseMoveResult result = synchronouslyMove(source, target, listener, extra);
                if (listener != null) {
                    listener.onFinished();
                }

                return Single.just(result);
            } catch (RelocationErrorException e) {
                return Single.error(new RelocationNodeException("Relocation node: " + source.toString(), e));
            } catch (DbxException e) {
                // Other Dropbox errors and any other Exception are both wrapped in
                // BaseNodeException, which keeps the original exception as its cause.
                return  Single.error(new BaseNodeException(e));
            } catch (Exception e) {
                return  Single.error(new BaseNodeException(e));
            }
        });
    }

    /**
     * May run on any subscribing thread; the listener passed in can be null.
     */
    protected abstract BaseMoveResult synchronouslyMove(
            @NonNull FileStorage.Node source,
            @NonNull FileStorage.Node target,
            @Nullable Listener listener,
            String extra) throws Exception;


}
