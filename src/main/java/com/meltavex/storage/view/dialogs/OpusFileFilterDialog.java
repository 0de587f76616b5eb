/*
 * Lists five file-type filters in a RecyclerView and marks as selected the one passed in the
 * arguments. Tapping a row dismisses the dialog and reports that row's Constant.FileFilter through
 * onOK with mAction. The FilterItem list is built once in initItems, handed to FilterAdapter, and
 * indexed again by position in onClick.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.view.adapters.FilterAdapter;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.FilterHolder;

import java.util.ArrayList;

/**
 * File filter
 * File type:
 * All files
 * Photos
 * Video
 * Music
 * Documents
 */
public class OpusFileFilterDialog extends MeltaVexDialogFragement implements FilterHolder.OnFilterItemClickListener {
    public static final String SELECTED_FILTER_TYPE ="filter_type" ;
    private RecyclerView mRecycler;
    private View mView;
    /**
     * The row models, in the fixed order set by initItems. Both the adapter and onClick index this
     * same list.
     */
    private  ArrayList<FilterItem> mItems  = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mView =  mInflater.inflate(R.layout.layout_file_filter, null);
        initView();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.pager_menu_filter_title)
                .setView(mView);

        return builder.create();
    }

    private void initView() {
        initItems();
        mRecycler = (RecyclerView) mView.findViewById(R.id.recycler);
        mRecycler.setHasFixedSize(true);
        mRecycler.setAdapter(new FilterAdapter(mActivity, mItems, this));
        mRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    private void initItems() {
        mItems.add(new FilterItem(Constant.FileFilter.ALL, R.string.all_files, false));
        mItems.add(new FilterItem(Constant.FileFilter.PHOTO, R.string.photos, false));
        mItems.add(new FilterItem(Constant.FileFilter.VIDEO, R.string.video, false));
        mItems.add(new FilterItem(Constant.FileFilter.MUSIC, R.string.music, false));
        mItems.add(new FilterItem(Constant.FileFilter.DOCUMENT, R.string.documents, false));
        initSelected();
    }

    private void initSelected() {

        // If the argument is missing, getSerializable returns null, no item matches, and every row
        // ends up unselected.
        Constant.FileFilter currentType = (Constant.FileFilter) getArguments().getSerializable(SELECTED_FILTER_TYPE);
        for(FilterItem item: mItems) {
            if(item.type == currentType) {
                item.isSelected =  true;
            } else {
                item.isSelected = false;
            }
        }
    }

    @Override
    public boolean onClick(View v, int position) {
        // position is the adapter position in mItems, whose order is fixed by initItems.
        dismiss();

        // The type is read from mItems after dismiss, so the report does not depend on the dialog
        // still being shown.
        onOK(OpusFileFilterDialog.this, mAction, mItems.get(position).type);
        return true;
    }


    /**
     * One row of the list: the filter it stands for, a string resource id for its label, and
     * whether it is the current filter.
     */
    public  class FilterItem {
        public Constant.FileFilter type;
        public int title;
        public boolean isSelected;

        public FilterItem(Constant.FileFilter type, int title, boolean isSelected) {
            this.type = type;
            this.title = title;
            this.isSelected = isSelected;
        }
    }
}
