package com.meltavex.storage.custom.imageloader;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Memory cache that keeps its values through references; subclasses pick the reference kind.
 */
public abstract class BaseMemoryCache<K, V> implements MemoryCache<K, V> {

    private final Map<K, Reference<V>> mSoftMap = Collections.synchronizedMap(new HashMap<K, Reference<V>>());

    @Override
    public V get(K key) {
        V result = null;
        Reference<V> reference = mSoftMap.get(key);
        if (reference != null) {
            result = reference.get();
        }
        return result;
    }

    @Override
    public boolean put(K key, V value) {
        mSoftMap.put(key, createReference(value));
        return true;
    }

    @Override
    public void remove(K key) {
        mSoftMap.remove(key);
    }

    @Override
    public Collection<K> keys() {
        synchronized (mSoftMap) {
            return new ArrayList<K>(mSoftMap.keySet());
        }
    }

    @Override
    public void clear() {
        mSoftMap.clear();
    }

    protected abstract Reference<V> createReference(V value);
}
