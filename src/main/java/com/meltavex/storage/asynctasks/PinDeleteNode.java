/*
 * Deletes one node through the inherited controller in the background, then refreshes the item for
 * that node's id.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;
import com.meltavex.storage.model.vo.PinNodeVO;

public class PinDeleteNode extends UIAsyncTask<String, Void, Boolean> {
	private PinNodeVO node;

	public PinDeleteNode(Activity activity, PinNodeVO aNode) {
		super(activity);
		node = aNode;
		mDialogMessageId = R.string.init;
	}

	@Override
	protected Boolean doInBackground(String... aS) {
		boolean success = false;
		if (mController.deleteNode(node)) {
			success = true;
		}

		return success;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The refresh runs whether or not the delete succeeded; only a null node skips it.
		if (node != null) {
			mController.updateTacItem(node.id);
		}

		super.onPostExecute(null);
	}
}
