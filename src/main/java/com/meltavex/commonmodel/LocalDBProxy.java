package com.meltavex.commonmodel;

import android.content.ContentResolver;

/**
 * Base of the local database proxies that work through a ContentResolver.
 */
public class LocalDBProxy {

    protected ContentResolver contentResolver;

    public LocalDBProxy(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public ContentResolver getContentResolver() {
        return contentResolver;
    }
}
