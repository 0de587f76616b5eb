/*
 * Tracks what a folder page shows: the opened folder (null at top level), the loaded folder list,
 * and a stack of non-own folders opened on the way down. Every change of the opened folder made
 * through setOpenedFolder pushes non-own folders onto that stack. back then pops the stack for
 * shared folders, while own and common folders go back through their parentId. getFolderItems
 * turns the loaded folders into rows. checkSecureFolder gates every open made through
 * openFolder(activity, item) and jumpToFolder, showing a toast for unavailable folders and a PIN
 * dialog for unverified ones.
 */
package com.meltavex.storage.view.mediators;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.FolderHelper;
import com.meltavex.storage.helpers.HAStatus;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.OpusPermissions;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.TwofactorHelper;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.model.po.StartPO;
import com.meltavex.storage.model.server.FolderProxy;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FolderItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;

import java.util.ArrayList;

public class PageFoldersMediator{
    private IFileMimeComparator mComparator;
    private Controller mController;
    private FolderVO mOpenedFolder;
    private ArrayList<FolderVO> mFolders;
    /**
     * Stack of visited folders that are not the user's own, kept without duplicates by equals;
     * getParent pops it when going back.
     */
    private ArrayList<FolderVO> mSharedParents;

    private boolean mIsFoldersShow = true;
    /**
     * Set by initRootFolders and by back from a plain root; cleared by initFolders and
     * dontShowRootFolders. When set at top level, getFolderItems sorts and filters the list as
     * root folders.
     */
    private boolean mIsShowRootFolders = false;


    public PageFoldersMediator(Context ctx) {
        mFolders = new ArrayList<>();
        mSharedParents = new ArrayList<>();
        this.mController = Controller.getInstance(ctx.getContentResolver());
    }

    public boolean isFoldersShow() {
        return mIsFoldersShow;
    }

    public boolean isShowRootFolders() {
        return mIsShowRootFolders;
    }

    public void dontShowRootFolders() {
        this.mIsShowRootFolders = false;
    }

    /**
     * At top level there is no folder to ask about, so the status is true.
     */
    public boolean getHAStatus() {
        return mOpenedFolder != null ? HAStatus.getStatusByFolderId(mOpenedFolder.dbid).booleanValue() : true;
    }

    public void setMime(IFileMimeComparator comparator) {
        this.mComparator = comparator;
    }

    /**
     * Returns false when no folder was open. Otherwise it returns true only when nothing is left
     * open afterwards and none of the flags checked at the end holds. Own and common folders find
     * their parent by parentId; shared folders pop it from mSharedParents.
     */
    public boolean back(ContactVO savedContact, boolean isInDevice) {
        boolean isFolderRoot = true;
        if (mOpenedFolder != null) {
            FolderVO parent;
            if (mOpenedFolder.isMy() || ItemHelper.isItemInCommonFolder(mOpenedFolder.storage_id)) {
                parent = mController.getFolderById(mOpenedFolder.parentId);
            } else {
                parent = getParent();
            }
            boolean isTrash = mOpenedFolder.isTrash();
            boolean isAssignedFolderRoot = mOpenedFolder.isCommonFolderGroupRoot();
            // A root folder that is not an assigned common folder sends the page back to the root
            // folder list.
            if (!(mOpenedFolder.isCommonFolderAssigned() || !mOpenedFolder.isRoot())) {
                mIsShowRootFolders = true;
            }
            // Leaving an own folder that is shared with savedContact into a parent not shared with
            // them goes to top level.
            if (mOpenedFolder.isMy() && savedContact != null && OpusPermissions.isShare(savedContact.email, mOpenedFolder) && !OpusPermissions.isShare(savedContact.email, parent)) {
                setOpenedFolder(null);
            } else if (!isInDevice || parent == null || ((!parent.isQueued() && !parent.isQueuedPartial() && !parent.isQueuing()) || !parent.isRoot())) {
                // In the device view, going up into a parent that is not queued in any form goes
                // to top level, since that parent has no local copy to show.
                if (isInDevice && parent != null && !parent.isQueued() && !parent.isQueuedPartial() && !parent.isQueuing()) {
                    setOpenedFolder(null);
                } else if (mOpenedFolder.isCommonFolderAssigned()) {
                    mOpenedFolder = this.mController.createAssignedRootFolder();
                } else {
                    mOpenedFolder = parent;
                }
            } else {
                // Reached only in the device view when the parent is a queued root; that also goes
                // to top level.
                setOpenedFolder(null);
            }
            // For example, backing out of trash ends at top level but returns false because
            // isTrash was captured before the move.
            if (mOpenedFolder != null || mIsShowRootFolders || savedContact != null || isInDevice || isTrash || isAssignedFolderRoot) {
                isFolderRoot = false;
            }
            return isFolderRoot;
        }
        return false;
    }

    /**
     * Runs only for an online folder start. With a storage id and a callback, the folder row goes
     * straight to the callback; otherwise jumpToFolder applies the security check first.
     */
    public void initStart(AppCompatActivity mainActivity, StartPO startPO, ICallBack callBack) {
        if (startPO.isStorageOnline() && startPO.isFolder()) {
            if (startPO.getStorageId() == null || callBack == null) {
                jumpToFolder(mainActivity, startPO.getFolderId(), callBack);
            } else {
                callBack.execute(new FolderItem(this.mController.getFolderById(startPO.getFolderId())));
            }
        }
    }

    public void initRootFolders() {
        this.mIsShowRootFolders = true;
        this.mFolders.clear();
        this.mFolders.addAll(this.mController.getRootFolders());
    }

    /**
     * STATE_SHARED_BY_ME loads by shared contact, passing ownerId only at top level. State 0 loads
     * by owner. Other states leave mFolders unchanged. Folder loading runs only while
     * mIsFoldersShow is set.
     */
    public void initFolders(String ownerId, String openedFolderId, int shareState, boolean isInDevice) {
        if (this.mIsFoldersShow) {
            this.mIsShowRootFolders = false;
            if (shareState == Constant.STATE_SHARED_BY_ME) {
                if (openedFolderId == null) {
                    this.mFolders = this.mController.getFoldersBySharedContact(ownerId, openedFolderId);
                    return;
                } else {
                    this.mFolders = this.mController.getFoldersBySharedContact(null, openedFolderId);
                    return;
                }
            } else if (shareState != 0) {
                return;
            } else {
                ArrayList<FolderVO> folders;
                this.mFolders = new ArrayList();
                // The synthetic assigned root id loads assigned common folders. Any other id loads
                // by owner, scoped to mOpenedFolder rather than to openedFolderId.
                if (FolderProxy.ASSIGNED_ROOT_FOLDER_ID.equals(openedFolderId)) {
                    folders = this.mController.getCommonFolderAssigned(false);
                } else {
                    folders = this.mController.getFoldersByOwner(ownerId, this.mOpenedFolder, isInDevice);
                }
                // Inside a folder, or when nothing loaded, the list is kept as is. Otherwise USB
                // folders that are not available are dropped.
                if (OpusHelper.checkString(openedFolderId) != null || folders == null || folders.size() <= 0) {
                    this.mFolders = folders;
                    return;
                }
                for (FolderVO tmpFolder : folders) {
                    if (!tmpFolder.isUSB() || tmpFolder.isAvaliabe()) {
                        this.mFolders.add(tmpFolder);
                    }
                }
                return;
            }
        }
    }

    public void changeCount(long id, ArrayList<AppItem> curItemList, boolean isTrashFolder) {
    }

    /**
     * A start request keeps the opened folder so the page can reopen it.
     */
    public void clearFolders(boolean isStartPO) {
        this.mFolders = new ArrayList();
        this.mSharedParents = new ArrayList();
        if (!isStartPO) {
            setOpenedFolder(null);
        }
    }

    public boolean isFolders() {
        return this.mFolders != null && this.mFolders.size() > 0;
    }

    /**
     * With no folder open, the result is null at root and the literal text "null" elsewhere;
     * hasFolder treats an id of "NULL" in any case as no folder.
     */
    public String getOpenedFolderId(boolean isFolderRoot) {
        String openedFolderId = "null";
        if (this.mOpenedFolder != null) {
            return this.mOpenedFolder.dbid;
        }
        return isFolderRoot ? null : openedFolderId;
    }

    public String getOpenedFolderShareUserId(boolean isFolderRoot) {
        return (isFolderRoot || this.mOpenedFolder == null) ? null : this.mOpenedFolder.getShareUserId();
    }

    public String getOpenedFolderStorageId() {
        return this.mOpenedFolder != null ? this.mOpenedFolder.storage_id : null;
    }

    public FolderVO getOpenedFolder() {
        return this.mOpenedFolder;
    }

    public boolean isOpenedFolder() {
        return this.mOpenedFolder != null;
    }

    /**
     * Gives only one level, for example " / Photos"; it is empty at top level.
     */
    public String getParentFoldersName() {
        String absolytPath = "";
        if (this.mOpenedFolder != null) {
            absolytPath = absolytPath + " / " + this.mOpenedFolder.name;
        }
        return absolytPath;
    }

    /**
     * Folders that are top level, or children of the opened folder, become rows. In the root list,
     * assigned common and assigned USB folders get an owner name from the contacts. Elsewhere,
     * rows with a positive count come first, followed by zero-count rows. For example, counts 3,
     * 0, 5 show as 3, 5, 0. Other folders are shown only inside trash or a common group root.
     */
    public ArrayList<AppItem> getFolderItems(int pageType) {
        AppItem folder;
        ArrayList<AppItem> result = new ArrayList();
        if (this.mIsShowRootFolders && this.mOpenedFolder == null) {
            this.mFolders = FolderHelper.sortAndFilterRootFolders(this.mFolders);
        }
        ArrayList<AppItem> foldersWithZeroCount = new ArrayList();
        for (FolderVO folderVO : this.mFolders) {
            if (this.mOpenedFolder == null || (this.mOpenedFolder != null && this.mOpenedFolder.dbid.equals(folderVO.parentId))) {
                folder = FolderHelper.createFolderItem(folderVO, folderVO.isAvaliabe(), this.mComparator);
                // Any folder nulled here is skipped both when the root list is shown and when it
                // is not.
                if (this.mOpenedFolder == null && folderVO.isMy() && pageType == 1 && folder.count == 0) {
                    folder = null;
                }
                if (!this.mIsShowRootFolders || this.mOpenedFolder != null) {
                    if (folder == null || folder.count <= 0) {
                        // A row with a negative count is kept only if the folder is two-factored.
                        if (folder != null && (folder.count == 0 || folderVO.isTwofactored())) {
                            foldersWithZeroCount.add(folder);
                        }
                    } else {
                        result.add(folder);
                    }
                } else if (folder != null && (folderVO.isCommonFolderAssigned() || folderVO.isAssignedUSB())) {
                    ((FolderItem) folder).ownerName = this.mController.getContactNameByEmail(folderVO.owner);
                    result.add(folder);
                } else if (folder != null) {
                    result.add(folder);
                }
            } else if (this.mOpenedFolder != null && this.mOpenedFolder.isTrash()) {
                folder = FolderHelper.createFolderItem(folderVO, folderVO.isAvaliabe(), this.mComparator);
                result.add(folder);
            } else if (this.mOpenedFolder != null && this.mOpenedFolder.isCommonFolderGroupRoot()) {
                folder = FolderHelper.createFolderItem(folderVO, folderVO.isAvaliabe(), this.mComparator);
                ((FolderItem) folder).ownerName = folderVO.owner;
                result.add(folder);
            }
        }
        if (!this.mIsShowRootFolders || this.mOpenedFolder != null) {
            result.addAll(foldersWithZeroCount);
        }
        return result;
    }

    /**
     * Removes the row if the folder is gone, or is trashed while trash is not open. In trash,
     * removes it once it is restored. Otherwise it rebuilds the matching row, which recomputes its
     * count with the current comparator.
     */
    public void itemChanged(long id, ArrayList<AppItem> curItemList) {
        FolderVO folderVO = this.mController.getFolderById(id);
        if (folderVO == null || (folderVO.isTrashed() && !isInTrashFolder())) {
            if (curItemList != null && curItemList.size() > 0) {
                for (AppItem item : curItemList) {
                    if (String.valueOf(id).equalsIgnoreCase(item.id)) {
                        curItemList.remove(item);
                        return;
                    }
                }
            }
        } else if (isInTrashFolder()) {
            if (!folderVO.isTrashed() && !folderVO.isMovedToTrash()) {
                for (AppItem item2 : curItemList) {
                    if (item2.id.equalsIgnoreCase(folderVO.dbid)) {
                        curItemList.remove(item2);
                        return;
                    }
                }
            }
        } else if (curItemList != null && curItemList.size() > 0) {
            int i = 0;
            while (i < curItemList.size()) {
                AppItem item3 = curItemList.get(i);
                if (String.valueOf(id).equalsIgnoreCase(item3.id)) {
                    curItemList.set(i, FolderHelper.createFolderItem(folderVO, folderVO.isAvaliabe(), this.mComparator));
                    return;
                }
                i++;
            }
        }
    }

    public void addFolder(long id, ArrayList<AppItem> curItemList) {
        if (curItemList == null) {
            curItemList = new ArrayList();
        }
        curItemList.add(new FolderItem(this.mController.getFolderById(id)));
    }

    /**
     * An own folder is reloaded from the database first, so the verification state is current.
     * Then its two-factor folder is found, by id for own folders or by share user id for others.
     * If that folder is unverified, the page jumps to its parent, which clears the opened folder
     * unless the parent passes checkSecureFolder.
     */
    public void checkIsSecure(AppCompatActivity mainActivity) {
        if (isFoldersShow() && isOpenedFolder() && !this.mOpenedFolder.isTrash()) {
            FolderVO folder;
            if (this.mOpenedFolder.isMy()) {
                setOpenedFolder(this.mController.getFolderById(this.mOpenedFolder.dbid));
            }
            if (this.mOpenedFolder != null) {
                if (this.mOpenedFolder.isMy()) {
                    folder = this.mController.getFolderById(this.mOpenedFolder.getTwofactorId());
                } else {
                    folder = this.mController.getFolderByShareUserId(this.mOpenedFolder.getTwofactorId());
                }
                if (folder != null && !folder.isVerified()) {
                    jumpToFolder(mainActivity, folder.parentId, null);
                }
            }
        }
    }

    /**
     * PAGE_TYPE_CLOUD at top level gets a synthetic trash entry; its count is filled only when a
     * comparator is set.
     */
    public AppItem createLocalTrashFolder(int pageType) {
        FolderItem folder = null;
        if (this.mIsFoldersShow && pageType == Constant.PAGE_TYPE_CLOUD && this.mOpenedFolder == null) {
            FolderVO vo = this.mController.createLocalTrashFolder();
            if (vo != null) {
                folder = new FolderItem(vo, true);
                if (this.mComparator != null) {
                    folder.count = this.mController.getTrashFolderCountByExt(this.mComparator.getExtensions());
                }
            }
        }
        return folder;
    }

    /**
     * Unlike the trash entry, the count here is filled whether or not a comparator is set.
     */
    public AppItem createAssignedRootFolder(int pageType) {
        FolderItem folder = null;
        if (this.mIsFoldersShow && pageType == Constant.PAGE_TYPE_CLOUD && this.mOpenedFolder == null) {
            FolderVO vo = this.mController.createAssignedRootFolder();
            if (vo != null) {
                folder = new FolderItem(vo, true);
                folder.count = this.mController.getAssignedCommonFolderCount();
            }
        }
        return folder;
    }

    /**
     * Clears the opened folder first, so a missing or blocked folder leaves the page at top level.
     * A blocked folder's row still goes to the callback when one is given.
     */
    private void jumpToFolder(AppCompatActivity mainActivity, String folderId, ICallBack callBack) {
        FolderVO fvo = this.mController.getFolderById(folderId);
        setOpenedFolder(null);
        if (fvo != null) {
            if (checkSecureFolder(mainActivity, fvo)) {
                setOpenedFolder(fvo);
            } else if (callBack != null) {
                callBack.execute(new FolderItem(fvo));
            }
        }
    }

    /**
     * Order matters: a queued folder opens even when unavailable. A folder that is unavailable and
     * not partly queued only gets a toast. An unverified folder whose share cannot be viewed gets
     * a PIN dialog and stays closed.
     */
    private boolean checkSecureFolder(AppCompatActivity mainActivity, FolderVO folderVO) {
        boolean isVisbFolder = false;
        if (folderVO != null) {
            if (folderVO.isQueued()) {
                isVisbFolder = true;
            } else if (!folderVO.isAvaliabe() && !folderVO.isQueuedPartial()) {
                Toast.makeText(MeltaVexApplication.getAppContext(), R.string.error_ha_unavailable, Toast.LENGTH_LONG).show();
            } else if (this.mController.isShareCanBeViewed(folderVO) || folderVO.isVerified()) {
                isVisbFolder = true;
            } else {
                DialogBuilder.showPinVerifyDialog(mainActivity, TwofactorHelper.buildFolderTwofactorPO(folderVO, -1, RequestCode.ACTION_VERIFY_OPEN_ITEM));
            }
        }
        return isVisbFolder;
    }

    public boolean hasFolder() {
        // False at top level, for an id of "NULL" in any case, and for the trash folder type.
        return (this.mOpenedFolder == null || "NULL".equalsIgnoreCase(this.mOpenedFolder.dbid) || FolderProxy.TYPE_TRASH_FOLDER.equalsIgnoreCase(this.mOpenedFolder.type)) ? false : true;
    }

    public boolean isInTrashFolder() {
        return this.mOpenedFolder != null && this.mOpenedFolder.isTrash();
    }

    /**
     * Unless an own folder is open, the folder is taken from the loaded mFolders and nothing
     * happens if it is absent. Inside own folders it is read from the database, except for the
     * trash id while trash is open.
     */
    public void openFolder(String dbid) {
        if (this.mOpenedFolder == null || !this.mOpenedFolder.isMy()) {
            for (FolderVO item : this.mFolders) {
                if (item.dbid.equals(dbid)) {
                    setOpenedFolder(item);
                    return;
                }
            }
            return;
        }
        if (!this.mOpenedFolder.isTrash() || !dbid.equals(FolderProxy.TRASH_FOLDER_ID)) {
            setOpenedFolder(this.mController.getFolderById(dbid));
        }
    }

    public interface ICallBack {
        void execute(AppItem appItem);
    }

    public boolean openFolder(AppCompatActivity mainActivity, FolderVO item) {
        if (checkSecureFolder(mainActivity, item)) {
            setOpenedFolder(item);
            return true;
        }
        return false;
    }

    /**
     * The folder is pushed before it becomes current, so getParent can recognise and skip it.
     */
    private void setOpenedFolder(FolderVO folderVO) {
        addParent(folderVO);
        this.mOpenedFolder = folderVO;
    }

    private void addParent(FolderVO parentFolder) {
        if (!(parentFolder == null || parentFolder.isMy() || this.mSharedParents.contains(parentFolder))) {
            this.mSharedParents.add(parentFolder);
        }
    }

    /**
     * Pops the stack; if the popped folder is the opened one, it pops again. For example, stack
     * [A, B] with B open pops B, then returns A and leaves the stack empty.
     */
    private FolderVO getParent() {
        FolderVO parent = null;
        if (this.mSharedParents != null && this.mSharedParents.size() > 0) {
            int idx = this.mSharedParents.size() - 1;
            parent = this.mSharedParents.get(idx);
            this.mSharedParents.remove(idx);
        }
        if (!(this.mOpenedFolder == null || parent == null || this.mOpenedFolder.dbid == null || !this.mOpenedFolder.dbid.equals(parent.dbid))) {
            return getParent();
        }
        return parent;
    }
}
