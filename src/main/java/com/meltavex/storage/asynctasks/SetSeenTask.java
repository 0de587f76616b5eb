/*
 * Marks one shared object as seen in the background, passing whether this comes from a download.
 * On success it refreshes the object's item by id and share-user id.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.SharedObjectVO;

public class SetSeenTask extends AsyncTask<Void, Void, Boolean> {
	private SharedObjectVO shareVO = null;
	private boolean isDownload = false;
	private Controller controller;

	public SetSeenTask(SharedObjectVO aShareVO, boolean aIsDownload) {
		// With a null object the controller is never fetched; doInBackground and onPostExecute
		// both check shareVO first, so it is not used.
		if (aShareVO != null) {
			shareVO = aShareVO;
            controller = Controller.getInstance();
            isDownload = aIsDownload;
		}
	}

	@Override
	protected Boolean doInBackground(Void... aS) {
		if (shareVO != null) {
            return controller.setSeen(shareVO, isDownload);
        }

        return false;
	}

	@Override
    protected void onPostExecute(Boolean result) {
        if (result && shareVO != null) {
            controller.updateSharedObjectItem(shareVO.id, shareVO.shareuser_id);
        }
    }
}
