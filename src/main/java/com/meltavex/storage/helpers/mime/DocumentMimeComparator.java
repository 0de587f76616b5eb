package com.meltavex.storage.helpers.mime;

import android.content.Context;

import java.util.ArrayList;

/**
 * Accepts document files (PDF, text, spreadsheets, presentations, cards).
 */
public class DocumentMimeComparator extends FileMimeComparator {

    public DocumentMimeComparator(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return TYPE_DOCUMENT;
    }

    @Override
    public boolean compare(String extension) {
        return getType(extension) == TYPE_DOCUMENT;
    }

    @Override
    public ArrayList<String> getExtensions() {
        return mMimeTypeHelper.getDocumentExtensions();
    }
}
