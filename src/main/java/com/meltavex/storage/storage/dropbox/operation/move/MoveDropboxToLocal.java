/*
 * Moves one file from a Dropbox storage to the local file system, and is one of the move handlers
 * that answers canHandle for a source and destination node. The move runs synchronously through
 * DropboxUtils with the Dropbox client given at construction. A call that returns reports success
 * with a count of one.
 */
package com.meltavex.storage.storage.dropbox.operation.move;

import android.support.annotation.NonNull;

import com.dropbox.core.v2.DbxClientV2;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveResult;
import com.meltavex.storage.storage.base.operation.move.BaseSynchronouslyMoveOperation;
import com.meltavex.storage.storage.dropbox.operation.DropboxUtils;

public class MoveDropboxToLocal extends BaseSynchronouslyMoveOperation {

    private DbxClientV2 mClient;

    public MoveDropboxToLocal(DbxClientV2 client) {
        mClient = client;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node sourceNode, @NonNull FileStorage.Node destinationNode) {
        // The storage type strings are matched exactly and case-sensitively, so any other pairing
        // returns false.
        return "DropBox".equals(sourceNode.getStorageType())
                && "LocalFileSystem".equals(destinationNode.getStorageType());
    }

    @Override
    protected BaseMoveResult synchronouslyMove(@NonNull FileStorage.Node sourceNode,
                                               @NonNull FileStorage.Node destinationNode,
                                               @NonNull FileStorage.MoveOperation.Listener listener, String userId) throws Exception {
        DropboxUtils
                .moveSingleFileFromDropboxToLocal(mClient, sourceNode, destinationNode, listener, userId);
        return new BaseMoveResult(true, null, sourceNode, destinationNode, 1);
    }
}
