/*
 * Holds the files shown on one page and loads them from the Controller by owner, shared contact,
 * storage, list or device, filtered by the extensions taken from the comparator in setMime.
 * setMime should run before any init call, or the loaders are passed null extensions. showFiles
 * turns the loaded list into display rows. itemChanged and itemDeleted patch an adapter's row list
 * in place after a database change, matching rows by database id.
 */
package com.meltavex.storage.view.mediators;

import android.content.Context;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.HAStatus;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.model.po.StartPO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PageFilesMediator {
    private IFileMimeComparator mComparator;
    private Controller mController;
    /**
     * Stays null until an init method or clearAll runs; getFilesSize and isFiles treat null as
     * empty.
     */
    private ArrayList<FileVO> mFiles;
    private ArrayList<String> mMimeTypes;

    public PageFilesMediator(Context ctx) {
        this.mController = Controller.getInstance(ctx.getContentResolver());
    }

    public ArrayList<FileVO> getFileList() {
        return this.mFiles;
    }

    public int getFilesSize() {
        return this.mFiles != null ? this.mFiles.size() : 0;
    }

    public void setMime(IFileMimeComparator comparator) {
        this.mComparator = comparator;
        this.mMimeTypes = this.mComparator.getExtensions();
    }

    /**
     * The file is looked up again by id, and the row list is changed in one of three ways. If the
     * file is gone, its row is removed. In a trash view, its row is removed once the file is
     * neither trashed nor moved to trash. Otherwise its row is replaced, or removed if trashed, or
     * a row is appended if none exists. Rows match when their dbid equals String.valueOf(id); for
     * example, id 42 matches dbid "42".
     */
    public void itemChanged(long id, ArrayList<AppItem> curItemList, boolean isTrashFolder) {
        FileVO fileVO = this.mController.getFileByDBID(id);
        int j;
        if (fileVO == null) {
            if (curItemList != null && curItemList.size() > 0) {
                for (j = 0; j < curItemList.size(); j++) {
                    FileVO vo = ItemHelper.getFile(curItemList.get(j));
                    // Returning right after the removal means only the first matching row is
                    // dropped.
                    if (vo != null && vo.dbid != null && vo.dbid.equals(String.valueOf(id))) {
                        curItemList.remove(j);
                        return;
                    }
                }
            }
        } else if (isTrashFolder) {
            if (!fileVO.isTrashed() && !fileVO.isMovedToTrash()) {
                for (AppItem item : curItemList) {
                    // Unlike the other branches, this one matches on the item id and ignores case.
                    if (item.id.equalsIgnoreCase(fileVO.dbid)) {
                        curItemList.remove(item);
                        return;
                    }
                }
            }
        } else if (curItemList != null && curItemList.size() > 0) {
            boolean isHave = false;
            j = 0;
            while (j < curItemList.size()) {
                FileVO file = ItemHelper.getFile(curItemList.get(j));
                if (file == null || file.dbid == null || !file.dbid.equals(String.valueOf(id))) {
                    j++;
                } else {
                    if (fileVO.isTrashed()) {
                        curItemList.remove(j);
                    } else {
                        // The replacement row's status comes from the file's folder id, as do the
                        // appended rows below.
                        curItemList.set(j, new FileItem(fileVO, HAStatus.getStatusByFolderId(String.valueOf(fileVO.folderId)).booleanValue()));
                    }
                    isHave = true;
                    // Setting j to the list size ends the loop after the first match.
                    j = curItemList.size();
                }
            }
            // A file with no row yet is appended at the end, unless it is trashed.
            if (!isHave && !fileVO.isTrashed()) {
                curItemList.add(new FileItem(fileVO, HAStatus.getStatusByFolderId(String.valueOf(fileVO.folderId)).booleanValue()));
            }
        } else if (curItemList != null && !fileVO.isTrashed()) {
            curItemList.add(new FileItem(fileVO, HAStatus.getStatusByFolderId(String.valueOf(fileVO.folderId)).booleanValue()));
        }
    }

    /**
     * Returns true only when a row was removed; only the first row whose dbid matches is dropped.
     */
    public boolean itemDeleted(long id, ArrayList<AppItem> curItemList) {
        if (curItemList != null && curItemList.size() > 0) {
            for (int i = 0; i < curItemList.size(); i++) {
                FileVO vo = ItemHelper.getFile(curItemList.get(i));
                if (vo != null && vo.dbid.equals(String.valueOf(id))) {
                    curItemList.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    public void clearAll() {
        this.mFiles = new ArrayList();
    }

    public boolean isFiles() {
        return this.mFiles != null && this.mFiles.size() > 0;
    }

    /**
     * With folders shown, the query is scoped to the opened folder. STATE_SHARED_BY_ME asks by
     * shared contact, passing ownerId only at top level. State 0 asks by owner. Any other state
     * leaves mFiles unchanged.
     */
    public void initFiles(String ownerId, String openedFolderId, String storageId, boolean isFoldersShow, int shareState) {
        if (isFoldersShow) {
            if (shareState == Constant.STATE_SHARED_BY_ME) {
                if (openedFolderId == null) {
                    this.mFiles = this.mController.getFilesBySharedContact(ownerId, openedFolderId, this.mMimeTypes);
                    return;
                } else {
                    this.mFiles = this.mController.getFilesBySharedContact(null, openedFolderId, this.mMimeTypes);
                    return;
                }
            } else if (shareState == 0) {
                this.mFiles = this.mController.getFilesByOwner(ownerId, openedFolderId, this.mMimeTypes);
                return;
            } else {
                return;
            }
        }
        // With folders hidden, a flat listing is loaded: by shared contact, or by storage for
        // state 0.
        if (shareState == Constant.STATE_SHARED_BY_ME) {
            this.mFiles = this.mController.getFilesBySharedContact(ownerId, this.mMimeTypes);
        } else if (shareState == 0) {
            this.mFiles = this.mController.getFilesListByStorageId(ownerId, storageId, this.mMimeTypes);
        }
    }

    public void initFilesOnDevice(FolderVO openedFolder, boolean isFoldersShow) {
        if (isFoldersShow) {
            if (openedFolder == null) {
                this.mFiles = this.mController.getFilesOnDevice(this.mMimeTypes);
                return;
            } else {
                this.mFiles = this.mController.getFilesOnDevice(openedFolder, this.mMimeTypes);
                return;
            }
        }
        this.mFiles = this.mController.getFilesAllOnDevice(this.mMimeTypes);
    }

    /**
     * Own files at the top level of the device view get a per-folder HA flag and no cookie. The
     * statuses come from one getHAStatuses map fetched per call. Every other file gets the cookie
     * and the page-wide isHAOnline flag.
     */
    public ArrayList<AppItem> showFiles(boolean isHAOnline, boolean isOpenedFolder, boolean isInDevice, String cookie) {
        ArrayList<AppItem> result = new ArrayList();
        if (!(this.mFiles == null || this.mFiles.size() == 0)) {
            HashMap<String, Boolean> haStatuses = this.mController.getHAStatuses(null);
            for (FileVO vo : this.mFiles) {
                if (!vo.isMy() || isOpenedFolder || !isInDevice) {
                    result.add(new FileItem(vo, cookie, isHAOnline));
                } else {
                    result.add(new FileItem(vo, null, HAStatus.getStatusByFolderId(haStatuses, String.valueOf(vo.folderId)).booleanValue()));
                }
            }
        }
        return result;
    }

    /**
     * Loads the list's files, then, when a mobile network is available, adds the list's shared
     * files except those queued or being queued.
     */
    public void initFiles(String listId) {
        this.mFiles = this.mController.getFilesByList(listId, this.mMimeTypes);
        if (DownloadHelper.isMobileNetworkAvailable(false)) {
            List<FileVO> files = this.mController.loadSharedFilesByListId(listId, this.mMimeTypes);
            List<FileVO> tmpExcludedFiles = new ArrayList();
            for (FileVO file : files) {
                if (file.isQueued() || file.isQueuing()) {
                    tmpExcludedFiles.add(file);
                }
            }
            // removeAll matches by equals, so any file equal to a queued one is dropped too.
            files.removeAll(tmpExcludedFiles);
            this.mFiles.addAll(files);
        }
    }

    public void initFilesOnDevice(ListVO list) {
        this.mFiles = this.mController.getFilesByListOnDevice(list, this.mMimeTypes);
    }

    /**
     * Copies the start file's folder id into startPO, and only for an online storage with a file
     * id that still resolves.
     */
    public void initStart(StartPO startPO) {
        if (startPO != null && startPO.getFileId() != null && startPO.isStorageOnline()) {
            FileVO file = this.mController.getFileByDBID(startPO.getFileId());
            if (file != null) {
                startPO.setFolderId(file.folderId);
            }
        }
    }
}
