/*
 * Minimal key-value cache contract used for bitmaps keyed by media id: put, get, remove, listing
 * keys and clearing.
 */
package com.meltavex.storage.custom.imageloader;

import java.util.Collection;

public interface MemoryCache<K, V> {

	boolean put(K key, V value);

	V get(K key);
	
	void remove(K key);
	
	Collection<K> keys();
	
	void clear();
}
