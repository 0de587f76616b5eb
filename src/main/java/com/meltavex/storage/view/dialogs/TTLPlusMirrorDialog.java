/*
 * Lets the user pick a destination device from a list. initView loads the Controller's devices
 * into a RecyclerView through TTLPlusMirrorAdapter. Tapping a row broadcasts the chosen device's
 * id and name, plus its owner for mirrors, under a folder-tree action, then closes the dialog.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.OpusRecyclerViewBaseHolder;
import com.meltavex.storage.view.adapters.TTLPlusMirrorAdapter;

import java.util.ArrayList;

public class TTLPlusMirrorDialog extends MeltaVexDialogFragement {

    private RecyclerView mRecycler;
    /**
     * The same list instance is given to the adapter, so a clicked position indexes it directly.
     */
    private ArrayList<StorageDeviceVO> mDevious;
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.layout_ttl_plus_mirror, null);
        initView(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.select_destination_title)
                .setView(view);
        return builder.show();
    }

    private void initView(View view) {
        mDevious = Controller.getInstance().getAllDevices();
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecycler.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
        // relayout of itself.
        mRecycler.setHasFixedSize(true);
        mRecycler.setAdapter(new TTLPlusMirrorAdapter(mActivity, mDevious, clickListener));

    }

    /**
     * Created with the instance, before initView runs, but it reads mDevious only when a row is
     * clicked, by which time the list is set.
     */
    private OpusRecyclerViewBaseHolder.OpusItemClickListener clickListener = new OpusRecyclerViewBaseHolder.OpusItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            StorageDeviceVO selectedDevice = mDevious.get(position);
            Intent intent = new Intent();
            intent.putExtra("selected_folder_id", selectedDevice.storageId);
            intent.putExtra("selected_folder_name", selectedDevice.name);
            // The owner extra is added only for mirror devices, so receivers must treat it as
            // optional.
            if(selectedDevice.isMirror()){
                intent.putExtra("mirror_owner", selectedDevice.owner);
            }
            intent.setAction("com.meltavex.storage.action.foldertree");
            mActivity.sendBroadcast(intent);
            // Closes the dialog once the broadcast is sent.
            dismiss();
        }
    };
}
