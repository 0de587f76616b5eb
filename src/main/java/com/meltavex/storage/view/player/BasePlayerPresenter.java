/*
 * Base presenter for the player screens. It keeps the paging state that lets a player load another
 * page of files from the local database when playback reaches either end of its list. It also
 * reacts to update events for files and pinned nodes. initData must run before
 * loadItemsFromDbIfNeed, which reads pagingVO, needLoadPageFromDb and halfPage. Subclasses supply
 * the current item and the playback queries, and supply the list by overriding getItems and
 * getPlayListSize, whose defaults return null and zero.
 */
package com.meltavex.storage.view.player;

import android.app.Activity;
import android.net.Uri;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.asynctasks.LoadSinglePinNodeTask;
import com.meltavex.storage.asynctasks.PagingTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DropboxHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.PaginationVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.DropboxItem;
import com.meltavex.storage.view.adapters.items.FileItem;
import com.meltavex.storage.view.adapters.items.PinNodeItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;

import java.util.ArrayList;

public abstract  class BasePlayerPresenter <V extends PlayerView> extends MvpBasePresenter<V> implements MvpPresenter<V> {

    /**
     * Anchor and query for a page lookup; while it is null, loadItemsFromDbIfNeed loads nothing.
     */
    protected PaginationVO pagingVO;

    /**
     * Set by loadItemsFromDbIfNeed once both early returns are passed: false at index 0 (page
     * backwards), true otherwise; the paging callback reads it later.
     */
    protected boolean isForward;
    private PagingTask mPagingTask = null;
    private LoadSinglePinNodeTask mLoadSinglePinNodeTask = null;
    protected int halfPage;
    /**
     * Position in the freshly loaded page, written by the paging callback from halfPage.
     */
    protected int indexFromPaging;
    protected boolean needLoadPageFromDb = false;
    protected Controller mController = Controller.getInstance();
    FileStorageManager mFileStorageManager = MeltaVexApplication.getApp().appComponent().getFileStorageManager();

    public void onMenuItemClicked(){
        V view = getView();
        view.onMenuClicked();
    }

    public void playAction(){}

    /**
     * Does nothing when selectedPath is null; a null title selects the copyItem overload without a
     * title.
     */
    public void copyFileOfDropBox(AppItem appItem, String selectedPath, String newTitle){
        if (newTitle != null && selectedPath != null) {
            DropboxHelper.copyItem(mFileStorageManager, appItem, selectedPath, newTitle);
        } else if (newTitle == null && selectedPath != null){
            DropboxHelper.copyItem(mFileStorageManager, appItem, selectedPath);
        }
    }

    protected abstract void updateCurrentItem(ViewerItem currentItem);

    public abstract boolean isPlaying();

    public abstract void exitAudioPlayer();

    public abstract boolean isLoading();

    public abstract long getCurrentTrackDuration();

    public void initData(PaginationVO pagingVO, boolean needLoadPageFromDb, int halfPage){
        this.pagingVO = pagingVO;
        this.needLoadPageFromDb = needLoadPageFromDb;
        this.halfPage = halfPage;
    }

    protected ArrayList<ViewerItem> getItems() {
        return null;
    }

    protected int getPlayListSize(){
        return 0;
    }

    protected abstract ViewerItem getCurrentItem();

    /**
     * Returns early for pinned or Dropbox items, when database loading is off, or when the index
     * is at neither end. Only then is appItem cast to FileItem.
     */
    protected void loadItemsFromDbIfNeed(int currentPlayIndex, AppItem appItem, final PagingTask.ICallback callback) {
        if (pinFromManager(appItem)) return;

        if(!needLoadPageFromDb) return;

        // Worked example: with playListSize 50 and halfPage 50, the page length asked for below is
        // 101 - 50 + 50 = 101.
        int playListSize = getPlayListSize();

        FileItem item = (FileItem) appItem;
        // 101 is the size of a page loaded from the database
        int paginationPage = 101 - playListSize + halfPage;
        // True only at either end: in a list of 50, index 0 or 49 loads and index 20 returns; with
        // one item, index 0 is both ends and pages backwards.
        boolean need = ((currentPlayIndex == 0)||(currentPlayIndex == playListSize - 1));

        // Assigned before the need check, so the field changes even on calls that load nothing.
        isForward = !(currentPlayIndex == 0);
        if(!need) return;

        // The current file becomes the paging anchor, so the task reads the page relative to it; a
        // FileItem without a file loads nothing.
        if (pagingVO != null && item.file != null) {
            pagingVO.setAnchor(item.file);
            mPagingTask = new PagingTask(paginationPage, isForward, new PagingTask.ICallback() {
                @Override
                public void onPageDataReceived(ArrayList<FileVO> fileVOs) {
                    // indexFromPaging is recorded before the page is passed on, so the caller's
                    // callback, if not null, already sees it.
                    indexFromPaging = halfPage;
                    if(isForward && 101 == 2*halfPage) {
                        indexFromPaging--;
                    }
                    if(callback != null)callback.onPageDataReceived(fileVOs);
                }
            });
            mPagingTask.execute(pagingVO);
        }
    }

    /**
     * Matches a list item by comparing its shared object's id with dbid as a string, so dbid 42
     * matches id "42", and stops at the first match. A missing controller file resets the item's
     * queue state to 0, and a controller state of 0 also removes the file from the controller.
     */
    public void fileItemUpdated(long dbid, long state) {
        FileVO fileVO = mController.getFileByDBID(dbid);
        ArrayList<ViewerItem> items = getItems();
        if(items != null && items.size() > 0) {
            for(ViewerItem item: items) {
                AppItem tmpAppItem = ItemHelper.transferAppItemFromViewerItem(item);
                if(tmpAppItem != null)
                {
                    SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(tmpAppItem);
                    if (sharedObjectVO != null &&  sharedObjectVO.getId() != null && sharedObjectVO.getId().equals(String.valueOf(dbid))) {

                        if (fileVO != null) {
                            item.queueState = fileVO.queueState;
                            if (fileVO.queueState == 0) {
                                mController.removeFile(fileVO.dbid, fileVO.getShareUserId());
                            }
                        } else {
                            item.queueState = 0;
                        }
                        break;
                    }
                }
            }
        }
    }

    private boolean pinFromManager(AppItem item){

        return ((item instanceof PinNodeItem) || (item instanceof DropboxItem));
    }

    public void nodeItemUpdated(final Activity context, String encodePinNodeUri, String username){

        if(encodePinNodeUri == null)
            return;

        // With no current item nothing is loaded; otherwise the decoded URI is loaded for that
        // item's owner.
        final ViewerItem current = getCurrentItem();

        if(current != null){
            mLoadSinglePinNodeTask = new LoadSinglePinNodeTask(Uri.decode(encodePinNodeUri), username,
                    current.owner, context, new LoadSinglePinNodeTask.Callback() {
                @Override
                public void onLoadFinished(PinNodeVO pinNodeVO) {
                    // The current item is read again here because it may have changed while the
                    // load ran.
                    final ViewerItem current = getCurrentItem();
                    if(current != null && current.isPinFile()){

                    }
                }

                @Override
                public void onLoadCancelled() {

                }
            });
            mLoadSinglePinNodeTask.execute();
        }
    }
}
