/*
 * Loads a multiple-URL link item by id, or saves a given item and reloads it, in the background
 * behind a loading dialog. Either way it fills in the item's public URLs and hands the result to a
 * listener. The constructor chosen decides the mode; if neither id nor item is set, or anything
 * throws, the listener gets null.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.utils.EspressoIdlingResource;

public class MultipleUrlLinkTask extends UIAsyncTask<String, Void, POJO.MultipleUrlLinkItem> {

    private String mId;
    private POJO.MultipleUrlLinkItem mItem;
    private IListener mListener;

    public MultipleUrlLinkTask(Activity activity, IListener listener) {
        super(activity);
        mListener = listener;
        this.mDialogMessageId = R.string.loading;
    }


    public MultipleUrlLinkTask(Activity activity, String id, IListener listener) {
        this(activity, listener);
        mId = id;
    }

    public MultipleUrlLinkTask(Activity activity, POJO.MultipleUrlLinkItem item, IListener listener) {
        this(activity, listener);
        mItem = item;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The idling counter is raised before the work starts and lowered in onPostExecute, so UI
        // tests wait for this task. A cancelled task skips onPostExecute and lowers the count in
        // onCancelled instead.
        EspressoIdlingResource.increment();
    }

    @Override
    protected POJO.MultipleUrlLinkItem doInBackground(String... params) {
        try {
            // An id takes priority over an item, though each public constructor sets at most one
            // of them.
            if (mId != null) return load(mId);
            if (mItem != null) return save(mItem);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(POJO.MultipleUrlLinkItem linkResult) {
        if (mListener != null) {
            mListener.onComplete(linkResult);
        }
        super.onPostExecute(linkResult);
        EspressoIdlingResource.decrement();
    }

    @Override
    protected void onCancelled(POJO.MultipleUrlLinkItem linkResult) {
        super.onCancelled(linkResult);
        EspressoIdlingResource.decrement();
    }

    private POJO.MultipleUrlLinkItem save(POJO.MultipleUrlLinkItem item) {
        // Saving returns the uid of the saved link, which goes through the same load path as an
        // id, public URLs included; a null uid gives null.
        String uid = mController.saveMultipleUrlLink(item);
        return load(uid);
    }

    private POJO.MultipleUrlLinkItem load(String uid) {
        if (uid != null) {
            POJO.MultipleUrlLinkItem item = mController.loadMultipleUrlLink(uid);
            if (item != null) {
                // The public URLs are looked up from the loaded item's ids in a second controller
                // call.
                item.publicUrls = mController.getPublicMultipleUrlLink(item.ids);
            }
            return item;
        }
        return null;
    }

    public interface IListener {
        void onComplete(POJO.MultipleUrlLinkItem item);
    }

}
