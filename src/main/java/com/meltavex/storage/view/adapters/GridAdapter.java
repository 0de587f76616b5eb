package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.DashboardHolder;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.renderer.ItemRenderer;

import java.util.ArrayList;

/**
 * GridView adapter for storage items (search results); the cell layout is picked like in
 * GridRecyclerViewAdapter, by the mime type for file-like items and by the item type otherwise.
 */
public class GridAdapter extends AnimationItemAdapter {

    private FileMimeComparator mFileMimeComparator;

    public GridAdapter(Context context, ArrayList<AppItem> items) {
        super(context, items);
        mFileMimeComparator = new FileMimeComparator(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (items == null || position >= items.size() || items.get(position) == null) {
            return convertView;
        }
        AppItem item = items.get(position);
        int type = initType(item);
        DashboardHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof DashboardHolder)
                || ((DashboardHolder) convertView.getTag()).type != type) {
            convertView = ItemRenderer.getViewGrid(inflater, type, parent);
            holder = new DashboardHolder(convertView, null, null);
            holder.type = type;
            convertView.setTag(holder);
        } else {
            holder = (DashboardHolder) convertView.getTag();
        }
        ItemRenderer.displayDashboard(context, mFileMimeComparator, holder, item, null);
        setAnimation(item, holder.icon);
        return convertView;
    }

    private int initType(AppItem item) {
        int type = item.getType();
        if (type == AppItem.FILE || type == AppItem.NODE_FILE || type == AppItem.SHARED_OBJECT_FILE || type == AppItem.SHARED_OBJECT_PINNED_FILE || type == AppItem.DROPBOX_FILE || type == AppItem.GOOGLE_DRIVE_FILE) {
            return mFileMimeComparator.getType(FileHelper.getFileExtension(item.name));
        }
        return type;
    }
}
