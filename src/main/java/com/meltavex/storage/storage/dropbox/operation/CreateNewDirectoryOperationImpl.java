/*
 * Creates a Dropbox folder under a parent node and reports it through an RxJava Single. The folder
 * path comes from DropboxUtils.generateChildPath, and the Dropbox call runs inside Single.defer. A
 * successful reply is wrapped in a Result that always reports success, and its new node is built
 * from the returned FolderMetadata.
 */
package com.meltavex.storage.storage.dropbox.operation;

import android.support.annotation.Nullable;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.FolderMetadata;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.exception.CreateNewDirectoryNodeException;
import com.meltavex.storage.storage.dropbox.DropboxFileStorage;

import io.reactivex.Single;

public class CreateNewDirectoryOperationImpl implements FileStorage.CreateNewDirectoryOperation {

    private DbxClientV2 client;

    public CreateNewDirectoryOperationImpl(DbxClientV2 client) {
        this.client = client;
    }

    @Override
    public Single<FileStorage.CreateNewDirectoryOperation.Result> createNewDirectory(final FileStorage.Node parentNode, final String folderName) {
        // Deferring means the folder is created only when a subscriber subscribes, and again on
        // each new subscription; calling createNewDirectory alone sends no request.
        return Single.defer(() -> {
            try {
                final FolderMetadata folderMetadata = client.files().createFolder(DropboxUtils.generateChildPath(parentNode, folderName));
                return Single.just(new FileStorage.CreateNewDirectoryOperation.Result() {

                    @Override
                    public FileStorage.Node getParentNode() {
                        return parentNode;
                    }

                    @Override
                    public FileStorage.Node getNewDirectoryNode() {
                        // A new node is built on each call from the metadata and the parent's
                        // storage identifier, with the parent's path as the new node's parent
                        // path.
                        return DropboxFileStorage.createNode(parentNode.getStorageIdentifier(), folderMetadata, parentNode.getPath());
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
            } catch (CreateFolderErrorException e) {
                // Folder-creation errors from Dropbox become CreateNewDirectoryNodeException; any
                // other DbxException reaches the subscriber unwrapped.
                return Single.error(new CreateNewDirectoryNodeException(e));
            } catch (DbxException e) {
                return Single.error(e);
            }
        });
    }
}
