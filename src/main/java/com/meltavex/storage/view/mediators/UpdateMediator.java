/*
 * Listens for file update broadcasts and passes on to an IUpdatable view only those that concern
 * the folder being watched. The constructor registers a UIUpdateAlternativeReceiver for two
 * actions, with this object as its callback, and destroy unregisters it, so each mediator needs
 * destroy once its view is gone. setParentId picks the folder id to watch. Single-file events are
 * looked up by database id and become an update, a delete or nothing, and an optional mime
 * comparator narrows updates by file extension.
 */
package com.meltavex.storage.view.mediators;

import android.content.Context;
import android.content.IntentFilter;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.UIHelper;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.receiver.IUpdatable;
import com.meltavex.storage.receiver.IUpdateReceivable;
import com.meltavex.storage.receiver.UIUpdateAlternativeReceiver;

public class UpdateMediator implements IUpdateReceivable{
    protected static final String TAG = "test1";

    protected UIUpdateAlternativeReceiver updateReceiver;

    protected String parentId;

    protected Context context;

    protected IUpdatable view;

    private String mClassName;

    /**
     * Optional filter; while it is null, every file that matches the folder passes
     * isMimeConfirmed.
     */
    private IFileMimeComparator mComparator;

    public UpdateMediator(Context context, IUpdatable view){
        this.context = context;
        this.view = view;
        // Registration happens during construction, so events can arrive before setParentId. Until
        // then the id checks below see a null parentId and report no match.
        addListeners();
    }

    public void destroy(){
        removeListeners();
    }

    public void setParentId(String id){
        LogHelper.d(TAG, mClassName + " SET PARENT:" + id);
        parentId = id;
    }

    public void setMime(IFileMimeComparator comparator){
        mComparator = comparator;
    }

    @Override
    public void fileItemUpdated(long dbId, long folderId) {
        LogHelper.d(TAG, mClassName + ".fileItemUpdated: " + dbId + "," + folderId + " == " + parentId + " ?");

        // Per-item decisions are made only when OpusHelper.checkString accepts parentId; the
        // folder count update below runs either way.
        if(OpusHelper.checkString(parentId) != null){
            FileVO vo = Controller.getInstance().getFileByDBID(dbId);
            try {
                // Update is checked before delete, so a file that matches both tests is reported
                // as updated, never deleted.
                if (isUpdateNeeded(vo)) {
                    LogHelper.d(TAG, mClassName + " LETS UPDATE IT !!!");
                    view.fileItemUpdated(dbId, folderId);
                }else if(isDeleteNeeded(vo)){
                    LogHelper.d(TAG, mClassName + " LETS DELETE IT !!!");
                    view.fileItemDeleted(dbId, folderId);
                }else{
                    LogHelper.d(TAG, mClassName + " SKIP !!!");
                }
            }catch (NumberFormatException e){
                LogHelper.e(TAG, mClassName + " " + parentId);
            }
        }

        // Sent for every file event, whether or not the item matched the watched folder.
        view.folderCountUpdate(folderId);
    }

    @Override
    public void filesUpdated(long folderId) {
        LogHelper.d(TAG, "filesUpdated: " + folderId);
        if(isUpdateNeeded(folderId)){
            LogHelper.d(TAG, "LETS REFRESH !!!");
            // A whole-folder change is not passed to the view; it triggers a refresh through the
            // content resolver instead.
            UIHelper.refresh(context.getContentResolver());
        }
    }

    protected void addListeners(){
        updateReceiver = new UIUpdateAlternativeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("UIUpdateAlternativeReceiver.UPDATE_FILE_ITEM");
        filter.addAction("UIUpdateAlternativeReceiver.UPDATE_FILES");
        context.registerReceiver(updateReceiver, filter);
    }

    protected void removeListeners(){
        try {
            // Android throws when the receiver is not registered, for example on a second destroy;
            // any such exception is swallowed so teardown does not throw.
            context.unregisterReceiver(updateReceiver);
        }catch (Exception e){}
    }

    protected boolean isUpdateNeeded(FileVO vo){
        if(vo == null) return false;
        try {
            // Example: parentId "42" matches a file whose folderId is 42, and then only the mime
            // filter decides.
            if (vo.folderId == Long.valueOf(parentId)) {
                return isMimeConfirmed(vo);
            } else if ((vo.listIds != null) && OpusHelper.isItemInArray(Integer.valueOf(parentId), vo.listIds)) {
                return isMimeConfirmed(vo);
            }
        }catch (NumberFormatException e){
            LogHelper.e(TAG, parentId + "");
        }
        return false;
    }

    private boolean isDeleteNeeded(FileVO vo) {
        if(vo == null) return false;
        try {
            // Example: parentId "7" and moveToNewFolder 7 make the view receive fileItemDeleted.
            return vo.moveToNewFolder == Long.valueOf(parentId);
        }catch (NumberFormatException e){
            LogHelper.e(TAG, parentId + "");
        }
        return false;
    }

    protected boolean isMimeConfirmed(FileVO vo) {
        return mComparator == null || mComparator.compare(vo.ext);
    }

    private boolean isUpdateNeeded(long folderId){
        try {
            // A null or non-numeric parentId makes Long.valueOf throw, so no refresh happens.
            return folderId == Long.valueOf(parentId);
        }catch (NumberFormatException e){
            LogHelper.e(TAG, parentId + "");
            return false;
        }
    }
}
