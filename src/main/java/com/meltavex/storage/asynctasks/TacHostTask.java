/*
 * Calls pinHostMount or pinHostUnmount for an id in the background, chosen by the action code. On
 * success it broadcasts an intent for that action. Unmount broadcasts carry the id as an extra;
 * mount broadcasts carry none.
 */
package com.meltavex.storage.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.LogHelper;

public class TacHostTask extends AsyncTask<String, Void, Boolean> {
    public static final int ACTION_MOUNT = 0;
    public static final int ACTION_UNMOUNT = 1;

    private Context mContext;
    private Controller mController;
    private int mAction;
    private String mId;

    public TacHostTask(Context aContext, int aAction, String aId) {
        mContext = aContext;
        mController = Controller.getInstance();
        mAction = aAction;
        mId = aId;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Any code other than ACTION_MOUNT or ACTION_UNMOUNT is logged and reports false, so no
        // broadcast is sent.
        if (mAction == ACTION_MOUNT) {
            LogHelper.d("(TacHostTask) ACTION_MOUNT ");
            return mController.pinHostMount(mId);
        } else if (mAction == ACTION_UNMOUNT) {
            LogHelper.d("(TacHostTask) ACTION_UNMOUNT ");
            return mController.pinHostUnmount(mId);
        } else {
            LogHelper.d("(TacHostTask) !!! UNKNOWN ACTION !!! ");
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A null context skips the broadcast even after the controller call succeeded.
        if (result && mContext != null) {
            if (mAction == ACTION_MOUNT) {
                mContext.sendBroadcast(new Intent("com.meltavex.storage.pinnedMounted"));
            } else if (mAction == ACTION_UNMOUNT) {
                Intent intent = new Intent("com.meltavex.storage.pinnedUnmounted");
                // Receivers read the unmounted id from the "com.meltavex.storage.pinnedHostId"
                // extra.
                intent.putExtra("com.meltavex.storage.pinnedHostId", mId);
                mContext.sendBroadcast(intent);
            }
        }
    }
}
