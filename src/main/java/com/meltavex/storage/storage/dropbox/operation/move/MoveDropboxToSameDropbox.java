/*
 * Moves a file or folder within one Dropbox account using a single server-side move call on the
 * shared client. Nothing is downloaded or uploaded, and the call blocks until Dropbox answers.
 */
package com.meltavex.storage.storage.dropbox.operation.move;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dropbox.core.v2.DbxClientV2;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveResult;
import com.meltavex.storage.storage.base.operation.move.BaseSynchronouslyMoveOperation;
import com.meltavex.storage.storage.dropbox.operation.DropboxUtils;

public class MoveDropboxToSameDropbox extends BaseSynchronouslyMoveOperation {

    private DbxClientV2 mClient;

    public MoveDropboxToSameDropbox(DbxClientV2 client) {
        mClient = client;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node sourceNode, @NonNull FileStorage.Node destinationNode) {
        // Only the storage identifiers are compared, so this accepts any two nodes of the same
        // storage whatever their type strings are.
        return sourceNode.getStorageIdentifier().equals(destinationNode.getStorageIdentifier());
    }

    @Override
    protected BaseMoveResult synchronouslyMove(@NonNull FileStorage.Node sourceNode,
                                               @NonNull FileStorage.Node destinationNode,
                                               @Nullable FileStorage.MoveOperation.Listener listener, String userId) throws Exception {
        // The target path is the destination folder's path joined with the source's own name.
        // Autorename makes Dropbox choose a new name when that path is taken, so a name clash does
        // not fail the move.
        mClient.files().moveBuilder(sourceNode.getPath(),
                DropboxUtils.generateChildPath(destinationNode, sourceNode.getName()))
                .withAutorename(true)
                .start();
        // Unlike the Dropbox-to-local move, this reports a count of zero.
        return new BaseMoveResult(true, null, sourceNode, destinationNode, 0);
    }
}
