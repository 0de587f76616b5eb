/*
 * Checks Controller.isTwoFactorAvailable off the UI thread. Then, if the activity is still alive,
 * it shows the purchase dialog when the feature is unavailable and reports the result to an
 * optional callback.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.view.dialogs.DialogBuilder;

public class TwoFactorFeatureTask extends AsyncTask<Void, Void, Boolean> {

  private AppCompatActivity mActivity;

  private I2FServiceCallBack mCallback;

  private boolean isForShare = false;

  public TwoFactorFeatureTask(AppCompatActivity activity, I2FServiceCallBack callBack) {
    // Defaults to the non-share check.
    this(activity, callBack, false);
  }

  public TwoFactorFeatureTask(AppCompatActivity activity, I2FServiceCallBack callBack, boolean isForShare) {
    this.mActivity = activity;
    this.mCallback = callBack;
    this.isForShare = isForShare;
  }

  @Override
  protected Boolean doInBackground(Void... v) {
    return Controller.getInstance().isTwoFactorAvailable(isForShare);
  }

  @Override
  protected void onPostExecute(Boolean isAvailable) {
    super.onPostExecute(isAvailable);
    // A null or finishing activity skips both the dialog and the callback.
    if (mActivity != null && !mActivity.isFinishing()) {
      // The dialog is shown before the callback runs.
      if (!isAvailable) {
        DialogBuilder.showPurchase2FactorDialog(mActivity);
      }
      if (mCallback != null) {
        mCallback.onCompleted(isAvailable);
      }
    }
  }

}
