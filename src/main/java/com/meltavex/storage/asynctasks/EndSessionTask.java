/*
 * Ends a two-factor secure session on the server in the background. Once the server confirms, it
 * removes the local session record and refreshes the storage view. The session is either passed in
 * directly or looked up by object id in the constructor, which runs on the caller's thread.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.TwoFactorProxyFactory;
import com.meltavex.storage.helpers.UIHelper;
import com.meltavex.storage.model.vo.TwoFactorVO;
import com.meltavex.storage.service.TwoFactorService;

public class EndSessionTask extends AsyncTask<Void, Void, Boolean> {

    private TwoFactorVO twofactor;

    public EndSessionTask(String objectId) {
        this.twofactor = Controller.getInstance().getTwoFactorSession(objectId);
    }

    public EndSessionTask(TwoFactorVO twoFactorVO) {
        this.twofactor = twoFactorVO;
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        // No session was found for the given id, so nothing is sent and onPostExecute does no
        // cleanup.
        if (twofactor == null) {
            return false;
        }

        LogHelper.d("=== END SECURE SESSION ===" + twofactor.objectId);

        return TwoFactorProxyFactory.buildServerProxy().endSession(
                twofactor.objectId,
                twofactor.isMy,
                twofactor.session);
    }

    @Override
    protected void onPostExecute(Boolean isDone) {

        if (isDone) {

            Controller.getInstance().deleteTwoFactorSession(twofactor);

            // Only an expired session also stops the two-factor service.
            if (twofactor.isExpired()) {
                TwoFactorService.stop();
            }

            UIHelper.refreshMyStorage(MeltaVexApplication.getAppContext().getContentResolver());
        }
    }
}
