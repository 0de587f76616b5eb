/*
 * Static helpers that carry out Drive operations through a Drive client: reading quota, listing a
 * folder page by page, downloading or exporting to a local file, uploading with progress
 * reporting, and server-side copies and moves. Node paths are used as Drive file ids. The move
 * helpers run a copy step, then deleteFromDrive, then the listener's onFinished. The folder copy
 * recurses through listDirectory and CreateNewGoogleDirectoryOperationImpl, sharing one failure
 * flag across all levels.
 */
package com.meltavex.storage.storage.googledrive.operation;

import android.support.annotation.NonNull;
import android.webkit.MimeTypeMap;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.meltavex.storage.common.util.IOUtil;
import com.meltavex.storage.storage.FileStorage.BaseOperation.BaseOperationListener;
import com.meltavex.storage.storage.FileStorage.CopyOperation;
import com.meltavex.storage.storage.FileStorage.Node;
import com.meltavex.storage.storage.FileStorage.Quota;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class DriveUtils {

    /**
     * Upper bound on items per list request; listDirectory keeps requesting pages until Drive
     * stops returning a next-page token.
     */
    static final int GOOGLE_DRIVE_PAGE_SIZE = 1000;

    public static Quota getQuota(@NonNull final Drive drive) throws IOException {
        // Asks only for the user and storageQuota fields, which are the only parts of the response
        // read below.
        About about = drive.about().get().set("fields", "user,storageQuota").execute();
        return new Quota(about.getStorageQuota().getLimit(), about.getStorageQuota().getUsage(),
                about.getUser().getDisplayName(), "Google Drive:");
    }

    public static List<Node> listDirectory(@NonNull final Drive drive, @NonNull final Node parentNode) throws IOException {
        List<Node> children = new ArrayList<>();
        String pageToken = null;
        do {
            // Selects non-trashed items whose parents include this folder's id; the fields list
            // limits each response to the attributes the Node is built from, plus nextPageToken
            // for paging.
            FileList result = drive.files().list().setQ(String.format("trashed = false and '%s' in parents", parentNode.getPath()))
                    .setFields( "kind, incompleteSearch, files/kind, files/id, files/name, files/mimeType, files/thumbnailLink, files/size, files/createdTime, files/modifiedTime, files/webViewLink, nextPageToken")
                    .setPageSize(GOOGLE_DRIVE_PAGE_SIZE)
                    .setPageToken(pageToken).execute();

            for (File f : result.getFiles()) {
                // Folders are recognised by the Drive folder MIME type; every other type becomes a
                // file node.
                boolean folder = f.getMimeType().equals("application/vnd.google-apps.folder");
                // Each child's Drive id becomes its path and the parent's path its parent path; a
                // missing modified time or size becomes 0.
                children.add(new Node(
                        parentNode.getStorageIdentifier(),
                        f.getName(),
                        f.getId(),
                        parentNode.getPath(),
                        folder,
                        f.getModifiedTime() != null ? f.getModifiedTime().getValue() : 0L,
                        f.getSize() != null ? f.getSize() : 0L,
                        f.getMimeType())
                );
            }
            // A null token ends the loop; with at most 1000 items per page, 2,500 children take at
            // least three requests.
            pageToken = result.getNextPageToken();
        } while (pageToken != null);

        return children;
    }

    public static void copyDriveFileToLocalFile(@NonNull final Drive drive, @NonNull final Node sourceNode, @NonNull final java.io.File targetFile, @NonNull final BaseOperationListener listener) throws IOException {
        InputStream is;

        // Held in a one-element array so the progress lambda below can capture it.
        final long[] bytesToCopy = new long[1];

        String path = sourceNode.getPath();

        // A path ending in "export" is split on slashes: the first token is the file id and the
        // second a URL-encoded target MIME type, so Drive's export call converts the document
        // instead of downloading it as is.
        if (path.endsWith("export")) {
            // The exported size is not known in advance, so the total given to onProgress is 0 in
            // this branch.
            bytesToCopy[0] = 0;
            String[] tokens = path.split("/");
            String fileId = tokens[0];
            String mimeType = URLDecoder.decode(tokens[1], "UTF-8");

            is = drive.files().export(fileId, mimeType).executeMediaAsInputStream();

        } else {
            // Plain downloads report the node's stored size as the total.
            bytesToCopy[0] = sourceNode.getSizeBytes();
            is = drive.files().get(path).executeMediaAsInputStream();
        }

        try {
            // Each progress callback passes the bytes read as both the first and third onProgress
            // arguments, with the total fixed above.
            IOUtil.copyStreamToFileWithFallback(is, targetFile, (bytesRead) -> listener.onProgress(bytesRead, bytesToCopy[0], bytesRead));
        } finally {
            IOUtil.closeQuietly(is);
        }
    }

    /**
     * A copy failure goes to the listener's onError and is not thrown, so callers go on after it;
     * it returns false then.
     */
    public static boolean copyDriveFileToDrive(@NonNull Drive drive, @NonNull Node source, @NonNull Node target, BaseOperationListener listener) throws IOException {
        File copiedFile = new File();
        // The copy keeps the source's name and is placed under the target node's id as its only
        // parent.
        copiedFile.setName(source.getName());

        final String parentPath = target.getPath();
        List<String> parents = new ArrayList<>();
        parents.add(parentPath);
        copiedFile.setParents(parents);
        try{
            drive.files().copy(source.getPath(), copiedFile).execute();
            return true;
        } catch (IOException e){
            listener.onError(e.getMessage());
            return false;
        }
    }

    /**
     * Returns the number of direct children of the source folder, counted before copying; copy
     * failures are reported only through the listener, not through the return value.
     */
    public static int copyDriveFolderToDrive(@NonNull Drive drive, @NonNull Node sourceFolder, @NonNull Node target, BaseOperationListener listener) throws IOException {
        return copyDriveFolderToDrive(drive, sourceFolder, target, listener, new boolean[1]);
    }

    private static int copyDriveFolderToDrive(@NonNull Drive drive, @NonNull Node sourceFolder, @NonNull Node target, BaseOperationListener listener, final boolean[] failed) throws IOException {

        // The listing happens before the copy folder is created, so the new folder never appears
        // among the items copied.
        List<Node> children = DriveUtils.listDirectory(drive, sourceFolder);

        // The create Single has no scheduler, so its callbacks run during this subscribe call and
        // the children are handled before the count is returned.
        new CreateNewGoogleDirectoryOperationImpl(drive).createNewDirectory(target, sourceFolder.getName()).subscribe(result -> {
            Node folderInTarget = result.getNewDirectoryNode();
            for (Node item : children) {
                if (item.isFolder()) {
                    // Subfolders recurse with the same failed array, so a failure at any depth is
                    // visible to the top-level caller.
                    copyDriveFolderToDrive(drive, item, folderInTarget, listener, failed);
                } else if (!copyDriveFileToDrive(drive, item, folderInTarget, listener)) {
                    failed[0] = true;
                }
            }
        }, error -> {
            Timber.d("CreateNewDirectory failed");
            // If the folder cannot be created, none of its children are copied and the whole copy
            // counts as failed.
            failed[0] = true;
        });
        return children.size();
    }

    public static void copyLocalFileToDrive(@NonNull final Drive drive, @NonNull java.io.File sourceFile, @NonNull String targetFolderId, @NonNull final CopyOperation.Listener listener) throws IOException {
        File googleFile = new File();
        FileInputStreamContent fileInputStreamContent = new FileInputStreamContent(getMimeType(sourceFile), sourceFile);
        googleFile.setName(sourceFile.getName());

        List<String> parents = new ArrayList<>();
        // A null or blank target id places the upload in the Drive root folder.
        if (targetFolderId != null && targetFolderId.trim().length() != 0) {
            parents.add(targetFolderId);
        } else{
            parents.add("root");
        }
        googleFile.setParents(parents);

        Drive.Files.Create request = drive.files().create(googleFile, fileInputStreamContent);
        // The progress listener forwards the uploader's state changes to the copy listener, using
        // the content's file length as the total.
        request.getMediaHttpUploader().setProgressListener(new UploadToDriveProgressListener(listener, fileInputStreamContent));
        request.setFields("id").execute();
    }

    /**
     * Returns the lower-cased text after the last dot, e.g. "Photo.JPG" gives "jpg"; null for a
     * missing file, a directory, an empty name, a name ending in a dot or a name with no dot.
     */
    private static String getSuffix(java.io.File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        } else {
            String fileName = file.getName();
            if (!fileName.equals("") && !fileName.endsWith(".")) {
                int index = fileName.lastIndexOf(".");
                if (index != -1) {
                    return fileName.substring(index + 1).toLowerCase(Locale.US);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    public static String getMimeType(java.io.File file) {
        String extension = getSuffix(file);
        if(extension == null) {
            return "file/*";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if(type == null || type.isEmpty()) {
            return "file/*";
        }

        return type;
    }

    /**
     * A failing download throws before the delete, so the Drive source is removed only after the
     * local copy was written.
     */
    public static void moveDriveFileToLocal(@NonNull Drive drive, @NonNull Node source, @NonNull java.io.File target, @NonNull BaseOperationListener listener) throws IOException {
        copyDriveFileToLocalFile(drive, source, target, listener);
        deleteFromDrive(drive, source);
        listener.onFinished();
    }

    /**
     * The source is deleted only when the copy succeeded; otherwise an IOException is thrown and
     * the source is kept.
     */
    public static void moveDriveFileToDriveFile(@NonNull Drive drive, @NonNull Node source, @NonNull Node target, @NonNull BaseOperationListener listener) throws IOException {
        if (!copyDriveFileToDrive(drive, source, target, listener)) {
            throw new IOException("Copy of " + source.getName() + " failed; source kept");
        }
        deleteFromDrive(drive, source);
        listener.onFinished();

    }

    public static void moveDriveFileToDriveFolder(@NonNull Drive drive, @NonNull Node source, @NonNull Node target, @NonNull BaseOperationListener listener) throws IOException {
        if (!copyDriveFileToDrive(drive, source, target, listener)) {
            throw new IOException("Copy of " + source.getName() + " failed; source kept");
        }
        deleteFromDrive(drive, source);
        listener.onFinished();
    }

    /**
     * The source folder is deleted only after the recursive copy completed in full; otherwise an
     * IOException is thrown and the source is kept.
     */
    public static int moveDriveFolderToDriveFolder(@NonNull Drive drive, @NonNull Node source, @NonNull Node target, @NonNull BaseOperationListener listener) throws IOException {
        boolean[] failed = new boolean[1];
        int filesCnt = copyDriveFolderToDrive(drive, source, target, listener, failed);
        if (failed[0]) {
            throw new IOException("Copy of folder " + source.getName() + " did not complete; source kept");
        }
        deleteFromDrive(drive, source);
        listener.onFinished();
        return filesCnt;
    }

    /**
     * The node's path is passed as the Drive file id; an error reaches the move helpers as an
     * IOException.
     */
    private static void deleteFromDrive(@NonNull final Drive drive, @NonNull final Node sourceNode) throws IOException {
        drive.files().delete(sourceNode.getPath()).execute();
    }

    /**
     * Translates MediaHttpUploader state changes into copy-listener calls, keeping the previous
     * byte count so each progress call also reports how much was added since the last one.
     */
    static class UploadToDriveProgressListener implements MediaHttpUploaderProgressListener {

        CopyOperation.Listener mListener;
        FileInputStreamContent mContent;
        long mPreviousCopiedBytes = 0;

        UploadToDriveProgressListener(CopyOperation.Listener listener, FileInputStreamContent content) {
            mListener = listener;
            mContent = content;
        }

        @Override
        public void progressChanged(MediaHttpUploader uploader) throws IOException {
            if (mListener == null) {
                return;
            }
            switch (uploader.getUploadState()) {
                case INITIATION_STARTED:
                case INITIATION_COMPLETE:
                case NOT_STARTED:
                    mListener.onStarted();
                    break;
                // E.g. uploaded counts of 262,144 then 524,288 give deltas of 262,144 each, since
                // the stored previous count is updated after every report.
                case MEDIA_IN_PROGRESS:
                    mListener.onProgress(uploader.getNumBytesUploaded(), mContent.getLength(),
                            uploader.getNumBytesUploaded() - mPreviousCopiedBytes);
                    mPreviousCopiedBytes = uploader.getNumBytesUploaded();
                    break;
                case MEDIA_COMPLETE:
                    // The final call reports the remaining bytes up to the file length, then
                    // signals completion.
                    mListener.onProgress(uploader.getNumBytesUploaded(), mContent.getLength(),
                            mContent.getLength() - mPreviousCopiedBytes);
                    mListener.onFinished();
                    break;
                default:
                    // Any other upload state is reported as an error with an empty message.
                    mListener.onError("");
                    break;
            }
        }
    }
}
