/*
 * Loads the pinned objects under one pin node id on a background thread through the Controller
 * singleton, then hands the list and that id back to a listener. The id is fixed at construction,
 * so the execute arguments are ignored. The listener is called only when the load returns a list;
 * a null result ends the task without a call.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.SharedObjectVO;

import java.util.ArrayList;

public class LoadPinnedObjectsTask extends UIAsyncTask<String, Void, Boolean>{

    private Controller mController;
    private ArrayList<SharedObjectVO> mSharedObjects;
    private String mPinNodeId;
    private Listener mListener;

    public LoadPinnedObjectsTask(String id, Listener listener) {
       this(null, id, listener);
    }

    public LoadPinnedObjectsTask(Activity activity, String id, Listener listener) {
        super(activity);
        mPinNodeId = id;
        mListener = listener;
        mController = Controller.getInstance();
        this.mDialogMessageId = R.string.load;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        mSharedObjects = mController.loadPinnedObjects(mPinNodeId);
        // A null list from the controller counts as failure, but an empty list still counts as
        // success.
        return mSharedObjects != null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            mListener.onComplete(mSharedObjects, mPinNodeId);
        }
    }

    public interface Listener {
        void onComplete(ArrayList<SharedObjectVO> sharedObjects, String id);
    }
    
}
