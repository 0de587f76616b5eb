/*
 * Renames a Drive item through relocate, which rename delegates to. relocate returns a deferred
 * Single that, on subscription, fetches the item's current metadata and sends an update with the
 * new name, the same parents and the same MIME type. It emits a successful Result built from the
 * updated file, or a BaseNodeException if either request throws IOException.
 */
package com.meltavex.storage.storage.googledrive.operation;

import android.support.annotation.Nullable;

import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.meltavex.storage.storage.FileStorage.Node;
import com.meltavex.storage.storage.FileStorage.RelocationOperation;
import com.meltavex.storage.storage.base.exception.BaseNodeException;
import com.meltavex.storage.storage.googledrive.DriveFileStorage;

import io.reactivex.Single;

import java.io.IOException;

public class ReNameOperationImpl implements RelocationOperation {

    private Drive drive;

    public ReNameOperationImpl(Drive drive) {
        this.drive = drive;
    }

    public Single<RelocationOperation.Result> rename(final Node node, String name) {
        return relocate(node, name);
    }

    @Override
    public Single<RelocationOperation.Result> relocate(Node node, String name) {
        return Single.defer(() -> {
            try {

                File file = new com.google.api.services.drive.model.File();
                file.setName(name);

                // The current metadata is fetched first so the update body can repeat the existing
                // parents and MIME type alongside the new name.
                final File sourceFile = drive.files().get(node.getPath()).execute();
                file.setParents(sourceFile.getParents());
                file.setMimeType(sourceFile.getMimeType());

                // The node's path serves as the Drive file id for both the get and the update.
                final File updatedFile = drive.files().update(node.getPath(), file).execute();

                return Single.just(new RelocationOperation.Result() {
                    @Override
                    public Node getSourceNode() {
                        return node;
                    }

                    @Override
                    public Node getTargetNode() {
                        // Size comes from the source node and modified time from the local clock
                        // at the moment of the call, written into the shared updatedFile on each
                        // call.
                        updatedFile.setSize(node.getSizeBytes());
                        updatedFile.setModifiedTime(new DateTime(System.currentTimeMillis()));
                        // The target keeps the source node's parent path, since only the name
                        // changed.
                        return DriveFileStorage.createNode(node.getStorageIdentifier(), updatedFile, node.getParentPath());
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


            } catch (IOException e) {
                return Single.error(new BaseNodeException(e));
            }
        });
    }
}
