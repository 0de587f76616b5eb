package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.storage.R;

/**
 * Adapter of the empty page: one row per message (loading, empty content, unavailable), each
 * row as tall as the page so the message stands in its middle.
 */
public class EmptyPageViewAdapter extends RecyclerView.Adapter<EmptyPageViewAdapter.MessageHolder> {

    private final LayoutInflater mInflater;
    private int[] mMessages;
    private int mHeight;

    public EmptyPageViewAdapter(Context context, int[] messages, int height) {
        mInflater = LayoutInflater.from(context);
        mMessages = messages;
        mHeight = height;
    }

    public void updateMessage(int message) {
        mMessages = new int[]{message};
        notifyDataSetChanged();
    }

    public void updateMessageMargin(int height) {
        mHeight = height;
        notifyDataSetChanged();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(mInflater.inflate(R.layout.empty_page_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        holder.message.setText(mMessages[position]);
        if (mHeight > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = mHeight;
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return mMessages != null ? mMessages.length : 0;
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView message;

        MessageHolder(View itemView) {
            super(itemView);
            message = (TextView) itemView.findViewById(R.id.empty_page_message);
        }
    }
}
