package com.meltavex.storage.model;

import com.meltavex.storage.model.vo.FileVO;

/**
 * Keeps track of the copies of files kept on the device (their paths) as files are saved,
 * edited, moved and removed.
 */
public interface IFileLocalCopyApi {

    boolean removeLocalCopyFile(FileVO vo);

    boolean saveLocalCopyFile(FileVO vo, String path);

    boolean deleteFolder(int id);

    boolean editFileInfo(FileVO vo);

    boolean pasteCutedFile(FileVO vo, Long folderId);
}
