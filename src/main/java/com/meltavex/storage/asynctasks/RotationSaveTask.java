/*
 * Advances a picture's rotation code one step and saves it for the file on a background thread,
 * then refreshes the file list for the file's storage. After the refresh, its callback drops the
 * cached thumbnail for the file. It then calls the caller's callback, unless resetCallBack has
 * cleared it.
 */
package com.meltavex.storage.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.download.ICallback;
import com.meltavex.storage.model.vo.FileVO;

import java.util.HashMap;

public class RotationSaveTask extends AsyncTask<Void, Void, Boolean> {

    private Controller controller = Controller.getInstance();

    private FileVO mFileVO;
    private String dbid;
    private String rotation;
    private ImageLoader mImageLoader;

    private ICallback callBack;

    public RotationSaveTask(Context aContext, FileVO aFileVO, ICallback aCallBack) {
        callBack = aCallBack;
        mFileVO = aFileVO;
        mImageLoader = ImageLoader.getInstance(aContext);
        dbid = mFileVO.dbid;
        // The current rotation is read once here; later changes to the FileVO are not seen by the
        // task.
        rotation = mFileVO.picRotation;
    }

    public void resetCallBack() {
        callBack = null;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return controller.savePictureRotation(dbid, mFileVO.storage_id, getPictureRotation(rotation));
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // The refresh runs whether or not the save succeeded.
        controller.refreshFileList(MeltaVexApplication.getAppContext(),
                mFileVO.storage_id, new ICallback() {
                    @Override
                    public void execute() {
                        mImageLoader.removeCachedThumbnail(mFileVO.getThumbnailPath());
                        if (callBack != null) {
                            callBack.execute();
                        }
                    }
                });

    }

    /**
     * Steps through a fixed cycle: null, the text "null" or "1" become "6", then "6" becomes "3",
     * "3" becomes "8" and "8" becomes "1". For example, a stored "3" is saved as "8". Any code
     * outside the map yields null.
     */
    private String getPictureRotation(String aRotation) {
        if (aRotation == null)
            return "6";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("", "6");
        map.put("null", "6");
        map.put("1", "6");
        map.put("6", "3");
        map.put("3", "8");
        map.put("8", "1");

        return map.get(aRotation);
    }

}
