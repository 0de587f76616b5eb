/*
 * Sends the PinVO to the controller to set up two-factor in the background and gets back a token
 * string, with null meaning failure.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.po.PinVO;

public class Setup2FactorTask extends UIAsyncTask<Void, Void, String> {
    private Callback mCallBak;
    private PinVO mPinVO;

  public Setup2FactorTask(PinVO aPinVO, Activity aContext, Callback aCallBak) {
    super(aContext);
    mPinVO = aPinVO;
      mCallBak = aCallBak;
    mDialogMessageId = R.string.setup_ing;
  }

  @Override
  protected String doInBackground(Void... params) {
      return mController.setup2Factor(mPinVO);
  }

  @Override
  protected void onPostExecute(String result) {
      if (isActivityForground()) {
          // A null callback also leads to the failure toast, even when a token came back. Nothing
          // is shown when isActivityForground is false.
          if (mCallBak != null && result != null) {
              mCallBak.onPinVerified(result);
          } else {
            ToastHelper.show(R.string.fail_update);
          }
      }

      super.onPostExecute(result);
  }


    public interface Callback {
        void onPinVerified(String token);
    }
}
