/*
 * Verifies a PIN with mController.verifyPIN under a verifying dialog. The two expected exceptions
 * are caught in the background and stored in fields, then turned into callbacks on the UI thread.
 * A non-null result goes to onComplete, UnauthorizeException goes to onError with its message, and
 * TwoFServiceExpiredException goes to onExpired. A null result with no exception goes to onError
 * with the generic unknown-error text. Nothing is delivered once the activity is no longer in the
 * foreground.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.exception.TwoFServiceExpiredException;
import com.meltavex.storage.exception.UnauthorizeException;
import com.meltavex.storage.model.po.TwoFactoryPO;

public class VerifyPinTask extends UIAsyncTask<Void, Void, String> {

  private ICallback mOnPinVerified;

  private String mPinCode;

  private TwoFactoryPO mTwofactorVO;

  /**
   * Set in doInBackground and read in onPostExecute; AsyncTask makes such writes visible on the UI
   * thread.
   */
  private UnauthorizeException exception;

  private TwoFServiceExpiredException expiredException;

  public VerifyPinTask(Activity activity, TwoFactoryPO twofactorVO, String pincode, ICallback pinVerified) {
    super(activity);
    mPinCode = pincode;
    mOnPinVerified = pinVerified;
    mTwofactorVO = twofactorVO;
    mDialogMessageId = R.string.verifying;
  }

  @Override
  protected String doInBackground(Void... params) {

    String pinResult = null;
    try {
      pinResult = mController.verifyPIN(mTwofactorVO, mPinCode);
    } catch (UnauthorizeException ude) {
      this.exception = ude;
    } catch (TwoFServiceExpiredException tfee) {
      expiredException = tfee;
    }
    return pinResult;
  }

  @Override
  protected void onPostExecute(String pinresult) {
    if (isActivityForground()) {
      if(pinresult != null) {
        if(mOnPinVerified != null) {
            mOnPinVerified.onComplete(pinresult);
        }
      } else if(mOnPinVerified != null) {
          if(this.exception != null) {
              mOnPinVerified.onError(exception.getMessage());
          } else if (expiredException != null) {
            mOnPinVerified.onExpired();
          } else {
              mOnPinVerified.onError(MeltaVexApplication.getAppContext().getResources().getString(R.string.unknown_error));
          }
      }
      // Called with null, and only inside the foreground check.
      super.onPostExecute(null);
    }
  }

  public interface ICallback {
    public void onComplete(String pinResult);
    public void onError(String message);
    void onExpired();
  }
}
