/*
 * Contract for sharing a node. It covers sharing the node with share items and a note, reading its
 * current share items, and managing URL links for it.
 */
package com.meltavex.storage2.data.repository;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.item.DShareItem;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

public interface ISharedRepository {
    @NonNull
    Single<NodeEntity> share(@NonNull NodeDescriptor nd,
                             @NonNull List<DShareItem> items,
                             String note);

    @NonNull
    Single<List<DShareItem>> getShareItems(@NonNull NodeDescriptor nd);

    /**
     * Creates a link with download and upload flags, an expiry time and an optional message and
     * pin, and emits the link as a string.
     */
    @NonNull
    Single<String> createUrlLink(
            @NonNull NodeDescriptor nd,
            boolean isDownloadable,
            boolean isUploadable,
            long expireTime,
            @Nullable String message,
            @Nullable String pin);

    /**
     * Returns a Maybe, so it may complete without a link item.
     */
    Maybe<POJO.MultipleUrlLinkItem> getMultipleUrlLink(@NonNull NodeDescriptor nd);

    /**
     * A single link on the node is chosen by its token.
     */
    Completable deleteUrlLink(@NonNull NodeDescriptor nd, @NonNull String linkToken);

    Completable editUrlLink(@NonNull NodeDescriptor nd, @NonNull POJO.MultipleUrlLinkItem item);
}
