package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.TextView;

import com.meltavex.storage.R;

/**
 * Holder for time-to-live notification rows of a share.
 */
public class NotificationTtlViewHolder extends NotificationViewBaseHolder {

    public TextView mFileName;
    public TextView mFileDest;
    public TextView mTTLStatus;
    public TextView mOccurrence;

    public NotificationTtlViewHolder(View itemView) {
        super(itemView);
        mFileName = (TextView) itemView.findViewById(R.id.fileName);
        mFileDest = (TextView) itemView.findViewById(R.id.fileDestination);
        mTTLStatus = (TextView) itemView.findViewById(R.id.ttlStatus);
        mOccurrence = (TextView) itemView.findViewById(R.id.occurrenceTime);
    }
}
