/*
 * Gets, creates or saves a public share link through the Controller, chosen by the TYPE_
 * constants, and passes the resulting ShareVO to a Listener. Its own progress dialog appears as
 * soon as the task is built, and onPreExecute is left empty so the base class adds no second
 * dialog. After a successful create or save of a file, folder or list, the local data for that
 * item is refreshed first and the listener is called from the refresh callback. Otherwise the
 * listener is called right away. operationWasCompleted dismisses the dialog in both paths.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.download.ICallback;
import com.meltavex.storage.model.server.FileProxy;
import com.meltavex.storage.model.server.ListProxy;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ShareVO;

public class UrlAsyncTask extends UIAsyncTask<String, Void, ShareVO> {

    private ShareVO mShareVO;
    /**
     * Hides the base field of the same name and is never cleared, so isActivity can still see an
     * activity after dismissal, while isActivityForground reads the base field.
     */
    private Activity mActivity;
    private String mShareId;
    private String mApp;
    private int mType;

    private Listener mListener;

    public static final int TYPE_GET = 0;
    public static final int TYPE_NEW = 1;
    public static final int TYPE_SAVE = 2;

    public UrlAsyncTask(Activity activity, String objectId, String name,
                        String shareId, boolean isDownload, String app, int type, Listener listener) {
        // Builds the request from its parts. mShareId is set after delegation and is read only by
        // TYPE_GET.
        this(activity, initShareVO(objectId, name, isDownload, app), app, type, listener);
        mShareId = shareId;
    }

    public UrlAsyncTask(Activity activity, ShareVO vo, String app, int type, Listener listener) {

        super(activity);

        mActivity = activity;
        mShareVO = vo;
        mApp = app;
        mType = type;
        mListener = listener;
        mDialogMessageId = R.string.init;
        init();
    }

    @Override
    protected ShareVO doInBackground(String... params) {

        ShareVO vo = null;

        // A type outside the three constants leaves vo null, so no listener call follows.
        switch (mType) {

            case TYPE_SAVE:

                vo = mController.savePublicUrl(mShareVO);

                break;

            case TYPE_GET:

                vo = getShare();

                break;

            case TYPE_NEW:

                vo = generateNewUrl();

                break;


        }

        // The server reply gets the name and app of the request, and its dbid doubles as the
        // public share id.
        if (vo != null && mShareVO != null) {
            vo.name = mShareVO.name;
            vo.app = mShareVO.app;
            vo.publicShareId = vo.dbid;
        }

        return vo;
    }


    private static ShareVO initShareVO(String objectId, String name, boolean isDownloadAble, String app) {

        ShareVO vo = new ShareVO();
        vo.objectId = objectId;
        vo.name = name;
        vo.isDownload(isDownloadAble);
        vo.app = app;

        return vo;
    }

    @Override
    protected void onPreExecute() {
    }

    private void init() {

        // Replaces the controller chosen by the base constructor with one bound to this activity's
        // content resolver.
        mController = Controller.getInstance(mActivity.getContentResolver());

        if (!isActivity()) {
            return;
        }

        if (mDialog == null) {
            // mDialog is always null at this point, since the base constructor never creates one,
            // so the dialog appears at construction, before execute.
            mDialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.init));
        }

        // Cancelling the dialog only closes it; the task keeps running because no cancel listener
        // is attached.
        mDialog.setCancelable(true);
    }

    @Override
    protected void onPostExecute(final ShareVO vo) {

        // Reads the base activity field, which cancelTask clears, so a cancelled task gets no
        // result delivery.
        if (!isActivityForground()) {
            return;
        }

        // Only create and save change the share state of an item; a get goes straight to
        // completion.
        if (mApp != null && (mType == TYPE_SAVE || mType == TYPE_NEW)) {

            // If the file or folder is not found locally, the operation completes without a
            // refresh.
            if (mApp.equals(FileProxy.APP_NAME)) {

                if (mShareVO != null) {
                    // The objectId is looked up as a file DBID; the file list of its storage is
                    // refreshed, then the file row is updated.
                    final FileVO file = mController.getFileByDBID(mShareVO.objectId);
                    if (file != null) {
                        mController.refreshFileList(mActivity, file.storage_id, new ICallback() {
                            @Override
                            public void execute() {
                                mController.updateFileItem(file.dbid, file.folderId);
                                operationWasCompleted(vo, mDialog);
                            }
                        });
                        return;
                    }
                }

            } else if (mApp.equals("folder")) {

                if (mShareVO != null) {

                    // Same flow for folders: the whole folder tree of the folder's storage is
                    // refreshed before the folder row is updated.
                    final FolderVO folder = mController.getFolderById(mShareVO.objectId);

                    if (folder != null) {
                        mController.refreshAllFolders(mActivity, folder.storage_id, new ICallback() {
                            @Override
                            public void execute() {

                                mController.updateFolderItem(folder.dbid);
                                operationWasCompleted(vo, mDialog);
                            }
                        });
                        return;
                    }
                }

            } else if (mApp.equals(ListProxy.APP_NAME)) {

                // Lists need no local lookup, so the refresh always runs and mShareVO is assumed
                // non-null here.
                mController.refreshLists(mActivity, new ICallback() {
                    @Override
                    public void execute() {

                        mController.updateListItem(mShareVO.objectId);

                        operationWasCompleted(vo, mDialog);
                    }
                });
                return;
            }

        }
        // Reached for a get, a null or unknown app, or an item not found locally.
        operationWasCompleted(vo, mDialog);


    }

    private ShareVO getShare() {
        return mController.getPublicShare(mShareId);
    }

    private ShareVO generateNewUrl() {
        return mController.createPublicUrl(mShareVO);
    }

    private boolean isActivity() {
        return mActivity != null && !mActivity.isFinishing();
    }

    private void operationWasCompleted(ShareVO share, ProgressDialog dialog) {

        // Runs even for a null share, so the dialog closes on failure too; it also clears the base
        // activity field.
        dialogDismiss();

        // A failed call produces no listener call at all, for example when the Controller returns
        // null.
        if (share == null || mListener == null) {
            return;
        }
        mListener.onComplete(share);
    }


    public interface Listener {
        public void onComplete(ShareVO share);
    }
}
