/*
 * Base implementation of FileStorage in which each operation fails by default. Methods that do the
 * work return an errored Single built from a Throwable with the message "Not implemented". The
 * short copy, move and download overloads add a no-op listener and delegate to their full forms,
 * so a subclass that overrides only the full form also serves the short one.
 */
package com.meltavex.storage.storage.base;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;

import io.reactivex.Single;

import java.io.File;
import java.util.List;

@SuppressWarnings("unused")
public abstract class DummyFileStorage implements FileStorage {

    @Override
    public Single<Quota> getQuota() {
        return error();
    }

    @Override
    public Single<Node> getRootFolder() {
        return error();
    }


    @Override
    public Single<Node> getNodeById(String path) {
        return error();
    }

    @Override
    public Single<List<Node>> listFiles(@NonNull Node parent) {
        return error();
    }

    @Override
    public Single<CreateNewDirectoryOperation.Result> createNewDirectory(@NonNull Node parent, @NonNull String newDirectoryName) {
        return error();
    }

    @Override
    public Single<DeleteOperation.Result> delete(@NonNull Node node) {
        return error();
    }

    @Override
    public Single<RelocationOperation.Result> rename(@NonNull Node node, @NonNull String newName) {
        return error();
    }


    @Override
    public Single<CopyOperation.Result> copy(@NonNull Node source, @NonNull Node target, String extra) {
        // Because this delegates through a virtual call, overriding only the four-argument copy in
        // a subclass is enough to serve both copy overloads.
        return copy(source, target, CopyOperation.Listener.NullListener.create(), extra);
    }

    @Override
    public Single<CopyOperation.Result> copy(@NonNull Node source, @NonNull Node target,
                                             @NonNull CopyOperation.Listener listener, String extra) {
        // Used by all copy overloads here unless a subclass overrides it; BaseFileStorage does.
        return error();
    }

    @Override
    public Single<MoveOperation.Result> move(@NonNull Node source, @NonNull Node target, String extra) {
        return move(source, target, MoveOperation.Listener.NullListener.create(), extra);
    }

    @Override
    public Single<MoveOperation.Result> move(@NonNull Node source, @NonNull Node target,
                                             @NonNull MoveOperation.Listener listener, String extra) {
        return error();
    }


    @Override
    public Single<CopyOperation.Result> download(@NonNull Node node) {
        return download(node, CopyOperation.Listener.NullListener.create());
    }

    @Override
    public Single<CopyOperation.Result> download(@NonNull Node node, @NonNull CopyOperation.Listener listener) {
        return error();
    }

    @Override
    public Single<String> getTemporaryLink(@NonNull Node node) {
        return error();
    }

    @Override
    public Single<File> downloadThumbnail(@NonNull Node node) {
        return error();
    }

    /**
     * Each call builds a new Throwable, and the failure is delivered to subscribers through
     * onError rather than thrown from the calling method.
     */
    private <T> Single<T> error() {
        return Single.error(new Throwable("Not implemented"));
    }
}
