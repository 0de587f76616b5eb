/*
 * Tracks which shared folder or list is open and turns the shared objects the Controller loads
 * into adapter items. A caller opens a folder or list with initStart, openFolder or openList, and
 * then calls initSharedItems, which picks the load by what is open: the open folder's contents,
 * the open list's contents, or direct shares with a contact when nothing is open. getSharedItems
 * then builds the items and reconciles them against the on-device queue states loaded in the same
 * call. back walks up the opened state, and setMime must run before loading, because every load
 * and item uses the stored comparator.
 */
package com.meltavex.storage.view.mediators;

import android.util.LongSparseArray;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.model.po.StartPO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.vo.SharedOnDeviceVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;

import java.util.ArrayList;

public class PageSharedItemsMediator {

    private Controller mController;
    private IFileMimeComparator mComparator;
    private ArrayList<SharedObjectVO> mSharedObjects;
    /**
     * At most one of mOpenedFolder and mOpenedList drives loading, and the folder wins; the parent
     * is only filled in by initSharedItems for a non-direct folder.
     */
    private SharedObjectVO mOpenedFolder, mOpenedParentFolder, mOpenedList;
    /**
     * Queue states keyed by numeric object id; getSharedItems removes each matched entry, so after
     * it runs only unmatched entries remain.
     */
    private LongSparseArray mQueueStates;

    public PageSharedItemsMediator() {
        mController = Controller.getInstance();
    }

    public void setMime(IFileMimeComparator mime) {
        // The given comparator is stored, so every later load and item built here uses it.
        mComparator = mime;
    }

    public void clear() {
        // The object list is emptied in place rather than dropped, while mQueueStates is left as
        // it is until the next initSharedItems.
        mOpenedFolder = mOpenedParentFolder = mOpenedList = null;

        if (mSharedObjects != null)
            mSharedObjects.clear();
    }

    public void initStart(StartPO startPO) {
        SharedObjectVO sharedObjectVO = new SharedObjectVO();
        sharedObjectVO.shareuser_id = startPO.getShareUserId();
        sharedObjectVO.name = startPO.getObjectName();
        // A folder gets isdirect "Y" so that back() closes it completely instead of stepping to a
        // parent; a list gets no isdirect value, and a start object that is neither folder nor
        // list opens nothing.
        sharedObjectVO.isseen = "N";

        if (startPO.isFolder()) {
            sharedObjectVO.id = startPO.getFolderId();
            sharedObjectVO.isdirect = "Y";
            sharedObjectVO.objecttype = "folder";

            // For a folder the object is opened before it is marked seen, and for a list it is
            // marked seen first; either way the caller still has to run initSharedItems to load
            // contents.
            openFolder(sharedObjectVO);
            mController.setSeenView(sharedObjectVO);
        } else if (startPO.isList()) {
            sharedObjectVO.id = startPO.getListId();
            sharedObjectVO.objecttype = "list";

            mController.setSeenView(sharedObjectVO);
            openList(sharedObjectVO);
        }
    }

    /**
     * Returns true when it closed or stepped out of something, and false when nothing was open, so
     * the caller can handle back itself.
     */
    public boolean back() {
        boolean triggered = true;

        if (mOpenedList != null) {
            clear();

        } else if (mOpenedFolder != null) {
            if (mOpenedFolder.isDirect()) {
                clear();
            } else {
                // Steps up to the parent loaded by the last initSharedItems; the parent field
                // keeps its old value until the next load replaces it.
                mOpenedFolder = mOpenedParentFolder;

                if (mSharedObjects != null)
                    mSharedObjects.clear();
            }
        } else
            triggered = false;

        return triggered;
    }

    public void initSharedItems(String loginUser, String contactUser) {
        if (mOpenedFolder != null) {
            mSharedObjects = mController.loadSharedItems(loginUser, mOpenedFolder, mComparator);
            mQueueStates = mController.getQueueStatesFromSharedFolder(loginUser,
                    mOpenedFolder.getId(), mOpenedFolder.shareuser_id);

            // A direct folder is a top-level share, so it has no parent; otherwise the parent is
            // looked up by folder_id under the same sharing user.
            if (mOpenedFolder.isDirect())
                mOpenedParentFolder = null;
            else
                mOpenedParentFolder = mController.loadSharedObject(mOpenedFolder.folder_id,
                        mOpenedFolder.shareuser_id);

        } else if (mOpenedList != null) {
            mSharedObjects = mController.loadSharedItems(loginUser, mOpenedList, mComparator);
            mQueueStates = mController.getQueueStatesFromSharedList(loginUser,
                    mOpenedList.getId(), mOpenedList.shareuser_id);
        } else {
            mSharedObjects = mController.loadSharedItems(loginUser, contactUser, mComparator);
            mQueueStates = mController.getQueueStatesSharedDirectItems(loginUser);
        }
    }

    public void initPinnedByMeItems(String loginUser) {
        // Leaves mQueueStates untouched, so only the pinned getters, which never read it, suit
        // this load.
        mSharedObjects = mController.loadPinnedByMeItems(loginUser, mComparator);
    }

    public ArrayList<AppItem> getPinnedFolderItems() {
        ArrayList<AppItem> listItems = new ArrayList<>();

        if (mSharedObjects != null && mSharedObjects.size() != 0)
            for (SharedObjectVO sharedObject : mSharedObjects)
                if (sharedObject.isPinnedFolder())
                    listItems.add(new SharedObjectItem(sharedObject, mComparator));

        return listItems;
    }

    public ArrayList<AppItem> getPinnedFileItems() {
        ArrayList<AppItem> listItems = new ArrayList<>();

        if (mSharedObjects != null && mSharedObjects.size() != 0)
            for (SharedObjectVO sharedObject : mSharedObjects)
                if (sharedObject.isPinnedFile())
                    listItems.add(new SharedObjectItem(sharedObject, mComparator));

        return listItems;
    }

    public ArrayList<AppItem> getSharedItems(String loginUser) {
        ArrayList<AppItem> listItems = new ArrayList<>();

        if (mSharedObjects != null && mSharedObjects.size() != 0) {
            ArrayList<AppItem> files = new ArrayList<>();
            ArrayList<AppItem> lists = new ArrayList<>();
            ArrayList<SharedObjectVO> resyncQueueItems = new ArrayList<>();

            // Order of the result: pinned folders and folders in source order, then lists, then
            // pinned files and files. For example, objects [file f1, folder d1, list l1] come out
            // as [d1, l1, f1].
            for (SharedObjectVO sharedObject : mSharedObjects)
                if (sharedObject.isPinnedFolder())
                    listItems.add(new SharedObjectItem(sharedObject, mComparator));
                else if (sharedObject.isPinnedFile())
                    files.add(new SharedObjectItem(sharedObject, mComparator));
                else {
                    // The id must parse as a long, or parseLong throws NumberFormatException, and
                    // mQueueStates must already be loaded by initSharedItems.
                    long objectId = Long.parseLong(sharedObject.getId());
                    SharedOnDeviceVO onDevice = (SharedOnDeviceVO) mQueueStates.get(objectId);

                    if (onDevice != null) {
                        sharedObject.setQueueState(onDevice.queueState);

                        // A server-side modification time newer than the device copy queues the
                        // object for resync; equal or older times only copy the queue state.
                        if (sharedObject.anymodified > onDevice.anymodified)
                            resyncQueueItems.add(sharedObject);

                        // Deleting the matched entry is what leaves only orphans behind. For
                        // example, with queue states for ids 5 and 9 and objects 5 and 7, entry 5
                        // is matched and deleted, and 9 is passed to removeSharedQueueItems.
                        mQueueStates.delete(objectId);
                    }

                    if (sharedObject.isFolder())
                        listItems.add(new SharedObjectItem(sharedObject, mComparator));
                    else if (sharedObject.isFile())
                        files.add(new SharedObjectItem(sharedObject, mComparator));
                    else if (sharedObject.isList())
                        lists.add(new SharedObjectItem(sharedObject, mComparator));
                }

            listItems.addAll(lists);
            listItems.addAll(files);

            if (resyncQueueItems.size() > 0)
                mController.resyncSharedQueueItems(resyncQueueItems);

            // Queue entries left over no longer exist on the server side
            if (mQueueStates.size() > 0)
                mController.removeSharedQueueItems(mQueueStates);
        }

        return listItems;
    }

    public void openList(SharedObjectVO item) {
        mOpenedList = item;
    }

    public void openFolder(SharedObjectVO item) {
        mOpenedFolder = item;
    }

    public String getOpeningItemName() {
        // The folder name takes precedence over the list name, and the result is null when neither
        // is open.
        return mOpenedFolder != null ? mOpenedFolder.name :
                (mOpenedList != null ? mOpenedList.name : null);
    }
}
