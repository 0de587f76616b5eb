/*
 * A destination or thumbnail picker built on the shared tree list, with its mode fixed in onCreate
 * from requestType and kept in isSelectThumbnail. In thumbnail mode, folders that hold pictures
 * can expand, a tap on a file selects it at once, and confirming a folder only shows a hint. When
 * a file is confirmed, its resourceUrl is returned only if the file is synced; otherwise the
 * picker stays open with a notice. Opening a locked folder saves this class as the launch activity
 * before the PIN check.
 */
package com.meltavex.storage.view.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.TreeItem;
import com.meltavex.storage2.domain.entity.NodeEntity;

public class OpusFileTreeListView extends OpusTreeListView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // request type 32 selects a thumbnail file
        if (requestType == RequestCode.ACTION_SELECT_THUMBNAIL) {
            titleView.setText(R.string.select_thumbnail_file);
            isSelectThumbnail = true;
        } else {
            titleView.setText(R.string.select_destination_title);
            isSelectThumbnail = false;
        }
    }

    @Override
    public void treeChange(int position) {
        TreeItem item = adapterItems.get(position);
        // Records the item's current adapter position, then flips its open flag, so two calls on
        // the same row restore the starting state.
        item.position = position;
        item.isOpen = !item.isOpen;
        itemChildrenUpdate(item, true);
    }

    @Override
    protected boolean folderHasChildren(FolderVO folder) {
        // Child folders make any folder expandable; in thumbnail mode a folder with none still
        // expands when cntPicture is above zero, so its pictures can be reached.
        if (controller.folderHasChildren(folder.dbid, true)) {
            return true;
        } else if (isSelectThumbnail) {
            return folder.cntPicture > 0;
        } else {
            return false;
        }
    }

    @Override
    protected void itemClick(int position) {
        // In thumbnail mode a folder row toggles through itemChange and a file row is selected
        // directly; a row with neither flag nor file is ignored.
        if (isSelectThumbnail) {
            TreeItem item = adapterItems.get(position);
            if (item.isFolder) {
                itemChange(position);
            } else if (item.file != null) {
                selectItem(item);
            }
        } else {
            super.itemClick(position);
        }
    }

    @Override
    public void setItem() {

        // Three outcomes: a folder in thumbnail mode only shows a hint, a synced file ends with
        // RESULT_OK, and an unsynced file keeps the picker open.
        if (selectedItem != null) {
            if (selectedItem.isFolder && requestType == RequestCode.ACTION_SELECT_THUMBNAIL) {
                ToastHelper.show(R.string.select_thumbnail_file);
            } else {
                Intent intent = getIntent();
                // A folder in destination mode, or an item with no file, closes the picker without
                // calling setResult here.
                if (selectedItem.isFolder || selectedItem.file == null) {
                    finish();
                } else {
                    if (selectedItem.file.isSynced()) {
                        // Concatenating with an empty string stores a String extra; a null
                        // resourceUrl is stored as the text "null".
                        intent.putExtra("resourceUrl", selectedItem.file.resourceUrl + "");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(context, R.string.notification_file_not_synced, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            // With nothing selected, only thumbnail mode gives feedback; destination mode does
            // nothing.
            if (requestType == RequestCode.ACTION_SELECT_THUMBNAIL) {
                ToastHelper.show(R.string.select_thumbnail_file);
            }
        }
    }

    @Override
    public void openVerifyPinDialog(FolderVO folder, int position) {

        // The class name is saved before the PIN dialog opens, and the verification reports back
        // under ACTION_VERIFY_FOLDER_SELECT_DESTINATION.
        SharedPreferencesHelper.getInstance().saveLaunchActivityValue(OpusFileTreeListView.class.getName());
        VerifyPinDialogFragement.show(this, new NodeEntity(folder, folder.storage_id), RequestCode.ACTION_VERIFY_FOLDER_SELECT_DESTINATION);
    }
}
