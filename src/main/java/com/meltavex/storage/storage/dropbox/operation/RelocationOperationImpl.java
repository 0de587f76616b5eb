/*
 * Renames or moves a Dropbox entry with one server-side move call and emits the outcome as an
 * RxJava Single. rename derives a full target path from the source node and the new name, then
 * hands it to relocate. relocate performs the move on subscription and wraps the returned metadata
 * in a successful Result.
 */
package com.meltavex.storage.storage.dropbox.operation;

import android.support.annotation.Nullable;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.RelocationErrorException;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.exception.BaseNodeException;
import com.meltavex.storage.storage.base.exception.RelocationNodeException;
import com.meltavex.storage.storage.dropbox.DropboxFileStorage;

import io.reactivex.Single;

public class RelocationOperationImpl implements FileStorage.RelocationOperation {

    private DbxClientV2 client;

    public RelocationOperationImpl(DbxClientV2 client) {
        this.client = client;
    }

    public Single<Result> rename(final FileStorage.Node sourceNode, String newFileName) {
        final String targetPath = replaceFileNameInPath(sourceNode, newFileName);
        return relocate(sourceNode, targetPath);
    }

    @Override
    public Single<Result> relocate(final FileStorage.Node sourceNode, final String targetPath) {
        return Single.defer(() -> {
            try {
                // Because of Single.defer this runs once per subscription; the result's source
                // node is the caller's node, returned as is.
                final Metadata metadata = client.files().move(sourceNode.getPath(), targetPath);
                return Single.just(new Result() {

                    @Override
                    public FileStorage.Node getSourceNode() {
                        return sourceNode;
                    }

                    @Override
                    public FileStorage.Node getTargetNode() {
                        // The parent directory of the target path is passed as the parent path.
                        final String parentPath = targetPath.substring(0, Math.max(0, targetPath.lastIndexOf('/')));
                        // Example: target "/docs/b.txt" gives parent "/docs"; "/b.txt", or a path
                        // with no slash, gives the empty string, since Math.max turns
                        // lastIndexOf's -1 into 0.
                        return DropboxFileStorage.createNode(sourceNode.getStorageIdentifier(), metadata, parentPath);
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
            } catch (RelocationErrorException e) {
                // Move-specific failures carry the source node in the message; other Dropbox
                // failures become a plain BaseNodeException.
                return Single.error(new RelocationNodeException("Relocation node: " + sourceNode.toString(), e));
            } catch (DbxException e) {
                return Single.error(new BaseNodeException(e));
            }
        });
    }

    private String replaceFileNameInPath(FileStorage.Node sourceNode, String newFileName) {
        // Path and name are both lowercased, so the match ignores case; only the last occurrence
        // is replaced, and the rest of the path comes back in lowercase. Example: path
        // "/Docs/A.txt", name "A.txt" and new name "b.txt" give "/docs/b.txt".
        String lowerCaseFullPath = sourceNode.getPath().toLowerCase();
        String lowerCaseFileName = sourceNode.getName().toLowerCase();
        return replaceLast(lowerCaseFullPath, lowerCaseFileName, newFileName);
    }


    private static String replaceLast(String string, String substring, String replacement) {
        // If the substring does not occur, the string is returned unchanged, so the move targets
        // the source's own lowercased path.
        int index = string.lastIndexOf(substring);
        if (index > -1) {
            return string.substring(0, index)
                    + replacement
                    + string.substring(index + substring.length(),
                    string.length());
        }
        return string;
    }
}
