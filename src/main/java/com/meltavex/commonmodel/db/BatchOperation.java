package com.meltavex.commonmodel.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.meltavex.commonmodel.helpers.LogHelper;

import java.util.ArrayList;

/**
 * Collects content provider operations and applies them to one authority in a single batch.
 */
public class BatchOperation {

    private final ContentResolver mContentResolver;
    private final String mAuthority;
    private final ArrayList<ContentProviderOperation> mOperations = new ArrayList<>();

    public BatchOperation(ContentResolver contentResolver, String authority) {
        mContentResolver = contentResolver;
        mAuthority = authority;
    }

    public void add(ContentProviderOperation operation) {
        mOperations.add(operation);
    }

    public int size() {
        return mOperations.size();
    }

    /**
     * Applies the collected operations and empties the batch; returns null when nothing was
     * applied.
     */
    public ContentProviderResult[] execute() {
        if (mOperations.isEmpty()) {
            return null;
        }
        try {
            return mContentResolver.applyBatch(mAuthority, mOperations);
        } catch (RemoteException | OperationApplicationException e) {
            LogHelper.e("(BatchOperation.execute) batch failed", e);
            return null;
        } finally {
            mOperations.clear();
        }
    }
}
