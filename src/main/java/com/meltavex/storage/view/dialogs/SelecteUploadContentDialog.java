/*
 * Shows a dialog that lists the upload file types from a string-array resource and reports the
 * tapped row through onOK, together with the action passed in the fragment arguments.
 * onCreateDialog must fill mArrayList before initView runs, because initView hands that list to
 * the adapter.
 */
package com.meltavex.storage.view.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltavex.storage.R;
import com.meltavex.storage.view.adapters.SelectUploadContentAdapter;

import java.util.ArrayList;

public class SelecteUploadContentDialog extends MeltaVexDialogFragement {

    private Activity mActivity;
    private ListView mListView;
    private ArrayList<String> mArrayList;

    private AdapterView.OnItemClickListener onClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is the row index in the resource array, so tapping the second of three
            // entries reports 1.
            onOK(SelecteUploadContentDialog.this, mAction, position);
            getDialog().dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mActivity = getActivity();
        // Bundle.getInt returns 0 when no "action" key was put in the arguments.
        mAction = getArguments().getInt("action");
        String[] array = mActivity.getResources().getStringArray(R.array.menu_select_file_types_to_upload);
        mArrayList = new ArrayList<>();
        for(int i = 0; i < array.length; i++){
            mArrayList.add(array[i]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = mInflater.inflate(R.layout.layout_time_capusle_sessions, null);
        initView(view);

        builder.setTitle(R.string.choose_file_to_upload)
                .setView(view);
        
        return builder.show();
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.timecapsule_session_list);
        SelectUploadContentAdapter mAdapter = new SelectUploadContentAdapter(mActivity, mArrayList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(onClick);

    }
}
