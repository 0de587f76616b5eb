package com.meltavex.storage2.presentation.utils.mime;

import android.content.Context;

/**
 * File comparator of the new screens: compare() remembers the group of the last extension it was
 * given, and getType() reads it back.
 */
public class FileMimeComparator extends com.meltavex.storage.helpers.mime.FileMimeComparator {

    private int mType = TYPE_ALL;

    public FileMimeComparator(Context context) {
        super(context);
    }

    @Override
    public boolean compare(String extension) {
        mType = extension == null ? TYPE_ALL : getType(extension.toLowerCase());
        return extension != null;
    }

    @Override
    public int getType() {
        return mType;
    }
}
