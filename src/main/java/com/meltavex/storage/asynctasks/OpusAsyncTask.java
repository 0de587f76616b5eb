/*
 * Runs one of a few contact and sharing actions through the controller in the background, chosen
 * by the action code given at construction. On success it shows a toast or saves a flag.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.CopyrightNoticeHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.ContactVO;

public class OpusAsyncTask extends AsyncTask<String, Void, Boolean>{
    
    /**
     * Action codes; doInBackground returns false for any code without a branch.
     */
    public static int ACTION_SAVE_SHARE_CONFIRMED = 3;
    public static int ACTION_INVITE_USERS = 0;
    public static int ACTION_QUICK_LIST = 4;
    public static int ACTION_ADD_TO_LIST = 5;
    
    private Controller mController;
    private int mAction;
    
    public OpusAsyncTask(int action) {
        mController = Controller.getInstance();
        mAction = action;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (mAction == ACTION_INVITE_USERS){
            // params[0] carries the input for the invite and quick-list actions; the save action
            // ignores the arguments.
            return mController.inviteUsers(params[0]);
        } else if (mAction == ACTION_SAVE_SHARE_CONFIRMED){
            return mController.saveShareConfirmed();
        } else if (mAction == ACTION_QUICK_LIST){
            ContactVO vo = mController.getContactByEmail(params[0]);
            if (vo != null){
                // Quick list flips the contact's flag and saves it; an email with no contact gives
                // false.
                vo.setQuickListed(!vo.isQuickListed());
                return mController.addContactInToQuicklist(vo);
            }
        }
        return false;
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(null);
        // A successful quick-list change has no follow-up step here.
        if (result){
            if (mAction == ACTION_SAVE_SHARE_CONFIRMED){
                CopyrightNoticeHelper.getInstance().putCopyrightNoticeSaved(true);
            } else if (mAction == ACTION_INVITE_USERS){
                ToastHelper.show(R.string.notification_message_sent_successful);
            }
        }
    }

}
