/*
 * Creates a folder named mName under mParentId through the inherited controller on a background
 * thread. When that succeeds, it refreshes the item keyed by the folder name.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;

public class PinCreateFolder extends UIAsyncTask<String, Void, Boolean> {
  private  String mParentId;
  private  String mName;

  public PinCreateFolder(Activity activity, String aParentId, String aName) {
    super(activity);
    mParentId = aParentId;
    mName = aName;
    mDialogMessageId = R.string.init;
  }

  @Override
  protected Boolean doInBackground(String... aS) {
    boolean success = false;
    // Execute arguments are ignored; both values come from the constructor.
    if (mController.createFolder(mParentId, mName)) {
    	success = true;
    }

    return success;
  }

  @Override
  protected void onPostExecute(Boolean result) {
	  if (result && mName != null) {
		  mController.updateTacItem(mName);
	  }
    super.onPostExecute(null);
  }
}
