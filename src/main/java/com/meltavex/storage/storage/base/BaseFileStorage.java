/*
 * Routes copy, move and download requests to handler objects registered on the storage at runtime,
 * and fails with "Not implemented" for every other operation it inherits. Callers register copy
 * and move handlers first; each copy or move then asks the handlers in registration order whether
 * they can handle the source and target nodes, and hands the work to the first that says yes. The
 * shorter copy, move and download overloads fill in a no-op listener or a null relative path and
 * funnel into the two full-argument methods. If no handler matches, the caller receives an errored
 * Single rather than a thrown exception.
 */
package com.meltavex.storage.storage.base;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.local.LocalFileStorage;
import com.meltavex.storage.storage.other.TokenResolver;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings("unused")
public abstract class BaseFileStorage extends DummyFileStorage implements FileStorage {

    /**
     * Handlers are searched in insertion order, so a handler registered earlier wins over a later
     * one that could handle the same pair of nodes; duplicates are not filtered.
     */
    private List<BaseCopyOperation> mCopyOperations = new ArrayList<>();
    private List<BaseMoveOperation> mMoveOperations = new ArrayList<>();

    /**
     * Handlers must be registered before copy or download is called, since the search reads this
     * list at call time and nothing is registered by default.
     */
    public void registerCopyOperationHandler(BaseCopyOperation operation) {
        mCopyOperations.add(operation);
    }

    public void registerMoveOperationHandler(BaseMoveOperation operation) {
        mMoveOperations.add(operation);
    }

    protected FileStorageManager getFileStorageManager() {
        return null;
    }

    @Override
    public TokenResolver getTokenResolver() {
        // A new resolver bound to this storage is built on every call, and its access token is
        // always null.
        return new TokenResolver(this) {
            @Override
            public String getAccessToken() {
                return null;
            }
        };
    }

    @Override
    public Single<CopyOperation.Result> copy(
            @NonNull Node source,
            @NonNull Node target,
            String relativePath) {
        return copy(source, target, CopyOperation.Listener.NullListener.create(), relativePath);
    }


    @Override
    public Single<CopyOperation.Result> copy(
            @NonNull Node source,
            @NonNull Node target,
            @NonNull CopyOperation.Listener listener) {
        return copy(source, target, listener, null);
    }

    @Override
    public Single<CopyOperation.Result> copy(
            @NonNull Node source,
            @NonNull Node target) {
        return copy(source, target, CopyOperation.Listener.NullListener.create(), null);
    }

    @SuppressLint({"NewApi", "CheckResult"})
    @Override
    public Single<CopyOperation.Result> copy(
            @NonNull Node source,
            @NonNull Node target,
            @NonNull CopyOperation.Listener listener, String relativePath) {
        Timber.d("Copy from %s to %s", source, target);

        // The parameter annotation is not checked at runtime, so a null listener is swapped for a
        // no-op one and the chosen handler can call the listener without null checks.
        if (listener == null) {
            listener = CopyOperation.Listener.NullListener.create();
        }
        try {
            // The handler is chosen and its copy invoked right away, so an exception other than
            // UnsupportedOperationException thrown while building the Single reaches the caller
            // directly instead of arriving as an error.
            return findCopyOperation(source, target).copy(source, target, listener, relativePath);
        } catch (UnsupportedOperationException e) {
            // This is the no-handler case from findCopyOperation, turned into an errored Single
            // that fails each subscriber.
            return Single.error(e);
        }
    }


    @Override
    public Single<MoveOperation.Result> move(@NonNull Node source, @NonNull Node target,
                                             @NonNull MoveOperation.Listener listener, String relativePath) {
        Timber.d("Move from %s to %s", source, target);

        if (listener == null) {
            listener = MoveOperation.Listener.NullListener.create();
        }
        try {
            return findMoveOperation(source, target).move(source, target, listener, relativePath);
        } catch (UnsupportedOperationException e) {
            return Single.error(e);
        }
    }


    @Override
    public Single<MoveOperation.Result> move(@NonNull Node source, @NonNull Node target, String relativePath) {
        return move(source, target, MoveOperation.Listener.NullListener.create(), relativePath);
    }

    @Override
    public Single<CopyOperation.Result> download(@NonNull Node node) {
        return download(node, CopyOperation.Listener.NullListener.create());
    }

    @Override
    public Single<CopyOperation.Result> download(@NonNull Node node, @NonNull CopyOperation.Listener listener) {
        // A download is a copy into the local downloads entry point with no relative path, so it
        // also needs a registered copy handler that accepts that pair of nodes.
        return copy(node, LocalFileStorage.getDownloadsEntryPoint(), listener, null);
    }

    @SuppressWarnings("ConstantConditions")
    private CopyOperation findCopyOperation(@NonNull Node source, @NonNull Node target) {
        // Linear scan that returns the first handler whose canHandle is true; for example, with
        // handlers A and B registered in that order and both accepting the nodes, A is used.
        for (BaseCopyOperation operation : mCopyOperations) {
            if (operation.canHandle(source, target)) {
                return operation;
            }
        }
        throw new UnsupportedOperationException("Operation is not supported");
    }


    private MoveOperation findMoveOperation(Node source, Node target) {
        for (BaseMoveOperation operation : mMoveOperations) {
            if (operation.canHandle(source, target)) {
                return operation;
            }
        }
        throw new UnsupportedOperationException("Operation is not supported");
    }
}
