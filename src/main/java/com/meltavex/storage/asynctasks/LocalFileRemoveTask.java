/*
 * Removes locally stored copies of files in the background and tells the controller, in one of
 * five modes picked by the type code. The single-file modes act on one FileVO. The list modes try
 * each file in the list and report the removed ones in a single controller call. After a success,
 * a queue-state refresh runs on the main thread unless the mode turned it off.
 */
package com.meltavex.storage.asynctasks;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FileProxyFactory;
import com.meltavex.storage.model.FileLocalCopyProxy;
import com.meltavex.storage.model.vo.FileVO;

import java.util.ArrayList;

public class LocalFileRemoveTask extends AsyncTask<String, Void, Boolean> {

    public static final int TYPE_ORIGINAL_FILE = 1;
    public static final int TYPE_QUEUED_FILE = 2;
    public static final int TYPE_QUEUED_SHARED_FILE = 3;
    public static final int TYPE_QUEUED_FILE_LIST = 4;
    public static final int TYPE_QUEUED_SHARED_FILE_LIST = 5;

    private FileLocalCopyProxy proxy;
    private ContentResolver contentResolver;
    private FileVO vo;
    private int type;
    private ArrayList<FileVO> removeLst;
    /**
     * Set to true by the base constructor and overridden only by the FileVO constructor; the two
     * queued single-file modes clear it during the work.
     */
    private boolean needRefresh;
    private Controller controller;


    public LocalFileRemoveTask(ContentResolver contentResolver, FileVO vo, int type, boolean needRefresh) {
        this(contentResolver, type);
        this.vo = vo;
        this.needRefresh = needRefresh;
    }

    public LocalFileRemoveTask(ContentResolver contentResolver, ArrayList<FileVO> removeLst, boolean isSharedFile) {
        this(contentResolver, isSharedFile ? TYPE_QUEUED_SHARED_FILE_LIST : TYPE_QUEUED_FILE_LIST);
        this.removeLst = removeLst;
    }

    public LocalFileRemoveTask(ContentResolver contentResolver, ArrayList<FileVO> removeLst) {
        this(contentResolver, removeLst, false);
        this.removeLst = removeLst;
    }


    public LocalFileRemoveTask(ContentResolver contentResolver, int type) {
        this.contentResolver = contentResolver;
        this.proxy = FileProxyFactory.buildCopyPathProxy(this.contentResolver);
        this.type = type;
        this.controller = Controller.getInstance(contentResolver);
        this.needRefresh = true;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;
        switch (type) {
            case TYPE_ORIGINAL_FILE:
                result = proxy.removeLocalCopyFile(vo);
                break;
            case TYPE_QUEUED_FILE:
                result = proxy.removeLocalQueuedFile(vo);
                // The controller hears about the unqueue even when the file removal returned
                // false.
                controller.fileWasUnqueued(vo);
                needRefresh = false;
                break;
            case TYPE_QUEUED_FILE_LIST:
            case TYPE_QUEUED_SHARED_FILE_LIST:
                ArrayList<FileVO> removed = new ArrayList<>();
                ArrayList<String> removedIds = new ArrayList<>();
                String owner = null;
                boolean isSomethingRemoved = false;
                // Only files whose removal succeeds are collected, and owner ends as the owner of
                // the last removed file, or null if none is removed. Example: three files where
                // the second fails leaves files one and three in removed, and result becomes true.
                for (FileVO fvo : removeLst) {
                    if (proxy.removeLocalQueuedFile(fvo)) {
                        removed.add(fvo);
                        removedIds.add(fvo.dbid);
                        owner = fvo.owner;
                        isSomethingRemoved = true;
                    }
                }
                // result is still false at this point, so the last argument is true for the shared
                // list type and false for the plain list type.
                controller.filesWasUnqueued(removed, removedIds, owner, type == TYPE_QUEUED_SHARED_FILE_LIST ? true : result);
                result = isSomethingRemoved;
                break;
            case TYPE_QUEUED_SHARED_FILE:
                result = proxy.removeLocalQueuedFile(vo);
                // A shared queued file is also dropped from the local item store by its dbid and
                // share user id.
                FileProxyFactory.buildLocalProxy(contentResolver).removeItem(vo.dbid, vo.getShareUserId());
                controller.fileWasUnqueued(vo);
                needRefresh = false;
                break;
            default:
                break;
        }
        return result;

    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The refresh runs only after a successful removal in a mode that left needRefresh set.
        if (success && needRefresh) {
            controller.updateFileItemQueueState("0", 1L, null);
        }
    }
}
