/*
 * Marks a shared item as seen in the background, working from either a shared-object list item or
 * a pin node. For a list item not yet seen, node objects are marked by id and share-user id, and
 * others by the object itself. For a pin node not owned by the user, only the first object fetched
 * from the tack is checked and marked. Only the list-item path refreshes an item afterwards.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;

import java.util.ArrayList;

public class SetSeenForTackedTask extends AsyncTask<Object, Object, Boolean> {
    private SharedObjectVO mShareVO = null;
    private PinNodeVO mPinNode = null;
    private boolean mIsDownload = false;

    public SetSeenForTackedTask(PinNodeVO aLastUpdateTac, boolean aIsDownload) {
        mPinNode = aLastUpdateTac;
        mIsDownload = aIsDownload;
    }
    public SetSeenForTackedTask(SharedObjectItem aShareObject, boolean aIsDownload) {
        // A null item leaves both sources null, so the task reports false without any controller
        // call.
        if (aShareObject != null) {
            mShareVO = aShareObject.sharedObjectVO;
            mIsDownload = aIsDownload;
        }
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        if (mShareVO != null && !mShareVO.isSeen()) {
            if (mShareVO.isNode()) {
                return Controller.getInstance().setSeenForTacked(mShareVO.id, mShareVO.shareuser_id, mIsDownload);
            } else {
                return Controller.getInstance().setSeenForTacked(mShareVO, mIsDownload);
            }
        } else if (mPinNode != null && !mPinNode.isMy()) {
                ArrayList<SharedObjectVO> objects = Controller.getInstance().getObjectsFromTack(
                        mPinNode.id, mPinNode.aKey);
                // Later objects in the list are never looked at.
                if (objects != null && objects.size() > 0 && !objects.get(0).isSeen()) {
                    return Controller.getInstance().setSeenForTacked(objects.get(0), mIsDownload);
                }
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result && mShareVO != null) {
            Controller.getInstance().updateTacItem(mShareVO.id, mShareVO.shareuser_id);
        }
    }
}
