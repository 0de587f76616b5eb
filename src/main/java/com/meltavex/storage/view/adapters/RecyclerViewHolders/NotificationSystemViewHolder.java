package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;

/**
 * Holder for system notification rows (bounced e-mail, quota purchase).
 */
public class NotificationSystemViewHolder extends NotificationViewBaseHolder {

    public ImageView leftIcon;
    public ImageView fileTypeIcon;
    public TextView notificationType;
    public TextView notificationContent;
    public TextView occurrenceTime;

    public NotificationSystemViewHolder(View itemView) {
        super(itemView);
        leftIcon = (ImageView) itemView.findViewById(R.id.itemLeftIcon);
        fileTypeIcon = (ImageView) itemView.findViewById(R.id.fileTypeIcon);
        notificationType = (TextView) itemView.findViewById(R.id.notificationType);
        notificationContent = (TextView) itemView.findViewById(R.id.notificationContent);
        occurrenceTime = (TextView) itemView.findViewById(R.id.occurrenceTime);
        rightButton = (Button) itemView.findViewById(R.id.opusstorage_item_long_touch_button);
    }
}
