package com.meltavex.storage.view.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * ListView adapter of the upload content dialog: one text row per content type.
 */
public class SelectUploadContentAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final ArrayList<String> mItems;

    public SelectUploadContentAdapter(Activity activity, ArrayList<String> items) {
        mInflater = LayoutInflater.from(activity);
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mItems.get(position));
        return convertView;
    }
}
