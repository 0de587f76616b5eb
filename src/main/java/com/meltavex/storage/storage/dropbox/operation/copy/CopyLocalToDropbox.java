/*
 * Uploads a local file or folder tree to Dropbox. synchronouslyCopy first walks the local source
 * to add up totalBytes and totalFiles, then copyLocalToDropbox recurses. A folder source creates
 * or reuses a Dropbox folder and recurses into its children, and each file is uploaded either in
 * one request or, above 150 MiB, through the nested ChunkedUpload session. The counters are
 * inherited fields shared by the whole recursion, so the size walk must run before any upload.
 */
package com.meltavex.storage.storage.dropbox.operation.copy;

import android.support.annotation.NonNull;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CommitInfo;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadSessionCursor;
import com.dropbox.core.v2.files.UploadUploader;
import com.dropbox.core.v2.files.WriteMode;
import com.meltavex.storage.common.util.IOUtil;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseSynchronouslyCopyOperation;
import com.meltavex.storage.storage.dropbox.DropboxFileStorage;
import com.meltavex.storage.storage.dropbox.operation.DropboxUtils;
import com.meltavex.storage.storage.local.LocalFileStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import timber.log.Timber;

public class CopyLocalToDropbox extends BaseSynchronouslyCopyOperation implements FileStorage.CopyOperation {

    private final DbxClientV2 mClient;

    public CopyLocalToDropbox(DbxClientV2 client) {
        this.mClient = client;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node sourceNode, @NonNull FileStorage.Node targetNode) {
        // Chosen only for a local file-system source and a Dropbox target, matched by exact type
        // strings.
        return sourceNode.getStorageType().equals("LocalFileSystem")
                && targetNode.getStorageType().equals("DropBox");
    }

    private void calculateSizes(FileStorage.Node sourceNode) {
        // Converts the node to a java.io.File and adds the sizes of every non-directory file
        // beneath it.
        File file = LocalFileStorage.nodeToFile(sourceNode);

        addFileSizes(file);
    }

    /**
     * listFiles may return null on an I/O error or missing permission; such folders are skipped.
     */
    private void addFileSizes(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            // The walk is depth-first over the whole tree; only non-directories add to the totals,
            // so empty folders count as zero.
            for (File f : files) {
                addFileSizes(f);
            }
        } else {
            // Example: a folder holding files of 3 and 5 bytes raises totalBytes by 8 and
            // totalFiles by 2.
            totalBytes += file.length();
            totalFiles++;
        }
    }

    @Override
    protected void synchronouslyCopy(@NonNull FileStorage.Node sourceNode,
                                     @NonNull FileStorage.Node targetNode,
                                     @NonNull FileStorage.CopyOperation.Listener listener, String parentDirPath)
            throws Exception {

        // Totals are computed first because the small-file progress callback reports copiedBytes
        // against totalBytes.
        calculateSizes(sourceNode);
        Timber.v("Copy file %s, total size: %s, total files: %s", sourceNode.getName(), totalBytes, totalFiles);

        copyLocalToDropbox(sourceNode, targetNode, listener, parentDirPath);
    }

    private void copyLocalToDropbox(FileStorage.Node sourceNode, FileStorage.Node targetNode, FileStorage.CopyProgressListener listener, String parentDirPath) throws DbxException, IOException {
        Timber.d("Upload to Dropbox from %s to %s", sourceNode.getPath(), targetNode.getPath());

        // Of the four folder/file combinations, folder-to-file is rejected; the other three are
        // handled below.
        if (sourceNode.isFolder() && !targetNode.isFolder()) {
            throw new IllegalArgumentException("Cannot copy folder to file");
        }

        if (!sourceNode.isFolder() && !targetNode.isFolder()) {
            // Upload to file
            File file = LocalFileStorage.nodeToFile(sourceNode);
            // Here the target node's path is used as the final file path, not as a directory.
            uploadFileToDropboxFilePath(file, targetNode.getPath(), listener);
        } else if (
                !sourceNode.isFolder() && targetNode.isFolder()
                ) {
            // Upload into directory
            File file = LocalFileStorage.nodeToFile(sourceNode);
            uploadFileToDropboxDirectoryPath(file, targetNode.getPath(), listener);
        } else {
            File file = LocalFileStorage.nodeToFile(sourceNode);

            String targetDirectoryPath = buildTargetDirectoryPath(targetNode.getPath(), file.getName());
            // createFolder returns the existing folder when the path already is one, so copying
            // again merges into it.
            FolderMetadata directory = createFolder(targetDirectoryPath);

            // The new parent is built with the target path as its parent path.
            FileStorage.Node newParent = DropboxFileStorage.createNode(targetNode.getStorageIdentifier(), directory, targetNode.getPath());

            // Recurse
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File fileInList : files) {
                // Each child becomes a local node again and is copied into the new Dropbox folder,
                // so files land at target/folderName/child.
                copyLocalToDropbox(LocalFileStorage.fileToNode(fileInList), newParent, listener, parentDirPath);
            }
        }
    }

    private String buildTargetDirectoryPath(String targetPath, String sourceFileName) {
        // Root targets "/" or "//" become "", so the result is "/name" rather than "//name"; e.g.
        // "/docs" and "a.txt" give "/docs/a.txt".
        String dropboxRootFolderPath = DropboxUtils.updateDropboxPathForRootFolder(targetPath);
        return dropboxRootFolderPath + "/" + sourceFileName;
    }

    private void uploadFileToDropboxDirectoryPath(File file, String directoryPath, FileStorage.CopyProgressListener listener) throws DbxException, IOException {
        String targetPath = buildTargetDirectoryPath(directoryPath, file.getName());
        uploadFileToDropboxFilePath(file, targetPath, listener);
    }

    private void uploadFileToDropboxFilePath(File file, String targetPath, FileStorage.CopyProgressListener listener) throws DbxException, IOException {
        // Files up to FILE_SIZE_LIMIT inclusive go in one request; larger ones use an upload
        // session.
        if (file.length() <= FILE_SIZE_LIMIT) {
            uploadSmallFileToDropboxFilePath(file, targetPath, listener);
        } else {
            uploadBigFileToDropboxFilePath(file, targetPath, listener);
        }
    }

    private void uploadSmallFileToDropboxFilePath(File file, String targetPath, FileStorage.CopyProgressListener listener) throws DbxException, IOException {
        // Normalized here too, because the file-to-file branch passes the target node's path
        // without going through buildTargetDirectoryPath.
        targetPath = DropboxUtils.updateDropboxPathForRootFolder(targetPath);
        // ADD mode with autorename keeps existing files: on a name clash Dropbox stores the upload
        // under a new name. The local modification time is sent as the client-modified time.
        UploadUploader uploader = mClient.files().uploadBuilder(targetPath)
                .withMode(WriteMode.ADD)
                .withAutorename(true)
                .withClientModified(new Date(file.lastModified()))
                .start();

        OutputStream outputStream = uploader.getOutputStream();
        try {

        IOUtil.copyFileToStream(file, outputStream, chunk -> {
            // copiedBytes grows only when a listener is present; each callback passes the running
            // total, the precomputed total and this chunk's size.
            if (listener != null) {
                copiedBytes += chunk;
                listener.onProgress(copiedBytes, totalBytes, chunk);
            }
        });
        copiedFiles++;

        // finish commits the upload; the stream and uploader are closed afterwards, also on error.
        uploader.finish();
        } finally {
            IOUtil.closeQuietly(outputStream);
            uploader.close();
        }
    }
    /**
     * 150 * 1024 * 1024 = 157,286,400 bytes, computed in int arithmetic and well within int range.
     */
    private static final long FILE_SIZE_LIMIT = 150 * 1024 * 1024; // 150 Mb



    private void uploadBigFileToDropboxFilePath(File file, String targetPath, FileStorage.CopyProgressListener listener) throws DbxException, IOException {
        ChunkedUpload chunkedUpload = new ChunkedUpload(mClient, file, targetPath, listener);
        chunkedUpload.upload();
    }

    private FolderMetadata createFolder(String targetDirectoryPath) throws DbxException {
        FolderMetadata folderMetadata;
        try {
            folderMetadata = mClient.files().createFolder(targetDirectoryPath);
        } catch (CreateFolderErrorException e) {
            // On a create-folder error the path is looked up: an existing folder is reused, and
            // anything else, such as a file, rethrows the original error.
            Metadata metadata = mClient.files().getMetadata(targetDirectoryPath);
            if (metadata instanceof FolderMetadata) {
                folderMetadata = (FolderMetadata) metadata;
            } else {
                throw e;
            }
        }
        return folderMetadata;
    }

    /**
     * Uploads one large file through a Dropbox upload session: a start request with the first
     * chunk, append requests for the middle chunks, and a finish request that sends the rest and
     * commits the file. One FileInputStream is read in order by every request, so the chunk sizes
     * must add up to the file length.
     */
    private static class ChunkedUpload {

        private final DbxClientV2 mClient;
        private final File localFile;
        private final String targetPath;
        private final FileStorage.CopyProgressListener listener;
        /**
         * 8 * 1024 * 1024 = 8,388,608 bytes per request.
         */
        private static final int CHUNKED_UPLOAD_CHUNK_SIZE = 8 * 1024 * 1024;

        public ChunkedUpload(DbxClientV2 client, File localFile, String targetPath, FileStorage.CopyProgressListener listener) {
            this.mClient = client;
            this.localFile = localFile;
            this.targetPath = targetPath;
            this.listener = listener;
        }

        public void upload() throws DbxException, IOException {
            long size = localFile.length();
            // the code below assumes the file is at least one chunk in size
            if (size < CHUNKED_UPLOAD_CHUNK_SIZE) {
                // Files shorter than one chunk are rejected; this class is only reached for files
                // above 150 MiB, so uploadBigFileToDropboxFilePath never takes this branch.
                String message = "File too small";
                Timber.e("Chunked file upload error: " + message);
                throw new IllegalArgumentException(message);
            }

            FileInputStream inputStream = new FileInputStream(localFile);
            try {

            // The cursor tells the server at which file offset the next chunk is uploaded;
            // it starts at the length of the first chunk.
            long thisChunkSize = CHUNKED_UPLOAD_CHUNK_SIZE;
            Timber.e("Chunked file upload started");
            String sessionId = mClient.files().uploadSessionStart()
                    .uploadAndFinish(inputStream, thisChunkSize)
                    .getSessionId();
            printProgress(CHUNKED_UPLOAD_CHUNK_SIZE, size, thisChunkSize);
            UploadSessionCursor cursor = new UploadSessionCursor(sessionId, CHUNKED_UPLOAD_CHUNK_SIZE);

            Timber.e("Chunked file upload append");
            // Append whole chunks until no more than one chunk is left;
            // the rest is sent with uploadSessionFinish().
            long fileOffset = CHUNKED_UPLOAD_CHUNK_SIZE;
            // Example: a 160 MiB file sends 8 MiB at start and appends until fileOffset is 152
            // MiB, since 160 - 152 is not greater than 8, then finishes with the last 8 MiB; the
            // strict > keeps the final request non-empty.
            while (size - fileOffset > CHUNKED_UPLOAD_CHUNK_SIZE) {
                thisChunkSize = CHUNKED_UPLOAD_CHUNK_SIZE;
                mClient.files().uploadSessionAppendV2(cursor)
                        .uploadAndFinish(inputStream, thisChunkSize);

                fileOffset += thisChunkSize;
                printProgress(fileOffset, size, thisChunkSize);
                // The next append or finish starts at this offset, so the cursor is rebuilt after
                // each chunk.
                cursor = new UploadSessionCursor(sessionId, fileOffset);
            }

            // The commit uses the same ADD-with-autorename rule and client-modified time as the
            // single-request upload.
            CommitInfo commitInfo = CommitInfo.newBuilder(DropboxUtils.updateDropboxPathForRootFolder(targetPath))
                    .withMode(WriteMode.ADD)
                    .withAutorename(true)
                    .withClientModified(new Date(localFile.lastModified()))
                    .build();

            // For a file longer than one chunk, this remainder is between 1 byte and one full
            // chunk.
            thisChunkSize = size - fileOffset;
            FileMetadata finish = mClient.files().uploadSessionFinish(cursor, commitInfo)
                    .uploadAndFinish(inputStream, thisChunkSize);
            printProgress(size, size, thisChunkSize);
            Timber.e("Chunked file upload finished");
            } finally {
                inputStream.close();
            }
        }

        private void printProgress(long now, long total, long chunk) {
            Timber.d("Chunked file upload %s, uploaded %s, size %s", localFile.getPath(), now, total);
            // Calls the listener directly with the bytes uploaded so far, the file size and the
            // last chunk size; the outer copiedBytes and totalBytes counters are not touched here.
            listener.onProgress(now, total, chunk);
        }
    }
}
