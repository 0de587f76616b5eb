/*
 * Holds the thumbnail, remove icon, play icon and file name of one item in a send list. Taps on
 * the row and taps on the remove icon go to two separate listeners, each with the row's layout
 * position. The thumbnail is made square by a task posted to run after layout.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.storage.R;

public class SendTransferHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView icon;
    public ImageView removeIcon;
    public ImageView playIcon;
    public TextView fileNameTv;
    private SendItemClickListener mSendItemClickListener;
    private SendItemRemoveListener mSendItemRemovedListener;

    public SendTransferHolder(View itemView, SendItemClickListener sendClickListener,
                              SendItemRemoveListener removeListener) {
        super(itemView);
        itemView.setOnClickListener(this);
        mSendItemClickListener = sendClickListener;
        mSendItemRemovedListener = removeListener;

        if (itemView != null) {
            icon = (ImageView) itemView.findViewById(R.id.itemThumbnail);
            // The width is known only after layout, so the resize is posted to the view's queue.
            // It then sets the height to the measured width, e.g. a thumbnail laid out 120 px wide
            // becomes 120 px tall. The cast requires the thumbnail's parent to be a
            // RelativeLayout.
            icon.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) icon.getLayoutParams());
                    lp.height = icon.getWidth();
                    icon.setLayoutParams(lp);
                    // Requests a redraw so the new height shows.
                    icon.postInvalidate();
                }
            });
            removeIcon = (ImageView) itemView.findViewById(R.id.itemRemove);
            playIcon = (ImageView) itemView.findViewById(R.id.itemPlay);
            fileNameTv = (TextView) itemView.findViewById(R.id.file_name_label);

            // With no remove listener, no click handler is attached to the remove icon.
            if (mSendItemRemovedListener != null) {
                removeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so it matches whatever row the
                        // recycled holder is showing then.
                        mSendItemRemovedListener.onRemoveIconClick(v, getLayoutPosition());
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Row taps are ignored when no click listener was given.
        if (mSendItemClickListener != null) {
            mSendItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }

    public interface SendItemClickListener {
        void onItemClick(View view, int item);
    }

    public interface SendItemRemoveListener {
        void onRemoveIconClick(View view, int item);
    }
}
