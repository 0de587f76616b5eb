package com.meltavex.storage.helpers.mime;

import android.content.Context;

import java.util.ArrayList;

/**
 * Accepts picture files.
 */
public class PictureMimeComparator extends FileMimeComparator {

    public PictureMimeComparator(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return TYPE_PICTURE;
    }

    @Override
    public boolean compare(String extension) {
        return getType(extension) == TYPE_PICTURE;
    }

    @Override
    public ArrayList<String> getExtensions() {
        return new ArrayList<>(mMimeTypeHelper.mime_picture);
    }
}
