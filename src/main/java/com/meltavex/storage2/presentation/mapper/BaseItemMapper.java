package com.meltavex.storage2.presentation.mapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base for mappers that turn one entity type into one item type; Params is an optional per-call
 * argument that subclasses may ignore.
 */
public abstract class BaseItemMapper<T1, T2, Params> {

    public abstract T1 transform(@NonNull T2 nodeEntity, @Nullable Params params);

    public T1 transform(final @NonNull T2 nodeEntity) {
        return transform(nodeEntity, null);
    }

    /**
     * Builds a new list in iteration order; null entries in the collection are skipped without
     * being passed to transform.
     */
    public List<T1> transform(final @NonNull Collection<T2> nodeEntityCollection) {
        final List<T1> list = new ArrayList<>();
        for (final T2 nodeEntity : nodeEntityCollection) {
            if (nodeEntity != null) {
                final T1 item = transform(nodeEntity);
                list.add(item);
            }
        }
        return list;
    }

}
