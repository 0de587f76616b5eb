/*
 * Renames a folder, or names one that is being created or pasted, and checks the new name before
 * the dialog closes. onCreateDialog either builds a fresh FolderVO for the NEW_FOLDER id or loads
 * the folder from the controller. initUi fills in the name, parent path and creation date, and
 * onStart installs the save handler. That handler escapes the name and rejects names that are
 * empty or already used by a folder or file in the same parent; it then either pastes the cut
 * folder under the new name or passes the name to onOK.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.FolderHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.FolderLocalProxy;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.utils.DateUtils;
import com.meltavex.storage.view.adapters.items.EditTextIllegalCharacters;

import java.util.ArrayList;

public class FolderEditDialogFrageMent extends MeltaVexDialogFragement {

    public static final String FOLDER_ID = "folder_id";
    public static final String PARENT_ID = "parent_id";
    
    private EditTextIllegalCharacters nameEt;
    private String mParentId;

    private FolderVO mFolder;
    private View folderEditeView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String folderDbid = getArguments().getString(FOLDER_ID);
        // The NEW_FOLDER id marks a folder that isn't stored yet. It is built here from the
        // arguments, owned by the current login and with twofactored set to "N".
        if(FolderLocalProxy.NEW_FOLDER.equalsIgnoreCase(folderDbid)){
            mParentId=getArguments().getString(PARENT_ID);
            mFolder = new FolderVO();
            mFolder.dbid=folderDbid;
            mFolder.name=getArguments().getString("itemName");
            mFolder.owner = LoginProxy.getIntance().getLogin();
            mFolder.twofactored = "N";
            mFolder.parentId=mParentId;
        }
        else{
            mFolder = mController.getFolderById(folderDbid);
            if(mFolder!=null){
                mParentId=mFolder.parentId;
            }
            else{
                // The folder is no longer stored (a sync removed it): there is nothing to rename,
                // so no dialog is shown.
                setShowsDialog(false);
                dismiss();
                return null;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        folderEditeView = mInflater.inflate(R.layout.layout_edit_folder, null);
        initUi();
        // Calling create() instead of show() leaves the showing to the DialogFragment, so the
        // buttons only exist once onStart runs.
        Dialog dialog = builder.setTitle(R.string.rename_folder).setView(folderEditeView).
                setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Replaced in onStart so the dialog stays open on invalid input
                            }
                        }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyBoard(folderEditeView);
                        dialog.dismiss();
                    }
                }).create();
        return dialog;
    }

    private void initUi() {
        nameEt = (EditTextIllegalCharacters) folderEditeView.findViewById(R.id.alert_action_dialog_edit_text);
        nameEt.setText(mFolder.name);
        // mFilterArray is inherited; because it is applied after setText, it limits later typing.
        nameEt.setFilters(mFilterArray);
        showKeyBoard(nameEt);
        TextView pathInfo = (TextView) folderEditeView.findViewById(R.id.folderPath);

        ArrayList<FolderVO> parentFolders = Controller.getInstance(mActivity.getContentResolver()).getParentFolders(mFolder);
        if (parentFolders != null) {
            // Removes the folder itself so only its ancestors appear. Their names are joined in
            // list order, each followed by a slash, so names A and B give "A/B/". If the list is
            // null, the path text stays as the layout set it.
            parentFolders.remove(mFolder);
            StringBuilder builder = new StringBuilder();
            for (FolderVO vo : parentFolders) {
                builder.append(vo.name).append("/");
            }

            pathInfo.setText(builder.toString());
        }

        TextView createdDate = (TextView) folderEditeView.findViewById(R.id.folderDate);
        // created holds seconds. The L suffix keeps the product in long arithmetic, so 60 becomes
        // 60000 ms and large values can't overflow int.
        createdDate.setText(DateUtils.formatDateToString(mFolder.created * 1000L));
    }

    @Override
    public void onStart() {
        super.onStart();

        // getButton only returns the button after the dialog is shown, which super.onStart has
        // done by this point.
        AlertDialog mDialog = (AlertDialog) getDialog();
        if (mDialog != null) {
            final Button mPositiveButton = mDialog.getButton(Dialog.BUTTON_POSITIVE);
            if (mPositiveButton != null) {
                // A listener set directly on the Button replaces the dialog's own one, so the
                // dialog closes only through the dismiss call below.
                mPositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String nameNew = nameEt.getText().toString().trim();
                        if (nameNew != null) {
                            nameNew = StringHelper.escapeFileName(nameNew);
                        }
                        boolean shouldDismissDialog = true;
                        if (nameNew == null || nameNew.length() <= 0) {
                            shouldDismissDialog = false;
                            ToastHelper.show(getString(R.string.folder_name_input_hint));
                        }

                        if (shouldDismissDialog) {
                            // Both folders and files in the parent are checked, so a name already
                            // used by either keeps the dialog open and nothing else happens here.
                            if (!FolderHelper.checkFolderDuplicate(mActivity, nameNew, mParentId)
                                    && !FileHelper.checkFileDuplicate(mActivity, nameNew, mParentId)) {
                                // For a paste, the cut folder from OpusStorageBundle takes the new
                                // name and is pasted into mParentId instead of going through onOK.
                                if (mAction == R.id.pager_menu_paste) {
                                    //paste from cut
                                    FolderVO folder = OpusStorageBundle.getInstance().getCutFolder();
                                    folder.name = nameNew;
                                    FolderHelper.pasteFolder(mActivity, folder, mParentId);
                                } else {
                                    onOK(FolderEditDialogFrageMent.this, mAction, nameNew);
                                }

                                hideKeyBoard(folderEditeView);
                                dismiss();
                            }
                        }
                    }
                });
            }
        }
    }
}
