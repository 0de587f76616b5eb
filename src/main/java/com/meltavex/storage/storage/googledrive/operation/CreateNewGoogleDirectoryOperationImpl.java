/*
 * Creates a Drive folder lazily: createNewDirectory returns a Single whose deferred body builds
 * folder metadata under the parent node and runs the Drive create request on subscription. It then
 * emits a successful Result wrapping the response, or a CreateNewDirectoryNodeException when the
 * request throws IOException.
 */
package com.meltavex.storage.storage.googledrive.operation;

import android.support.annotation.Nullable;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.meltavex.storage.storage.FileStorage.CreateNewDirectoryOperation;
import com.meltavex.storage.storage.FileStorage.Node;
import com.meltavex.storage.storage.base.exception.CreateNewDirectoryNodeException;
import com.meltavex.storage.storage.googledrive.DriveFileStorage;

import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateNewGoogleDirectoryOperationImpl implements CreateNewDirectoryOperation {

    private Drive mDrive;

    public CreateNewGoogleDirectoryOperationImpl(Drive mDrive) {
        this.mDrive = mDrive;
    }

    @Override
    public Single<CreateNewDirectoryOperation.Result> createNewDirectory(final Node parentNode, final String name) {
        // Deferring means nothing is sent to Drive until subscription, and each new subscription
        // sends a new create request.
        return Single.defer(() -> {
            try {
                File fileMetadata = new File();
                fileMetadata.setName(name);
                // The parent node's path is used directly as the Drive parent id.
                final String parentPath = parentNode.getPath();
                List<String> parents = new ArrayList<>();
                parents.add(parentPath);
                fileMetadata.setParents(parents);
                // This MIME type is what makes Drive create a folder rather than an empty file.
                fileMetadata.setMimeType("application/vnd.google-apps.folder");

                // Only the id field is requested, so the returned File carries the new folder's id
                // and not its name or other metadata.
                final File file = mDrive.files().create(fileMetadata).setFields("id").execute();


                return Single.just(new Result() {
                    @Override
                    public Node getParentNode() {
                        return parentNode;
                    }

                    @Override
                    public Node getNewDirectoryNode() {
                        // Built anew on each call from the create response, with the parent's path
                        // as the new node's parent path.
                        return DriveFileStorage.createNode(parentNode.getStorageIdentifier(), file, parentPath);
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
                return Single.error(new CreateNewDirectoryNodeException(e));
            }
        });
    }
}
