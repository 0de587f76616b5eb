/*
 * Decides off the UI thread whether a folder may be moved to trash, under UIAsyncTask's dialog
 * with the checking message, and passes the verdict to the callback. The check walks the parent
 * chain from Controller.getParentFolders and treats entry 0 as the root. run picks the thread-pool
 * executor on API 11 and later, and plain execute before that.
 */
package com.meltavex.storage.asynctasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.view.IDeleteFolderOrListCallBack;

import java.util.ArrayList;

public class DeleteFolderTask extends UIAsyncTask<String, Void, Boolean> {

	private FolderVO mFolder;

	private IDeleteFolderOrListCallBack mCallBack;

	public DeleteFolderTask(Activity activity, FolderVO folder,
			IDeleteFolderOrListCallBack callBack) {
		super(activity);
		mFolder = folder;
		mCallBack = callBack;
		mDialogMessageId = R.string.checking;
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		return Boolean.valueOf(isFolderCanMoveToTrash(mFolder));
	}

	/**
	 * Returns false only when the root is online storage and either the folder is named Letmesee
	 * (any case) with the root as parent, or the folder equals chain entry 2 and its parent,
	 * fetched by id, is such a Letmesee folder; e.g. a size-3 chain whose entry 2 is the folder,
	 * sitting under a root-level letmesee, gives false.
	 */
	private boolean isFolderCanMoveToTrash(FolderVO folder) {
		boolean result = true;
		// A null folder, a null chain or a null root all yield true.
		if (folder != null) {
			ArrayList<FolderVO> listParents = Controller.getInstance()
					.getParentFolders(folder);
			if (listParents != null) {
				FolderVO rootFolder = listParents.get(0);
				if (rootFolder != null) {
					if (rootFolder.isOnlineStorage()) {
						if (!(("Letmesee".equalsIgnoreCase(folder.name)) && folder.parentId
								.equals(rootFolder.dbid))) {
							if (listParents.size() < 3) {
								result = true;
							} else {
								FolderVO firstLevDocFolder = listParents.get(2);
								if (folder.equals(firstLevDocFolder)) {
									FolderVO parentFolder = Controller
											.getInstance().getFolderById(
													firstLevDocFolder.parentId);
									if ((("Letmesee"
											.equalsIgnoreCase(parentFolder.name)) && parentFolder.parentId
											.equals(rootFolder.dbid))) {
										result = false;
									} else {
										result = true;
									}
								} else {
									result = true;
								}
							}
						} else {
							result = false;
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (mCallBack != null) {
			mCallBack.deleteFolderOrList(result.booleanValue());
		}
		super.onPostExecute(result);
	}

	@SuppressLint("NewApi")
	public void run(String... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			this.execute(params);
		}
	}

}
