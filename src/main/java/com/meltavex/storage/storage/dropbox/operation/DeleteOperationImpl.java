/*
 * Deletes a Dropbox file or folder by path and emits the outcome as an RxJava Single. The call
 * runs only on subscription, through Single.defer. On success the Result's deleted node is rebuilt
 * from the metadata Dropbox returns for the removed entry, and failures are emitted as node
 * exceptions rather than thrown.
 */
package com.meltavex.storage.storage.dropbox.operation;

import android.support.annotation.Nullable;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DeleteErrorException;
import com.dropbox.core.v2.files.Metadata;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.exception.BaseNodeException;
import com.meltavex.storage.storage.base.exception.DeleteNodeException;
import com.meltavex.storage.storage.dropbox.DropboxFileStorage;

import io.reactivex.Single;

public class DeleteOperationImpl implements FileStorage.DeleteOperation {

    private DbxClientV2 client;

    public DeleteOperationImpl(DbxClientV2 client) {
        this.client = client;
    }

    @Override
    public Single<Result> delete(final FileStorage.Node nodeToDelete) {
        return Single.defer(() -> {
            try {
                final Metadata metadata = client.files().delete(nodeToDelete.getPath());
                return Single.just(new Result() {

                    @Override
                    public FileStorage.Node getDeletedNode() {
                        // The deleted node keeps the original node's storage identifier and parent
                        // path, so callers can still tell where it was.
                        return DropboxFileStorage.createNode(nodeToDelete.getStorageIdentifier(), metadata, nodeToDelete.getParentPath());
                    }

                    @Nullable
                    @Override
                    public String getError() {
                        return null;
                    }

                    @Override
                    public boolean isSuccessful() {
                        return true;
                    }
                });
            } catch (DeleteErrorException e) {
                // Delete-specific errors carry the node's string form in the message; any other
                // Dropbox failure is wrapped in BaseNodeException, unlike the create operation,
                // which passes it through.
                return Single.error(new DeleteNodeException("Delete node: " + nodeToDelete.toString(), e));
            } catch (DbxException e) {
                return Single.error(new BaseNodeException(e));
            }
        });
    }

}
