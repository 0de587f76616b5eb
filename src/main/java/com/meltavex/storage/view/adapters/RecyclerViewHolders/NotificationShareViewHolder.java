package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;

/**
 * Holder for shared-message and share-visited notification rows.
 */
public class NotificationShareViewHolder extends NotificationViewBaseHolder {

    public ImageView leftIcon;
    public ImageView sharedItemTypeIcon;
    public TextView sharedTypeView;
    public TextView sharedName;
    public TextView sharedOwner;
    public TextView mStatus;
    public TextView occurrenceTime;

    public NotificationShareViewHolder(View itemView) {
        super(itemView);
        leftIcon = (ImageView) itemView.findViewById(R.id.itemLeftIcon);
        sharedItemTypeIcon = (ImageView) itemView.findViewById(R.id.sharedItemTypeIcon);
        sharedTypeView = (TextView) itemView.findViewById(R.id.sharedType);
        sharedName = (TextView) itemView.findViewById(R.id.sharedName);
        sharedOwner = (TextView) itemView.findViewById(R.id.sharedOwner);
        mStatus = (TextView) itemView.findViewById(R.id.sharedStatus);
        occurrenceTime = (TextView) itemView.findViewById(R.id.occurrenceTime);
        rightButton = (Button) itemView.findViewById(R.id.opusstorage_item_long_touch_button);
    }
}
