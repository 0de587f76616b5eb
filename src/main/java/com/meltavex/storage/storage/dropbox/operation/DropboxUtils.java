/*
 * Static helpers shared by the Dropbox operations: building child paths, downloading a Dropbox
 * file into a local directory, moving a file by download followed by remote delete, reading quota,
 * and normalizing root paths. moveSingleFileFromDropboxToLocal reuses copyFileFromDropboxToLocal
 * and deleteFromDropbox, so a move reports progress through the same listener calls as a copy.
 */
package com.meltavex.storage.storage.dropbox.operation;

import android.support.annotation.NonNull;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.meltavex.storage.common.util.FileUtils;
import com.meltavex.storage.common.util.IOUtil;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.dropbox.DropboxFileStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxUtils {

    /**
     * Joins with a single slash, e.g. parent path "/docs" and "new" give "/docs/new"; the folder
     * name is neither checked nor escaped.
     */
    public static String generateChildPath(FileStorage.Node parentNode, String folderName){
        return parentNode.getPath() + "/" + folderName;
    }

    public static void copyFileFromDropboxToLocal(@NonNull DbxClientV2 client,
                                                  @NonNull FileStorage.Node nodeFrom,
                                                  @NonNull FileStorage.Node nodeTarget,
                                                  @NonNull FileStorage.BaseOperation.BaseOperationListener listener,
                                                  String parentDirPath) throws Exception {
        // The listener hears onStarted before the download request is made, so onStarted fires
        // even if that request fails.
        listener.onStarted();

        DbxDownloader<FileMetadata> download = client.files().download(nodeFrom.getPath());
        // The total size is read from the file metadata in the download result and is the
        // denominator for every progress call.
        long fileSize = download.getResult().getSize();
        InputStream inputStream = download.getInputStream();
        // The local file gets the source's name inside the target node's directory, e.g. target
        // "/sdcard/Download" and name "a.txt" give "/sdcard/Download/a.txt".
        final File targetFile = new File(nodeTarget.getPath(), nodeFrom.getName());

        try {
            IOUtil.copyStreamToFile(inputStream, targetFile, bytesCopied -> listener.onProgress(bytesCopied, fileSize, bytesCopied));
        } catch (IOException e) {
            // fall back to an output stream supplied by FileUtils
            OutputStream targetStream = FileUtils.getOutputStream(targetFile);
            // When no fallback stream is available the original IOException is rethrown.
            if (targetStream == null) throw e;

            // the first copy may have consumed part of the stream, so download it again
            IOUtil.closeQuietly(inputStream);
            inputStream = client.files().download(nodeFrom.getPath()).getInputStream();
            IOUtil.copyStreamToStream(inputStream, targetStream);
        } finally {
            // Closed whether either copy path succeeds or throws.
            IOUtil.closeQuietly(inputStream);
        }

        // onFinished runs only when no exception escaped; the fallback copy path reports no
        // progress.
        listener.onFinished();
    }

    public static void moveSingleFileFromDropboxToLocal(@NonNull DbxClientV2 client,
                                                        @NonNull FileStorage.Node nodeFrom,
                                                        @NonNull FileStorage.Node targetParentNode,
                                                        @NonNull final FileStorage.BaseOperation.BaseOperationListener listener,
                                                        String parentDirPath)
            throws Exception {
        // Forwards to the caller's listener but swallows onFinished, so the caller hears finished
        // only once, after the remote delete has also succeeded.
        FileStorage.CopyOperation.Listener copyingListener = new FileStorage.CopyOperation.Listener()
        {
            @Override
            public void onProgress(long size, long allSize, long count) {
                listener.onProgress(size, allSize, count);
            }

            @Override
            public void onStarted() {
                listener.onStarted();
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onFinished() {
            }
        };

        copyFileFromDropboxToLocal(client, nodeFrom, targetParentNode, copyingListener, parentDirPath);

        // The Dropbox copy is deleted only after the local copy returned without an exception.
        deleteFromDropbox(client, nodeFrom);

        listener.onFinished();
    }

    public static FileStorage.Quota getQuota(@NonNull DbxClientV2 mClient) throws DbxException {
        // Each getSpaceUsage call is a separate request, so allocated and used space come from two
        // round trips; the allocation is read as an individual allocation.
        return new FileStorage.Quota(
                mClient.users().getSpaceUsage().getAllocation().getIndividualValue().getAllocated(),
                mClient.users().getSpaceUsage().getUsed(),
                mClient.users().getCurrentAccount().getName().getDisplayName(),
                "DropBox:");
    }

    public static FileStorage.Node deleteFromDropbox(@NonNull DbxClientV2 mClient, @NonNull FileStorage.Node nodeToDelete) throws Exception
    {
        Metadata deletedMetadata = mClient.files().delete(nodeToDelete.getPath());
        return DropboxFileStorage.createNode(nodeToDelete.getStorageIdentifier(), deletedMetadata, nodeToDelete.getParentPath());
    }

    public static String updateDropboxPathForRootFolder(String path){
        // Dropbox API v2 names the root folder with the empty string, so null, "/" and "//" are
        // mapped to it; any other path, even one with a trailing slash, is returned unchanged.
        if (path == null || path.equals("/") || path.equals("//")){
            path = "";
        }
        return path;
    }
}
