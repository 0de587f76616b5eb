/*
 * Fetches a share's custom message in the background and shows it in a dialog with the sender's
 * name and email. The constructors choose the source: a SharedMessageVO (later resolved to its
 * share by id, with a callback for errors), an AppItem that is a share or a shared object, or just
 * the activity. doInBackground fills in the sender name, then getFullMessage asks the server for
 * the text. onPostExecute falls back to the share's stored message when nothing came back, then
 * either reports an error or opens the dialog.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.xmpp.vo.SharedMessageVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.dialogs.CustomMessageDialogFragement;
import com.meltavex.storage.view.dialogs.DialogBuilder;

public class CustomMessageTask extends AsyncTask<String, Void, String> {
    private ShareVO mShare;
    private String mName;
    private String mEmail;
    private SharedMessageVO mSharedMessage;
    private Controller mController;
    private AppCompatActivity mActivity;
    private SharedObjectVO mSharedObjectVO;
    private ICustomeMessageCallback callback;

    public CustomMessageTask(AppCompatActivity activity) {
        mName = "";
        mEmail = "";
        mActivity = activity;
        mController = Controller.getInstance();
    }

    /**
     * Name and email come from the shared message, while mShare is only looked up later in
     * doInBackground by the message id.
     */
    public CustomMessageTask(AppCompatActivity activity, SharedMessageVO sharedMessage, ICustomeMessageCallback callback) {
        this(activity);
        mSharedMessage = sharedMessage;
        mName = mSharedMessage.ownername;
        mEmail = mSharedMessage.owneremail;
        this.callback = callback;
    }

    public CustomMessageTask(AppCompatActivity activity, AppItem item) {
        this(activity);
        if (ItemHelper.isShare(item)) {
            mShare = ItemHelper.getShare(item);
            mEmail = mShare.owner;
        } else if (ItemHelper.isSharedObject(item)) {
            mSharedObjectVO = ItemHelper.getSharedObject(item);
            mEmail = mSharedObjectVO.share_owner;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mActivity.supportInvalidateOptionsMenu();
        // The indeterminate progress indicator stays on while the message loads; onPostExecute
        // turns it off.
        mActivity.setSupportProgressBarIndeterminateVisibility(true);
    }

    @Override
    protected String doInBackground(String... params) {
        if (mSharedMessage != null) {
            mShare = mController.getShareVOByID(mSharedMessage.id);
        } else if (mShare != null) {
            ContactVO contactVO = mController.getContactByEmail(mShare.owner);
            // The name stays empty unless a local contact with the owner's email has a non-null
            // name.
            if (contactVO != null && contactVO.name != null) mName = contactVO.name;

        } else if (mSharedObjectVO != null) {
            mName = mSharedObjectVO.share_contactfrom;
        }
        return getFullMessage();
    }

    @Override
    protected void onPostExecute(String result) {
        // When the activity is gone or finishing, all UI work is skipped, including turning the
        // progress indicator off.
        if (mActivity == null || mActivity.isFinishing()) return;

        mActivity.supportInvalidateOptionsMenu();
        mActivity.setSupportProgressBarIndeterminateVisibility(false);

        if (result == null && mShare != null)
            result = mShare.getCustomMessage();

        // Only the SharedMessageVO constructor sets a callback, so for the other sources a null
        // message still opens the dialog.
        if (callback != null && result == null) {
            callback.onError();
        } else {
            showDialog(result);
        }
    }

    private String getFullMessage() {
        String result = null;

        if (DownloadHelper.isMobileNetworkAvailable(mActivity, false)) {
            // The server is asked only when a mobile network is available and the share has at
            // least one share user id; the first id, trimmed, is the lookup key.
            if (mShare != null && mShare.shareuser_ids != null && mShare.shareuser_ids.length > 0) {
                String shareId = StringHelper.trim(mShare.shareuser_ids[0]);
                result = mController.getCustomMessage(shareId);
            }
        }

        // For a shared object its own share_message is returned in place of anything fetched, even
        // when that message is null.
        return mSharedObjectVO != null ? mSharedObjectVO.share_message : result;
    }

    private void showDialog(String message) {
        Bundle args = new Bundle();
        args.putString(CustomMessageDialogFragement.NAME, mName);
        args.putString(CustomMessageDialogFragement.EMAIL, mEmail);
        args.putString(CustomMessageDialogFragement.MESSAGE, message);
        DialogBuilder.showCustomMessageDialog(mActivity, args);
    }
}
