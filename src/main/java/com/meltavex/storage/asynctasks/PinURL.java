/*
 * Produces a public share for the listener in one of two modes. Given a pin id, it loads the
 * pinned objects, picks one and fetches the public share for its share id. Given a SharePO, it
 * saves the share for URL use and fetches the public share for the returned id. The listener is
 * called only with a non-null share. Its second argument is the chosen shared object, which stays
 * null in SharePO mode.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.po.SharePO;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;

import java.util.ArrayList;

public class PinURL extends UIAsyncTask<String, Void, ShareVO> {
    private SharePO mSharePO;
    private String mPinId;
    private String mSharingDbid;

    private Listener mListener;
    private SharedObjectVO mSharedObjectVO;

    public PinURL(Activity aContext, Listener listener) {
        super(aContext);
        mDialogMessageId = R.string.init;
        mListener = listener;
    }

    public PinURL(Activity aContext, SharePO po, Listener listener) {
        this(aContext, listener);
        mSharePO = po;
    }

    public PinURL(Activity aContext, String pinId, Listener listener) {
        this(aContext, listener);
        mPinId = pinId;
    }

    @Override
    protected ShareVO doInBackground(String... aS) {
        if (mPinId != null) {
            // A null or empty list falls through to a null result, so the listener is not called.
            ArrayList<SharedObjectVO> objects = mController.loadPinnedObjects(mPinId);
            if (objects != null && objects.size() > 0) {
            	// Picks the first public-URL share object; if none matches, the last object in the
            	// list is used.
            	for (int i = 0; i < objects.size(); i++ ) {
            		mSharedObjectVO = objects.get(i);
            		if (mSharedObjectVO.share_type_id == ShareProxy.SHARE_TYPE_PUBLIC_URL) {
            			break;
            		}
            	}
            	
                // The numeric share id is turned into text because getPublicShare is called with a
                // string id.
                String shareId = String.valueOf(mSharedObjectVO.share_id);

                return mController.getPublicShare(shareId);
            }
        } else if (mSharePO != null) {
            mSharingDbid = mController.pinShareSaveForUrl(mSharePO);
            if (mSharingDbid != null) {
                // The saved id is passed through StringHelper.trim with "[" and "]" before the
                // lookup.
                ShareVO shareVO = mController.getPublicShare(StringHelper.trim(mSharingDbid,"[","]"));
                // publicShareId is cleared on the freshly saved share when one was found.
                if (shareVO != null) {
                    shareVO.publicShareId = null;
                }
                return shareVO;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(ShareVO result) {
        if (result != null && mListener != null) {
            mListener.onComplete(result, mSharedObjectVO);
        }

        // The base class's post-execute runs with null in every case, including failures.
        super.onPostExecute(null);
    }

    public interface Listener {
        public void onComplete(ShareVO shareVO, SharedObjectVO sharedObjectVO);
    }
}
