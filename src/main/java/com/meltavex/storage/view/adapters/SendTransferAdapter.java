/*
 * Binds a list of send-transfer items to a RecyclerView. Every row is inflated from one layout and
 * wrapped in a SendTransferHolder that carries the click and remove listeners given to the
 * constructor. Drawing a row is left to ItemRenderer, which gets the item, its position and the
 * list size. The constructor keeps the caller's list reference, so changes to that list show after
 * a notify call.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.storage.R;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.SendTransferHolder;
import com.meltavex.storage.view.adapters.items.SendTransferItem;
import com.meltavex.storage.view.renderer.ItemRenderer;

import java.util.ArrayList;
import java.util.List;

public class SendTransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<SendTransferItem> mItems = new ArrayList<SendTransferItem>();
    protected Context mContext;
    protected LayoutInflater mInflater;

    private SendTransferHolder.SendItemClickListener mSendItemClickListener;
    private SendTransferHolder.SendItemRemoveListener mSendItemRemovedListener;

    public SendTransferAdapter(Context context, List<SendTransferItem> items, SendTransferHolder.SendItemClickListener sendItemClickListener,
                               SendTransferHolder.SendItemRemoveListener removeListener) {
        this.mContext = context;
        // The empty list from the field initializer is replaced by the caller's list.
        this.mItems = items;
        this.mInflater = LayoutInflater.from(context);

        this.mSendItemClickListener = sendItemClickListener;
        mSendItemRemovedListener = removeListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_send_transfer_picture_item, parent, false);
        return new SendTransferHolder(view, mSendItemClickListener, mSendItemRemovedListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SendTransferHolder childHolder = (SendTransferHolder) holder;

        // Any exception thrown while rendering is printed and not passed on, so the row keeps what
        // the holder showed before.
        try {
            // Position and size are passed so the renderer can treat rows by their place in the
            // list.
            ItemRenderer.displaySendTranferItem(mContext, childHolder, mItems.get(position), position, mItems.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

}
