/*
 * Shows a list of StorageDeviceVO entries and chooses one of two row layouts per device, depending
 * on whether the device is a mirror. Each row gets its icon, title and optional subtitle filled
 * in, and every row shares the one click listener handed to TTLPlusMirrorHolder. The adapter keeps
 * the caller's list by reference, so callers that change it must notify the adapter for the rows
 * to update.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.storage.R;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.OpusRecyclerViewBaseHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.TTLPlusMirrorHolder;

import java.util.ArrayList;

/**
 * Adapter for the ttl mirror list
 */

public class TTLPlusMirrorAdapter extends RecyclerView.Adapter<TTLPlusMirrorHolder> {

    private Context mContext;
    private OpusRecyclerViewBaseHolder.OpusItemClickListener mClickListener;
    private ArrayList<StorageDeviceVO> mDevices;

    public TTLPlusMirrorAdapter(Context ctx,
                                ArrayList<StorageDeviceVO> devices,
                                OpusRecyclerViewBaseHolder.OpusItemClickListener listener) {
        mContext = ctx;
        mDevices = devices;
        mClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Mirror devices get MIRROR_STORAGE and all others NORMAL_STORAGE. onCreateViewHolder
        // picks the layout by this value.
        if (mDevices.get(position).isMirror()) {
            return TTLPlusMirrorHolder.MIRROR_STORAGE;
        } else {
            return TTLPlusMirrorHolder.NORMAL_STORAGE;
        }
    }

    @Override
    public TTLPlusMirrorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Mirror rows use the mirror item layout, and any other view type gets the system item
        // layout. The view type is also passed to the holder.
        if(viewType == TTLPlusMirrorHolder.MIRROR_STORAGE) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.layout_ttl_plus_mirror_item_view, parent, false);
            return new TTLPlusMirrorHolder(viewType, v, mClickListener);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.layout_ttl_plus_mirror_item_system, parent, false);
            return new TTLPlusMirrorHolder(viewType, v, mClickListener);
        }
    }

    @Override
    public void onBindViewHolder(TTLPlusMirrorHolder holder, int position) {
        StorageDeviceVO dev = mDevices.get(position);
        renderIcon(dev, holder);
        renderTitle(dev, holder);
    }

    private void renderIcon(StorageDeviceVO dev, TTLPlusMirrorHolder holder) {
        // Checks run in order: system, then isHADevice, then USB. A device matches a branch
        // through its own type test or, for a mirror, through physicalstoragetype compared without
        // case, e.g. a mirror with "USB" gets the USB icon. Anything unmatched falls back to the
        // same icon as system. Mirrors need a non-null physicalstoragetype, since equalsIgnoreCase
        // is called on it.
        if(dev.isSystemDevice() || (dev.isMirror() && dev.physicalstoragetype.equalsIgnoreCase("system"))) {
            holder.mIcon.setImageResource(R.drawable.ic_online_storage_list);
        } else if(dev.isHADevice() || (dev.isMirror() && dev.physicalstoragetype.equalsIgnoreCase("ha"))) {
            holder.mIcon.setImageResource(R.drawable.ic_cloudlocker_list);
        } else if(dev.isUsbDevice() || (dev.isMirror() && dev.physicalstoragetype.equalsIgnoreCase("usb"))){
            holder.mIcon.setImageResource(R.drawable.ic_usb_flash_list);
        } else {
            holder.mIcon.setImageResource(R.drawable.ic_online_storage_list);
        }
    }

    private void renderTitle(StorageDeviceVO dev, TTLPlusMirrorHolder holder) {
        holder.mTitle.setText(dev.name);
        // Only layouts with a subtitle view show the owner. When mSubTitle is null, the owner is
        // skipped.
        if(holder.mSubTitle != null) {
            holder.mSubTitle.setText(dev.owner);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the live size of the shared list.
        return mDevices.size();
    }

}
