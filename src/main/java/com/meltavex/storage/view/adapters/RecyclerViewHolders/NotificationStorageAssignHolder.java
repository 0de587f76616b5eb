/*
 * Holds the views of a storage-assign entry in the notifications list: storage name, type, owner,
 * occurrence time and a long-touch button, each looked up by id once after
 * NotificationViewBaseHolder takes the row.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltavex.storage.R;

/**
 * Holder for storage assign items in the notifications list.
 */
public class NotificationStorageAssignHolder extends NotificationViewBaseHolder {

    public TextView mStorageName;
    public TextView mStorageType;
    public TextView mStorageOwner;
    public TextView mOccurrenceTime;

    public Button mLongTouchButton;

    public NotificationStorageAssignHolder(View itemView) {
        super(itemView);

        // No null check guards these lookups, so itemView must be an inflated row.
        mLongTouchButton = (Button) itemView.findViewById(R.id.opusstorage_item_long_touch_button);
        mStorageType = (TextView) itemView.findViewById(R.id.storageType);
        mStorageName = (TextView) itemView.findViewById(R.id.storageName);
        mOccurrenceTime = (TextView) itemView.findViewById(R.id.occurrenceTime);
        mStorageOwner = (TextView) itemView.findViewById(R.id.storageOwner);
    }
}
