/*
 * Activity for picking a destination from a tree that can hold local folders, pin hosts and nodes,
 * and Dropbox or Google Drive accounts and nodes. onCreate reads whether this is an upload
 * selection and which folder, if any, is being copied. treeChange opens or closes a tree row.
 * setItem validates the chosen row, fills an Intent according to the kind of item, sets it as the
 * activity result and also broadcasts it, then finishes. Invalid choices show a toast or return
 * silently and leave the activity open.
 */
package com.meltavex.storage.view.dialogs;

import android.content.Intent;
import android.os.Bundle;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.DropboxHelper;
import com.meltavex.storage.helpers.FolderHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.TreeItem;
import com.meltavex.storage.utils.EspressoIdlingResource;

import java.util.ArrayList;

public class FolderTreeView extends OpusTreeListView {


    /**
     * Key for the id of a folder being copied. setItem refuses that same id as the destination.
     */
    public static final String COPY_FOLDER_ID = "copy_folder_id";
    public static final String FOLDER_TREE_ACTION = "com.meltavex.storage.action.foldertree";
    /**
     * Set when the type_of_action extra equals UPLOAD_FOLDER_SELECT. It decides whether a pin path
     * is returned without or with the "pinapp:" prefix.
     */
    private boolean isUpload = false;
    private String copyFolderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        titleView.setText(R.string.select_destination_title);


        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if (extras.containsKey("type_of_action") &&
                    extras.getInt("type_of_action") == RequestCode.UPLOAD_FOLDER_SELECT) {
                isUpload = true;
            }

            if (extras.containsKey(COPY_FOLDER_ID)) {
                copyFolderId = extras.getString(COPY_FOLDER_ID);
            }
        }

    }

    @Override
    public void onDestroy() {
        setResult(RESULT_CANCELED);
        super.onDestroy();
    }


    @Override
    public void treeChange(int flatPosition) {
        // flatPosition indexes adapterItems. The node's position is recorded and its open flag
        // flipped before itemChildrenUpdate refreshes its children.
        TreeItem treeNode = adapterItems.get(flatPosition);
        treeNode.position = (flatPosition);
        treeNode.isOpen = (!treeNode.isOpen);
        itemChildrenUpdate(treeNode, false);
    }

    @Override
    public void setItem() {

        // Marks the activity busy for Espresso tests. It is marked idle again just before finish.
        EspressoIdlingResource.increment();

        if (selectedItem == null) {
            ToastHelper.show(R.string.select_parent_folder);
            return;
        }

        // Folder select sdcard need permission
        if(selectedItem.node != null
                && PinNodeHelper.isExternalScardPath(selectedItem.node.id)
                && PinNodeHelper.isSdCardNeedWritePermission(this)) {

            // Refuse the selection while the SdCard has no write permission
            return;
        }

        // A host with an external SD card cannot be picked itself; the user is told to choose one
        // of its child folders instead.
        if(selectedItem.host != null
                && selectedItem.host.hasExternalSdcard()) {
            ToastHelper.show(R.string.plz_select_one_of_child_folder);
            return;
        }


        // Select root or other folder
        selectedFolderId = selectedItem.id;
        // Only an exact id match with the copied folder is caught here.
        if(selectedFolderId != null && selectedFolderId.equals(copyFolderId)) {
            ToastHelper.show(R.string.cannot_copy_folder_into_itself);
            return;
        }

        Intent intent = new Intent();
        // If selected item is external node(not folder)
        if (selectedItem.isHost || selectedItem.isNode) {
            // Host and node ids are given a trailing slash, so "abc" becomes "abc/". Uploads
            // receive that path as is, and other requests receive "pinapp:abc/".
            if(!selectedFolderId.endsWith("/")){
                selectedFolderId += "/";
            }
            if(isUpload) {
                intent.putExtra("selected_folder_id", selectedFolderId); // pin_path(without prefix)
            } else {
                intent.putExtra("selected_folder_id", "pinapp:" + selectedFolderId); // pin_path(with prefix)
            }
            intent.putExtra("selected_folder_path", selectedItem.getPinItemPath());

            // Only pin nodes carry an access key and owner. Hosts send just the id and path.
            if(selectedItem.isNode) {
                intent.putExtra("selected_folder_akey", selectedItem.node.aKey);
                intent.putExtra("selected_folder_owner", selectedItem.node.owner);
            }
        }
        else if(selectedItem.isDropboxNode) {
            intent.putExtra("dropbox_node", DropboxHelper.nodeToGson(selectedItem.dropboxNode));
            intent.putExtra("dropbox_account",
                    DropboxHelper.accountToGson(selectedItem.dropboxAccount));
        } else if (selectedItem.isDropboxAccount) {
            intent.putExtra("dropbox_account",
                    DropboxHelper.accountToGson(selectedItem.dropboxAccount));
            intent.putExtra("dropbox_node", DropboxHelper.nodeToGson(selectedItem.dropboxNode));
        }
        else  if(selectedItem.isGoogleDriveNode) {
            intent.putExtra("google_drive_node", GoogleDriveHelper.nodeToGson(selectedItem.googleDriveNode));
            intent.putExtra("google_drive_account",
                    GoogleDriveHelper.accountToGson(selectedItem.googleDriveAccount));
        } else if (selectedItem.isGoogleDriveAccount) {
            intent.putExtra("google_drive_account",
                    GoogleDriveHelper.accountToGson(selectedItem.googleDriveAccount));
            intent.putExtra("google_drive_node", GoogleDriveHelper.nodeToGson(selectedItem.googleDriveNode));
        } else { // Select Folder
            // A plain folder is looked up by id. A missing folder gets the same toast as having no
            // selection, and a folder whose syncStatus is 100 is refused with the not-synced
            // message.
            FolderVO folder = controller.getFolderById(selectedFolderId);
            if (folder == null) {
                ToastHelper.show(R.string.select_parent_folder);
                return;
            }

            if (folder.syncStatus == 100) {
                ToastHelper.show(R.string.notification_folder_not_synced);
                return;
            }

            // For COPY_NODE_FILE the database id is sent with an "opusos:" prefix; all other
            // requests get the bare id.
            if(requestType == RequestCode.COPY_NODE_FILE) {
                intent.putExtra("selected_folder_id", "opusos:" + folder.dbid);
            } else {
                intent.putExtra("selected_folder_id", folder.dbid);
            }
        }

        // Put folder path
        if(requestType == RequestCode.ACTION_SELECT_TTL_PLUS_FOLDER && selectedItem.isFolder){
            // Put selected folder path in intent.
            ArrayList<FolderVO> parents= FolderHelper.getParentFolders(this, selectedItem.folder);
            // The parent names are joined with slashes and the final slash is cut off, so parents
            // Home and Docs give "Home/Docs". For folder rows this replaces any
            // selected_folder_path already set.
            StringBuilder parentsRawPath = new StringBuilder();
            for (int i =0; i< parents.size(); i++) {
                parentsRawPath.append(parents.get(i).name);
                parentsRawPath.append("/");
            }

            String folderPath= parentsRawPath.toString();
            intent.putExtra("selected_folder_name", selectedItem.folder.name);
            intent.putExtra("selected_folder_path", folderPath.subSequence(0, folderPath.length()-1));
        } else {

            intent.putExtra("selected_folder_name", selectedItem.name);

        }

        // Put parent info
        if (selectedItem.isFolder) {
            intent.putExtra("parent_id", selectedItem.folder.parentId);
        }

        // This request type returns result code 1; every other request returns RESULT_OK.
        if(requestType == RequestCode.ACTION_SELECT_TTL_PLUS_FOLDER) {
            setResult(1, intent);
        } else {
            setResult(RESULT_OK, intent);
        }

        // The same selection is also broadcast with FOLDER_TREE_ACTION, so receivers other than
        // the calling activity can see it.
        intent.setAction(FOLDER_TREE_ACTION);
        sendBroadcast(intent);
        EspressoIdlingResource.decrement();


        finish();
    }


}
