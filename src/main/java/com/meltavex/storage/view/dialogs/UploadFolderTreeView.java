package com.meltavex.storage.view.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.OpusItemPathHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.TreeItem;
import com.meltavex.storage.service.UploadService;

import java.io.File;
import java.util.ArrayList;

/**
 * Share target that lets the user pick the folder the shared files are uploaded to, then starts
 * their upload there.
 */
public class UploadFolderTreeView extends OpusTreeListView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (titleView != null) {
            titleView.setText(R.string.select_upload_destination_title);
        }
    }

    @Override
    public void treeChange(int flatPosition) {
        TreeItem treeNode = adapterItems.get(flatPosition);
        treeNode.position = flatPosition;
        treeNode.isOpen = !treeNode.isOpen;
        itemChildrenUpdate(treeNode, false);
    }

    @Override
    public void setItem() {
        if (selectedItem == null || !selectedItem.isFolder) {
            ToastHelper.show(R.string.select_parent_folder);
            return;
        }
        String destination = OpusItemPathHelper.getDestinationPath(this, selectedItem.id, selectedItem.folder.name);
        ArrayList<FileUploadItemVO> uploads = new ArrayList<>();
        for (Uri uri : sharedUris(getIntent())) {
            // As for a picked file: the path when the Uri has one, else a copy made through the resolver.
            ArrayList<File> files = DownloadHelper.getSelectedFile(this, new Intent().setData(uri));
            for (File file : files != null ? files : new ArrayList<File>()) {
                uploads.add(new FileUploadItemVO.Builder()
                        .setFile(file.getPath())
                        .setFolderId(selectedItem.id)
                        .setFolderTitle(selectedItem.folder.name)
                        .setId(0)
                        .setDbId(null)
                        .setFileName(file.getName())
                        .setUploadToPinApp("N")
                        .setUploadFolderPath(destination)
                        .build());
            }
        }
        if (!uploads.isEmpty()) {
            UploadService.start(this, uploads);
        }
        mPreferencesHelper.putString(SYSTEM_GALLERY_HIGHLIGHT_FOLDER_ID, selectedItem.id);
        finish();
    }

    private static ArrayList<Uri> sharedUris(Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            uris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()) && intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM) != null) {
            uris.addAll(intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        }
        return uris;
    }
}
