package com.meltavex.storage.view.dialogs;

import android.os.Bundle;

import com.meltavex.storage.R;

/**
 * Share target that lets the user pick the folder the shared files are uploaded to; the upload
 * itself is done by OpusTreeListView.
 */
public class UploadFolderTreeView extends OpusTreeListView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (titleView != null) {
            titleView.setText(R.string.select_upload_destination_title);
        }
    }
}
