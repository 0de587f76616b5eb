/*
 * Moves the item held in the cut state on a background thread through the shared Controller, then
 * reports the outcome on the UI thread. The background step turns the outcome into a code: 1 on
 * success, the code from ErrorHelper for an OpusErrorException, and 0 for any other Throwable. On
 * 1 the cut state is cleared; on 0 the buy-quota notification is shown.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.helpers.ErrorHelper;
import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.model.vo.MoveVO;

public class TackMoveTask extends AsyncTask<String, Void, Integer> {

    private AppCompatActivity mActivity;
    private MoveVO mVo;

    public TackMoveTask(AppCompatActivity activity, MoveVO vo) {
        mActivity = activity;
        mVo = vo;
    }

    @Override
    protected Integer doInBackground(String... params) {

        try {
            Controller.getInstance().tackMoveItem(mVo);

            return 1;
        } catch (OpusErrorException e) {
            // The code ErrorHelper derives decides what onPostExecute does; a value other than 0
            // or 1 leads to no action there.
            return ErrorHelper.parseErrorException(e);
        } catch (Throwable e) {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {

        // No UI work once the activity is gone or closing, because the result can arrive after the
        // screen has been left.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (result == 1) {

            // The cut state is cleared only after the move succeeded, so a failed move keeps the
            // item available for another try.
            OpusStorageBundle.getInstance().clearCut();
            update();

        } else if (result != 2 && result == 0) {
            String errMsg = mActivity.getString(R.string.not_enough_quota_warning);

            FileHelper.showBuyQuotaNotification(mActivity);
        }

    }

    private void update() {
    }
}
