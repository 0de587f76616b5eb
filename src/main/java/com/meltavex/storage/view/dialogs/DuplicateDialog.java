/*
 * Asks what to do when an item collides with an existing one. The arguments carry one of three
 * payloads: a MoveVO, a SharedObjectDownloadPO, or loose fields that are packed into the inner
 * Item. The positive button reports through onOK and the replace button through onNeutral, each
 * with mAction and the same payload. For the two parcelable payloads, the action field is set to
 * keep-both or replace before the callback. The label on the positive button depends on mAction.
 */
package com.meltavex.storage.view.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.model.po.SharedObjectDownloadPO;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.vo.MoveVO;

public class DuplicateDialog extends MeltaVexDialogFragement {

    /**
     * Type codes read from ITEM_TYPE. The two NODE types identify the item by a string id and
     * name; the other two use an integer local id.
     */
    public static final int ITEM_TYPE_FILE = 1;
    public static final int ITEM_TYPE_FOLDER = 2;
    public static final int ITEM_TYPE_NODE_FILE = 3;
    public static final int ITEM_TYPE_NODE_FOLDER = 4;

    public static final String ITEM_ID = "id";
    public static final String ITEM_LOCAL_ID = "local_id";
    public static final String ITEM_PARENT_ID = "parent_id";
    public static final String ITEM_TYPE = "type";

    /**
     * Argument key under which a MoveVO payload is passed. Its presence takes precedence over the
     * other payloads in both button handlers.
     */
    public static final String TACK_MOVE_VO = "tack_move_vo";

    public static final String SHARED_OBJECT_DOWNLOAD_PO = "DuplicateDialog.SHARED_OBJECT_DOWNLOAD_PO";

    private MoveVO mMoveVO;
    private SharedObjectDownloadPO mSharedObjectDownloadPO;

    private Item mItem;

    /**
     * NewApi is suppressed because setIconAttribute is only called behind the SDK 11 check further
     * down.
     */
    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mMoveVO = getArguments().getParcelable(TACK_MOVE_VO);
        mSharedObjectDownloadPO = getArguments().getParcelable(SHARED_OBJECT_DOWNLOAD_PO);

        // An Item is built only when neither parcelable is present. If both are supplied, the
        // handlers below use only the MoveVO, because it is checked first.
        if(mMoveVO == null && mSharedObjectDownloadPO == null) {
            int type = getArguments().getInt(ITEM_TYPE);

            // Node types read a string id and the "itemName" argument. The other types read the
            // integer local id, which is 0 if the argument is missing, and leave the id and name
            // as empty strings.
            if(type == ITEM_TYPE_NODE_FILE || type == ITEM_TYPE_NODE_FOLDER) {
                mItem = new Item(type, getArguments().getString(ITEM_ID), getArguments().getString(ITEM_PARENT_ID), getArguments().getString("itemName"));
            } else {
                mItem = new Item(type, getArguments().getInt(ITEM_LOCAL_ID), getArguments().getString(ITEM_PARENT_ID));
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = mInflater.inflate(R.layout.layout_alert_dialog, null);
        TextView message = (TextView) view.findViewById(R.id.alertHoloMessage);
        // The message text comes from the "alertMessage" argument. The dialog body shows only this
        // TextView, not the whole inflated layout.
        message.setText(getArguments().getString("alertMessage"));

        builder
                .setTitle(R.string.warning_dialog_title)
                .setView(message)
                .setPositiveButton(getPositiveButtonLabel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mMoveVO != null) {
                            // keep both
                            mMoveVO.action = ShareProxy.DUPCATE_ACTION_KEEP_BOTH;

                            onOK(DuplicateDialog.this, mAction, mMoveVO);
                        } else if(mSharedObjectDownloadPO != null){
                            mSharedObjectDownloadPO.action = ShareProxy.DUPCATE_ACTION_KEEP_BOTH;

                            onOK(DuplicateDialog.this, mAction, mSharedObjectDownloadPO);
                        } else {
                            // Item has no action field, so the receiver can tell keep-both from
                            // replace only by which callback fired: onOK or onNeutral.
                            onOK(DuplicateDialog.this, mAction, mItem);
                        }
                    }
                })
                .setNeutralButton(R.string.btn_replace, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mMoveVO != null) {
                            // replace
                            mMoveVO.action = ShareProxy.DUPCATE_ACTION_REPLACE;

                            onNeutral(DuplicateDialog.this, mAction, mMoveVO);

                        } else if(mSharedObjectDownloadPO != null){
                            mSharedObjectDownloadPO.action = ShareProxy.DUPCATE_ACTION_REPLACE;

                            onNeutral(DuplicateDialog.this, mAction, mSharedObjectDownloadPO);

                        } else {
                            onNeutral(DuplicateDialog.this, mAction, mItem);
                        }
                    }
                });


        // setIconAttribute resolves the theme's alert icon and needs API 11. Older versions fall
        // back to the fixed system drawable.
        if (Build.VERSION.SDK_INT >= 11) {
            builder.setIconAttribute(android.R.attr.alertDialogIcon);
        } else {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        }

        return builder.show();
    }

    /**
     * The button label is chosen from the action code, which can also be the restore-from-trash
     * menu id. For example, PASTE_DUPLICATE_FILE shows Rename. Any code not listed shows Cancel,
     * but the button still calls onOK.
     */
    private int getPositiveButtonLabel() {
        if (mAction == RequestCode.COPY_DUPLICATE_FILE || mAction == RequestCode.DUPLICATE_NODE || mAction == RequestCode.COPY_DUPLICATE_SHARED_OBJECT || mAction == R.id.action_restore_from_trash) {
            return R.string.btn_keep_both;
        } else if (mAction == RequestCode.PASTE_DUPLICATE_FILE) {
            return R.string.btn_rename;
        } else {
            return R.string.btn_cancel;
        }
    }

    /**
     * Identifiers not set by the chosen constructor keep their initial value, "" or 0. The parent
     * id can still be null if the argument was missing.
     */
    public class Item {

        private String mId = "";
        private int mLocalId = 0;
        private String mParentId = "";
        private int mType = 0;
        private String mName = "";

        public Item(int type, int localId, String parentId) {
            mType = type;
            mLocalId = localId;
            mParentId = parentId;
        }

        public Item(int type, String id, String parentId, String name) {
            mType = type;
            mId = id;
            mParentId = parentId;
            mName = name;
        }

        public String getId() {
            return mId;
        }

        public int getLocalId() {
            return mLocalId;
        }

        public String getParentId() {
            return mParentId;
        }

        public String getName() {
            return mName;
        }

        /**
         * A type code of 0 or any unlisted value makes both isFile and isFolder return false.
         */
        public boolean isFile() {
            return mType == ITEM_TYPE_FILE || mType == ITEM_TYPE_NODE_FILE;
        }

        public boolean isFolder() {
            return mType == ITEM_TYPE_FOLDER || mType == ITEM_TYPE_NODE_FOLDER;
        }
    }
}
