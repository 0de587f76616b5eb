/*
 * Renames a file or folder node in the background through the controller, then handles the result
 * code on the main thread. Success refreshes the local item, and known error codes show toasts.
 * The name is escaped for file names before use, and an optional conflict action tells the
 * controller how to treat a name clash.
 */
package com.meltavex.storage.asynctasks;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.helpers.ErrorHelper;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.view.dialogs.DuplicateDialog;

public class NodeEditTask extends UIAsyncTask<String, Void, Integer> {

    /**
     * Node kinds kept in mType; a node that is neither a file nor a folder leaves mType null.
     */
    public static String TYPE_FILE = "file";
    public static String TYPE_FOLDER = "folder";
    /**
     * Conflict actions passed unchanged to editNode; the PinNodeVO constructor leaves the action
     * null.
     */
    public static String ACTION_ASK = "-1";
    public static String ACTION_REPLACE = "1";
    public static String ACTION_KEEP_BOTH = "2";

    private String mId;
    private String mParentId;
    private String mName;
    private String mType;
    private String mAction;
    private AppCompatActivity mActivity;

    public NodeEditTask(AppCompatActivity activity, PinNodeVO  item, String name) {
        super(activity);
        init(activity, item.id, item.getParentFolderId(), name);
        if (item.isFile()) {
            mType = TYPE_FILE;
        } else if (item.isFolder()) {
            mType = TYPE_FOLDER;
        }
    }

    public NodeEditTask(AppCompatActivity activity, DuplicateDialog.Item item, String action) {
        super(activity);
        init(activity, item.getId(), item.getParentId(), item.getName());
        mAction = action;
        if (item.isFile()) {
            mType = TYPE_FILE;
        } else if (item.isFolder()) {
            mType = TYPE_FOLDER;
        }
    }

    private void init(AppCompatActivity activity, String id, String parentId, String name) {
        mActivity = activity;
        mId = id;
        mParentId = parentId;
        // The escaped name is the one sent to the controller and shown in the duplicate-name
        // message.
        mName = StringHelper.escapeFileName(name);
        this.mDialogMessageId = R.string.init;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // editNode returns the node id after the edit, which replaces mId so that updateItem
            // refreshes the current id. The code 1 means success, and any OpusErrorException is
            // mapped to an error code by ErrorHelper.
            mId = mController.editNode(mId, mName, mAction);
            return 1;
        } catch (OpusErrorException e) {
            LogHelper.e(e.getMessage());
            return ErrorHelper.parseErrorException(e);
        }
    }

    @Override
    protected void onPostExecute(Integer success) {
        if (isActivityForground()) {
            // Codes handled: 1 refreshes the item, 3 shows object-not-found and still refreshes, 2
            // builds the duplicate-name message, and 5 shows a no-permission toast. Any other code
            // shows nothing.
            if (success == 1) {
                updateItem();
            } else if (success == 3) {
                ToastHelper.show(R.string.object_not_found);
                updateItem();
            } else if (success == 2) {
                String msg = String.format(mActivity.getText(R.string.duplicate_node_message).toString(), mName);
                Bundle param = new Bundle();
                param.putString("alertMessage", msg);
                param.putInt("action", RequestCode.DUPLICATE_NODE);
                if (TYPE_FILE.equals(mType)) {
                } else if (TYPE_FOLDER.equals(mType)) {
                }
            } else if (success == 5) {
                ToastHelper.show(R.string.no_permission_for_operation);
            } else if (success == 3) {
                ToastHelper.show(R.string.not_found);
            }
        }
        super.onPostExecute(null);
    }

    private void updateItem() {
        // A null id from editNode skips the refresh.
        if (mId != null) {
            mController.updateTacItem(mId);
        }

    }

}
