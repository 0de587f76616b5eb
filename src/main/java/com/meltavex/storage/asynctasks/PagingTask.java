/*
 * Fetches a page of files in the background, forward or backward from the anchor held in a
 * PaginationVO, and passes any non-empty result to a callback. It queries in two passes, so a
 * short first batch is topped up toward the required count.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.PaginationVO;

import java.util.ArrayList;
import java.util.Collections;

public class PagingTask extends AsyncTask<PaginationVO, Void, ArrayList<FileVO>> {
    
    private Controller mController;
    private ICallback mCallback;
    private int mRequiredNum;
    private boolean mIsForward;
    
    public PagingTask(int requiredNum, boolean isForward, ICallback callback) {
        mCallback = callback;
        mRequiredNum = requiredNum;
        mIsForward = isForward;
        mController = Controller.getInstance();
    }

    public void cancelTask() {
        // The callback is cleared so that a result arriving after cancellation is dropped.
        mCallback = null;
        cancel(true);
    }


    @Override
    protected ArrayList<FileVO> doInBackground(PaginationVO... params) {
        PaginationVO paginVO = params[0];

        ArrayList<FileVO> items = new ArrayList<>();
        items = mController.getFilesByPage(paginVO.getFilePageQuery(mRequiredNum + "", mIsForward, true));
        // A backward batch is reversed after each query, and on the backward path the second batch
        // is put in front of the first.
        if (!mIsForward) {
            Collections.reverse(items);
        }
        if (items.size() < mRequiredNum) {
            // Example: with 20 required and 12 returned by the first pass, the anchor moves to the
            // 12th item going forward or the first going backward, and 8 more are requested with
            // the last query flag false. After an empty first pass the anchor stays where it was.
            int restOfItems = mRequiredNum - items.size();
            if (items.size() > 0) {
                paginVO.setAnchor(
                        mIsForward
                                ? items.get(items.size() - 1)
                                : items.get(0));
            }
            ArrayList<FileVO> items2 = mController.getFilesByPage(paginVO.getFilePageQuery(restOfItems + "", mIsForward, false));
            if (mIsForward) {
                items.addAll(items2);
            } else {
                Collections.reverse(items2);
                items.addAll(0, items2);
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<FileVO> items) {
        if (mCallback != null && items != null && items.size() > 0) {
            mCallback.onPageDataReceived(items);
        }
    }

    public interface  ICallback {
        void onPageDataReceived(ArrayList<FileVO> items);
    }


}
