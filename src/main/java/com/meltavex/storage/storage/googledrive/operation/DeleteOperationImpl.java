/*
 * Deletes a Drive file or folder by treating the node's path as its Drive id. delete returns a
 * deferred Single that runs the request on subscription and emits a successful Result holding the
 * same node, or a BaseNodeException on IOException.
 */
package com.meltavex.storage.storage.googledrive.operation;

import android.support.annotation.Nullable;

import com.google.api.services.drive.Drive;
import com.meltavex.storage.storage.FileStorage.DeleteOperation;
import com.meltavex.storage.storage.FileStorage.Node;
import com.meltavex.storage.storage.base.exception.BaseNodeException;

import io.reactivex.Single;

import java.io.IOException;

public class DeleteOperationImpl implements DeleteOperation {

    private Drive drive;

    public DeleteOperationImpl(Drive drive){
        this.drive = drive;
    }

    @Override
    public Single<Result> delete(final Node nodeToDelete) {
        return Single.defer(() -> {
            try {
                drive.files().delete(nodeToDelete.getPath()).execute();
            } catch (IOException e){
                return Single.error(new BaseNodeException(e));
            }
            // Reached only when the delete request returned without throwing, so the result always
            // reports success with no error.
            return Single.just(new DeleteOperation.Result() {
                @Override
                public Node getDeletedNode() {
                    return nodeToDelete;
                }

                @Override
                @Nullable
                public String getError() {
                    return null;
                }

                @Override
                public boolean isSuccessful() {
                    return true;
                }
            });
        });
    }
}
