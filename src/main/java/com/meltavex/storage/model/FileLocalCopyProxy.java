/*
 * Keeps the local database path columns of files in step with the copies on disk, building a local
 * file proxy from the stored ContentResolver for each database write. Removals clear the stored
 * path first and delete the disk file, along with its folder if that leaves it empty, only after
 * the database update succeeds. Moves copy the file to the target storage path and then delete the
 * source.
 */
package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.FileProxyFactory;
import com.meltavex.storage.helpers.FolderProxyFactory;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;

import java.io.File;

public class FileLocalCopyProxy implements IFileLocalCopyApi {
    ContentResolver contentResolver;

    public FileLocalCopyProxy(ContentResolver resolver) {
        this.contentResolver = resolver;
    }

    /**
     * The old path is saved before copyPath is nulled, so the row is written with no local path
     * while the file on disk can still be deleted afterwards.
     */
    @Override
    public boolean removeLocalCopyFile(FileVO vo) {
        String copyPathFile = vo.copyPath;
        vo.copyPath = null;
        boolean result = FileProxyFactory.buildLocalProxy(contentResolver).editFileLocalPath(vo);
        if (result && isCopyPathValidForManipulations(copyPathFile)) {
            FileHelper.removeFileWithEmptyFolder(new File(copyPathFile));
        }
        return result;
    }

    /**
     * Works like the FileVO overload but addresses the row by id, owner uid and login, passing
     * null as the new path.
     */
    public boolean removeLocalCopyFile(String copyPath, String id, String ownerUid, String login) {
        boolean result = false;
        String copyPathFile = new String(copyPath);

        result = FileProxyFactory.buildLocalProxy(contentResolver).editFileLocalPath(null, id, ownerUid, login);

        if (result && isCopyPathValidForManipulations(copyPathFile)) {
            FileHelper.removeFileWithEmptyFolder(new File(copyPathFile));
        }
        return result;
    }

    public boolean removeLocalQueuedFile(FileVO vo) {
        String queuedPathFile = vo.queuedPath;
        vo.queuedPath = null;
        // vo.queuedPath is already null here, so the row's queued path is cleared; the disk file
        // is then removed for any non-empty old path, without the downloads check used for copy
        // paths.
        boolean result = FileProxyFactory.buildLocalProxy(contentResolver).editFileQueuedPath(vo.dbid, vo.queuedPath, vo.getShareUserId(), vo.owner);

        if (result && StringHelper.isEmpty(queuedPathFile) == false) {
            FileHelper.removeFileWithEmptyFolder(new File(queuedPathFile));
        }

        return result;
    }

    // Only files inside the downloads area may be deleted from disk
    private boolean isCopyPathValidForManipulations(String copyfilePath) {
        // For example /storage/app/downloads/a.pdf passes, while a null path, an empty path or one
        // without that substring stays on disk.
        return StringHelper.isEmpty(copyfilePath) == false && copyfilePath.contains("downloads");
    }


    @Override
    public boolean saveLocalCopyFile(FileVO vo, String path) {
        vo.copyPath = path;
        return FileProxyFactory.buildLocalProxy(contentResolver).editFileLocalPath(vo);
    }

    public boolean saveLocalFileState(FileVO vo) {
        return FileProxyFactory.buildLocalProxy(contentResolver).editFileState(vo);
    }


    public boolean saveQueuedLocalFile(String login, String id, String path, String shareUserId) {
        return FileProxyFactory.buildLocalProxy(contentResolver).editFileQueuedPath(id, path, shareUserId, login);
    }

    @Override
    public boolean deleteFolder(int fileId) {
        return false;
    }

    @Override
    public boolean editFileInfo(FileVO vo) {
        boolean result = false;

        result = FileProxyFactory.buildLocalProxy(contentResolver).editFile(vo);
        // Only queued files are relocated after the row update, since updateLocalCopy works from
        // queuedPath.
        if (result && vo.isQueued()) {
            updateLocalCopy(vo);
        }

        return result;
    }

    /**
     * Moves the queued file to the storage path derived from folderId, share user id and name.
     * Returns false when there is no queued path or the file is already at that path; a failed
     * copy leaves the source in place and the row unchanged.
     */
    public boolean updateLocalCopy(FileVO vo) {
        FileLocalProxy fileLocalProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        if (!TextUtils.isEmpty(vo.queuedPath)) {
            File queuedFile = new File(vo.queuedPath);
            File needFile = DownloadHelper.getLocalStoragePath(vo.folderId, vo.getShareUserId(), vo.name);
            if (queuedFile.compareTo(needFile) == 0)
                return false;
            else {
                boolean result = FileHelper.copyFile(queuedFile, needFile);
                if (result)
                    FileHelper.removeFileWithEmptyFolder(queuedFile);
                // The row is updated only once the target exists; a successful copy whose target
                // is missing returns true without touching the row.
                if (!(result && new File(needFile.getAbsolutePath()).exists()))
                    return result;
                vo.copyPath = needFile.getAbsolutePath();
                if (vo.isQueued())
                    vo.queuedPath = needFile.getAbsolutePath();
                fileLocalProxy.editFileLocalPath(vo);
                return true;
            }
        } else {
            return false;
        }

    }

    @Override
    public boolean pasteCutedFile(FileVO vo, Long folderId) {
        FileLocalProxy fileLocalProxy = FileProxyFactory.buildLocalProxy(contentResolver);
        boolean queued = vo.isQueued();
        // For a file that is not queued, oldFile is built from an empty path and is never copied,
        // so only the row moves to the new folder.
        String fileUri = queued ? vo.queuedPath : "";
        File oldFile = new File(fileUri);
        File newFile = DownloadHelper.getLocalStoragePath(folderId, vo.getShareUserId(), vo.name);
        vo.folderId = folderId;
        // queuedPath is set to the target before the row write, even for files that are not
        // queued.
        vo.queuedPath = newFile.getAbsolutePath();

        boolean result = fileLocalProxy.editFile(vo);
        if (result && queued) {
            if (FileHelper.copyFile(oldFile, newFile))
                FileHelper.removeFileWithEmptyFolder(oldFile);
            else {
                // If the copy fails, the old queued path is restored and written back so the row
                // keeps pointing at the file that still exists; the returned result still reflects
                // the first write.
                vo.queuedPath = fileUri;
                fileLocalProxy.editFile(vo);
            }
        }
        return result;
    }

    public boolean folderWasDeleted(String dbId){
        StorageFolderLocalProxy folderLocalProxy = (StorageFolderLocalProxy) FolderProxyFactory.buildLocalProxy(contentResolver);

        // The folder row is read before it is marked deleted, because its ids are needed
        // afterwards to find the disk folder.
        FolderVO vo = (FolderVO) folderLocalProxy.getItemByDBID(dbId);
        boolean result = folderLocalProxy.folderWasDeleted(dbId);

        if(result)
            if (vo.dbid.equals(FolderLocalProxy.NEW_FOLDER)) {
                removeFolder(vo.id, vo.getShareUserId());
            } else
                removeFolder(Integer.parseInt(vo.dbid), vo.getShareUserId());

        return result;
    }

    /**
     * Deletes each direct entry of the folder's storage directory, then the directory itself, and
     * returns true whatever happened. listFiles returns null when the path is not a readable
     * directory, in which case nothing is removed.
     */
    public boolean removeFolder(long folderId, String shareUuid) {
        File oldFile = DownloadHelper.getLocalStoragePath(folderId, shareUuid, "");
        if (oldFile != null && oldFile.listFiles() != null){
            File[] dir = oldFile.listFiles();
            for (File file : dir){
                FileHelper.removeFile(file);
            }
            FileHelper.removeFile(oldFile);
        }
        return true;
    }

}
