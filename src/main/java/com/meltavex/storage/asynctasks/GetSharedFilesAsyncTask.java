/*
 * Background task that delivers a list of FileVO from doInBackground to an optional callback on
 * the UI thread; it also stores an IFileMimeComparator given at construction.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;

import java.util.ArrayList;

public class GetSharedFilesAsyncTask extends
        AsyncTask<FolderVO, Void, ArrayList<FileVO>> {

    private ICallback mCallback;

    private IFileMimeComparator mComparator;

    public GetSharedFilesAsyncTask(IFileMimeComparator comparator,
            ICallback callback) {
        mComparator = comparator;
        mCallback = callback;
    }

    @Override
    protected ArrayList<FileVO> doInBackground(FolderVO... filesFolder) {

        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<FileVO> files) {
        // The list is passed on as returned, including null, and nothing is sent when no callback
        // was given.
        if (mCallback != null) {
            mCallback.onComplete(files);
        }
    }

    public interface ICallback {
        public void onComplete(ArrayList<FileVO> files);
    }

}
