/*
 * Loads the child shared items of a parent shared object for one owner, passing the supplied mime
 * comparator to the controller, and returns the list to a listener. As a plain AsyncTask it shows
 * no dialog.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.model.vo.SharedObjectVO;

import java.util.ArrayList;

public class LoadSharedObjectsAsyncTask extends AsyncTask<SharedObjectVO, Void, ArrayList<SharedObjectVO>> {

    private String mOwnerUid;
    private SharedObjectVO mSharedObjectVO;
    private IFileMimeComparator mComparator;
    private Ilistener mListener;

    public LoadSharedObjectsAsyncTask(String ownerUid, SharedObjectVO parentShardObject, IFileMimeComparator comparator, Ilistener listener) {
        mOwnerUid = ownerUid;
        mSharedObjectVO = parentShardObject;
        mComparator = comparator;
        mListener = listener;
    }


    @Override
    protected ArrayList<SharedObjectVO> doInBackground(SharedObjectVO... params) {
        return Controller.getInstance().loadSharedItems(mOwnerUid, mSharedObjectVO, mComparator);
    }

    @Override
    protected void onPostExecute(ArrayList<SharedObjectVO> sharedObjectVOs) {
        super.onPostExecute(sharedObjectVOs);
        // The listener gets whatever the controller returned, unchanged, which may be null.
        if (mListener != null) {
            mListener.onComplete(sharedObjectVOs);
        }
    }
    
    
    public interface Ilistener {
        void onComplete(ArrayList<SharedObjectVO> subSharedObjects);
    }
}
