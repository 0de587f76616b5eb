/*
 * Builds a BatchOperation on the given resolver, bound to the files content provider authority
 * string shown.
 */
package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.commonmodel.db.BatchOperation;

public class BatchFactory {
    public static BatchOperation buildBatch(ContentResolver cr) {
        return new BatchOperation(cr, "com.meltavex.storage.model.db.filescontentprovider");
    }
}
