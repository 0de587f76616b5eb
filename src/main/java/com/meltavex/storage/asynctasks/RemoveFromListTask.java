/*
 * Removes one file from one list through Controller.removeItemsFromList and, when that succeeds,
 * stores the file's remaining list ids with Controller.updateFilesList. The file's list ids are
 * copied in the constructor, so the file must be non-null.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.ListVO;

import java.util.ArrayList;

public class RemoveFromListTask extends AsyncTask<Void, Void, Void> {

    private ListVO mList;

    private FileVO mFile;

    private ArrayList<Long> listIds;

    public RemoveFromListTask(ListVO list, FileVO file) {
        mList = list;
        mFile = file;
        this.initListIds(mFile.listIds);
    }

    @Override
    protected Void doInBackground(Void... params) {
        String[] idsMass = new String[1];
        idsMass[0] = mFile.dbid;
        // The passed ListVO is modified: its ids become just this file's dbid.
        mList.ids = idsMass;
        final boolean done = Controller.getInstance().removeItemsFromList(mList,
                mFile.storage_id, mFile.getShareUserId());
        if (done) {
        	// Boxing makes this remove(Object), matching by value; e.g. ids [5, 9] and list dbid 9
        	// leave [5], which is then written back.
        	listIds.remove(Long.valueOf(mList.dbid));
        	Controller.getInstance().updateFilesList(mFile.dbid,listIds.toArray(new Long[listIds.size()]));
        }
        return null;
    }

    private void initListIds(Long[] listIdsArray) {
        listIds = new ArrayList<Long>();
        // Null or empty input gives an empty list, and null entries are skipped, so {3, null, 7}
        // becomes [3, 7].
        if (listIdsArray != null && listIdsArray.length > 0) {
            for (int i = 0; i < listIdsArray.length; i++) {
                if (listIdsArray[i] != null) {
                    listIds.add(listIdsArray[i]);
                }
            }
        }
    }

}
