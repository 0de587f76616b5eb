package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltavex.storage.R;

/**
 * Holder for payment (order) notification rows.
 */
public class NotificationOrderHolder extends NotificationViewBaseHolder {

    public TextView mFeatureName;
    public TextView mFeaturePayDesc;
    public TextView mPaymentStatus;
    public TextView mOccurrenceTime;
    public Button mLongTouchButton;

    public NotificationOrderHolder(View itemView) {
        super(itemView);
        mFeatureName = (TextView) itemView.findViewById(R.id.featureName);
        mFeaturePayDesc = (TextView) itemView.findViewById(R.id.featurePayDesc);
        mPaymentStatus = (TextView) itemView.findViewById(R.id.paymentStatus);
        mOccurrenceTime = (TextView) itemView.findViewById(R.id.occurrenceTime);
        mLongTouchButton = (Button) itemView.findViewById(R.id.opusstorage_item_long_touch_button);
    }
}
